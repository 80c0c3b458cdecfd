/*
 * Backs a list of book entries, inflating one row per entry with its cover, title, authors and
 * review count, and reports each row tap to a caller-supplied ItemClickListener by position. Every
 * row's click calls the listener directly, so setListener must be called before the list can be
 * tapped. tagName and tagValue are stored only when both are non-empty.
 */
package com.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.database.bean.SearchBook;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 伴书写评论
 */
public class BookCommentAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list directly; a
     * null list yields zero rows through getCount.
     */
    private List<SearchBook.ListEntity> entries = new ArrayList<SearchBook.ListEntity>();
    private LayoutInflater inflater;
    private Context context;
    private String tagName;
    private String tagValue;

    public BookCommentAdapter(Context context, List<SearchBook.ListEntity> entries, String tagName, String tagValue) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.entries = entries;
        // The tag values are kept only as a pair: if either is empty, both fields stay null.
        if (!TextUtils.isEmpty(tagName) && !TextUtils.isEmpty(tagValue)) {
            this.tagName = tagName;
            this.tagValue = tagValue;
        }
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is; its child views are looked up through
        // BaseViewHolder.get on every bind, new or recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.book_comment_item, null);
        }

        ImageView img_book_cover = BaseViewHolder.get(convertView, R.id.img_book_cover);
        TextView tv_book_name = BaseViewHolder.get(convertView, R.id.tv_book_name);
        TextView tv_book_auther = BaseViewHolder.get(convertView, R.id.tv_book_auther);
        TextView all_comment_num = BaseViewHolder.get(convertView, R.id.all_comment_num);

        final SearchBook.ListEntity book = entries.get(position);
        // Both branches set the image, so a recycled row never keeps the previous book's cover; a
        // null or empty URL shows the bundled default.
        if (book.getThumbnailUrl() != null && !"".equals(book.getThumbnailUrl())) {
            ImageLoader2.displayImage(book.getThumbnailUrl(), img_book_cover, ImageLoader2.bookCoverOptions);
        } else {
            img_book_cover.setImageResource(R.drawable.pic_default_book);
        }
        tv_book_name.setText(book.getTitle());

        if (book.getAuthors() != null) {
            tv_book_auther.setText(book.getAuthors());
        } else {
            tv_book_auther.setText("");
        }
        if (!DataUtil.isEmpty(book.getReviewCount())) {
            all_comment_num.setText(book.getReviewCount());
        } else {
            all_comment_num.setText("0");
        }
        // Reattached on every bind because the view may come from another position; the final
        // position makes the click report the row bound last.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        return convertView;
    }

    /**
     * Row clicks call this directly, so it has to be set before rows can be tapped.
     */
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the index into the entries list of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
