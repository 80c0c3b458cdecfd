/*
 * Lists search results with cover, title and authors, and opens the book details screen by ISBN
 * when a row is tapped. The constructor takes a SearchBookActivity, whose layout inflater builds
 * each row and which launches the details screen. Rows reuse their child views through a
 * BookViewHolder kept as the view tag.
 */
package com.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatia.lib.util.ImageLoader2;
import com.database.bean.SearchBook;
import com.library.activity.BookDetailsActivity;
import com.library.activity.SearchBookActivity;
import com.jaldatia.R;

import java.util.List;

public class SearchBookAdapter extends BaseAdapter {
    private List<SearchBook.ListEntity> books;
    private Activity activity;

    /**
     * The list is held by reference; a null list yields zero rows.
     */
    public SearchBookAdapter(List<SearchBook.ListEntity> books, SearchBookActivity activity) {
        this.books = books;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookViewHolder holder;
        View view = convertView;
        // Child lookups run once per inflated row; recycled views read them back from the tag.
        if (convertView == null) {
            holder = new BookViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.listview_newbook_item, null);
            holder.cover = (ImageView) view.findViewById(R.id.newbook_item_front_conver);
            holder.name = (TextView) view.findViewById(R.id.newbook_item_bookname);
            holder.author = (TextView) view.findViewById(R.id.tv_name);

            view.setTag(holder);
        } else {
            holder = (BookViewHolder) view.getTag();
        }
        final SearchBook.ListEntity entry = books.get(position);

        // A null or empty URL falls back to the default cover, so a recycled row does not keep
        // another book's image.
        if (entry.getThumbnailUrl() != null && !"".equals(entry.getThumbnailUrl())) {
            ImageLoader2.displayImage(entry.getThumbnailUrl(), holder.cover, ImageLoader2.bookCoverOptions);
        } else {
            holder.cover.setImageResource(R.drawable.pic_default_book);
        }

        holder.name.setText(entry.getTitle());
        // Null authors become blank text, clearing the recycled row's previous author.
        if (entry.getAuthors() != null) {
            holder.author.setText(entry.getAuthors());
        } else {
            holder.author.setText("");
        }

        // Reattached on every bind so the click uses this position's entry, not the one bound when
        // the view was created.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookDetailsActivity.launch(activity, entry.getIsbn());
            }
        });
        return view;
    }


    /**
     * As a non-static inner class, each holder keeps a reference to its enclosing adapter.
     */
    public class BookViewHolder {
        ImageView cover;
        TextView name;
        TextView author;
    }
}
