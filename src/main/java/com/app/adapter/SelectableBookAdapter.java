/*
 * Lists books in a ListView with the same row layout as the hot-book list, but passes taps to a
 * caller-supplied listener by position instead of opening a screen. Rows reuse a tagged view
 * holder. setOnItemClickListener must be called before any row is tapped, since the row click
 * handler calls the listener with no null check.
 */
package com.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatia.lib.util.ImageLoader2;
import com.app.vo.HotBookListVO;
import com.jaldatia.R;

import java.util.List;

public class SelectableBookAdapter extends BaseAdapter {

    private List<HotBookListVO.ListEntity> books;
    private Activity activity;
    /**
     * Both extras are stored only when both are non-empty; if either is empty, both stay null.
     */
    private String firstExtra;
    private String secondExtra;
    private ItemClickListener listener;

    public SelectableBookAdapter(List<HotBookListVO.ListEntity> books, Activity activity, String firstExtra, String secondExtra) {

        super();
        this.books = books;
        this.activity = activity;
        if (!TextUtils.isEmpty(firstExtra) && !TextUtils.isEmpty(secondExtra)) {
            this.secondExtra = secondExtra;
            this.firstExtra = firstExtra;
        }
    }


    @Override
    public int getCount() {
        // A null list reports zero rows; getView reads it by position with no further checks.
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        // No entity or id is exposed through these two methods; callers map the clicked position
        // back to their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectableBookViewHolder holder;
        // A new row inflates the layout and keeps the holder as its tag; a recycled row gets the
        // holder back from the tag.
        if (convertView == null) {
            holder = new SelectableBookViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.listview_newbook_item, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.newbook_item_front_conver);
            holder.name = (TextView) convertView.findViewById(R.id.newbook_item_bookname);
            holder.author = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (SelectableBookViewHolder) convertView.getTag();
        }
        HotBookListVO.ListEntity book = books.get(position);
        // The cover falls back to the default image when the URL is null or empty; title and
        // author are written only when non-null.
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
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is reported; the caller looks the book up in its own list.
                listener.onItemClick(position);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's views between binds; filled once when the row is inflated.
     */
    public class SelectableBookViewHolder {
        ImageView cover;
        TextView name;
        TextView author;
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setOnItemClickListener(ItemClickListener listener) {

        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

}
