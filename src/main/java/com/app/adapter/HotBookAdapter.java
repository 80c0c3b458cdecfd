/*
 * Feeds a ListView with hot-book entries, inflating one row layout and caching its cover, title
 * and author views in a holder stored as the row's tag. getView reuses convertView when given,
 * fills it from the entry at that position and makes the whole row open the book's detail screen
 * by ISBN.
 */
package com.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatia.lib.util.ImageLoader2;
import com.app.vo.HotBookListVO;
import com.library.activity.BookDetailsActivity;
import com.jaldatia.R;

import java.util.List;

public class HotBookAdapter extends BaseAdapter {

    /**
     * A null list reports zero rows; getView reads it by position with no further checks.
     */
    private List<HotBookListVO.ListEntity> books;

    private Activity activity;
    private String hintText;
    private String tagText;

    public HotBookAdapter(List<HotBookListVO.ListEntity> books, Activity activity) {
        super();
        this.books = books;
        this.activity = activity;
    }


    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        // No entity or id is exposed through these two methods; each row handles its own click
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotBookViewHolder holder;
        // A new row inflates the layout and keeps the holder as its tag; a recycled row gets the
        // holder back from the tag, so the view lookups run once per row view.
        if (convertView == null) {
            holder = new HotBookViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.listview_newbook_item, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.newbook_item_front_conver);
            holder.name = (TextView) convertView.findViewById(R.id.newbook_item_bookname);
            holder.author = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (HotBookViewHolder) convertView.getTag();
        }
        final HotBookListVO.ListEntity book = books.get(position);
        // A null or empty URL shows the default cover instead.
        if (book.getThumbnailUrl() != null && !"".equals(book.getThumbnailUrl())) {
            ImageLoader2.displayImage(book.getThumbnailUrl(), holder.cover, ImageLoader2.bookOptions);
        } else {
            holder.cover.setImageResource(R.drawable.pic_default_book);
        }

        if (book.getTitle() != null) {
            holder.name.setText(book.getTitle());
        }
        if (book.getAuthors() != null) {
            holder.author.setText(book.getAuthors());
        }
        // The listener is replaced on each bind so a reused row opens the book it now shows, not
        // an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookDetailsActivity.launch(activity, book.getISBN());
            }
        });
        return convertView;
    }

    /**
     * Caches a row's views between binds; filled once when the row is inflated.
     */
    public class HotBookViewHolder {
        ImageView cover;
        TextView name;
        TextView author;

    }
}
