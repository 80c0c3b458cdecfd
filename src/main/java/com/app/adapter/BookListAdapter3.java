/*
 * Shows book-list entries in a ListView, one book_list_item row per entry. Each row holds the
 * collection date, title, content, book count and a collect label that only non-creators see. A
 * row view is inflated only when none is recycled, and its child views are looked up through
 * BaseViewHolder on every call.
 */
package com.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.database.bean.BookList;
import com.jaldatia.R;

import java.util.List;

public class BookListAdapter3 extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BookList.ListEntity> list;

	public BookListAdapter3(Context context, List<BookList.ListEntity> bookLists) {
		inflater = LayoutInflater.from(context);
		list = bookLists;
	}

	@Override
	public int getCount() {
		// The list must be non-null. It is the same list object that was passed in, so changes to
		// it appear after notifyDataSetChanged.
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent){
		if (convertView == null) {
			// A reused view still holds the previous entry's values, so every field below is set
			// in both branches of its check.
			convertView = inflater.inflate(R.layout.book_list_item, null);
		}
		TextView title=BaseViewHolder.get(convertView, R.id.tv_booklsit_title);
		TextView tv_creatime=BaseViewHolder.get(convertView, R.id.tv_creatime);
		TextView tv_book_context=BaseViewHolder.get(convertView, R.id.tv_book_context);
		TextView book_cont=BaseViewHolder.get(convertView, R.id.book_cont);
		TextView tc_booklist_col= BaseViewHolder.get(convertView, R.id.tc_booklist_col);
		BookList.ListEntity bookList = list.get(position);
		if (!DataUtil.isEmpty(bookList.getCollectionTime())) {
			// The collection time is formatted as a date only, with no clock time.
			String time = DateUtil.formatLong(bookList.getCollectionTime(),"yyyy-MM-dd");
			tv_creatime.setText(time);
		} else {
			tv_creatime.setText("");
		}
		title.setText(bookList.getTitle());
		if (!DataUtil.isEmpty(bookList.getContent())) {
			tv_book_context.setText(bookList.getContent());
		} else {
			tv_book_context.setText("");
		}
		if (!DataUtil.isEmpty(bookList.getBookCount())) {
			// Both branches keep the prefix, so an empty count shows just the label.
			book_cont.setText("书本: " + bookList.getBookCount());
		} else {
			book_cont.setText("书本: ");
		}
		// Creators get INVISIBLE rather than GONE, so the label's space is kept and the row lines
		// up with other rows. Other users see the label in a fixed RGB color.
		if (bookList.getIsCreator()) {
			tc_booklist_col.setVisibility(View.INVISIBLE);
		} else {
			tc_booklist_col.setVisibility(View.VISIBLE);
			int color = Color.rgb(38, 126, 233);
			tc_booklist_col.setTextColor(color);

		}
		return convertView;
	}
}
