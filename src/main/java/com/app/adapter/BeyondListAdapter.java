/*
 * Binds Beyond records to ListView rows, showing the book name, the lend date and a label built
 * from the rest-day count. The caller's list is held by reference and read by getCount and
 * getView.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tools.util.BaseViewHolder;
import com.database.bean.Beyond;
import com.jaldatia.R;

import java.util.List;

public class BeyondListAdapter extends BaseAdapter{
	/**
	 * Must be non-null; getCount calls size on it directly.
	 */
	private List<Beyond> beyonds;
	private LayoutInflater inflater;
	private Context context;

	@Override
	public Object getItem(int position) {
		// AdapterView lookups by position get null; each record is read inside getView.
		return null;
	}
	public BeyondListAdapter(Context ctx, List<Beyond> beyonds) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.beyonds = beyonds;
	}
	
	@Override
	public int getCount() {
		return this.beyonds.size();
	}
	
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// Recycled rows are reused as they are, and all three text views are overwritten
			// below, so no earlier record's text stays.
			rowView = inflater.inflate(R.layout.beyond_list_item, null);
		}
		TextView bookNameText = BaseViewHolder.get(rowView, R.id.be_book_name);
		TextView jDateText = BaseViewHolder.get(rowView, R.id.b_jie_date);
		TextView bDateText = BaseViewHolder.get(rowView, R.id.b_date);
		Beyond beyond = beyonds.get(position);
		bookNameText.setText(beyond.getBookName());
		// The count is placed between the two literal parts, so a restDay of 3 shows as "超期3天".
		bDateText.setText("超期"+beyond.getRestDay()+"天");
		jDateText.setText(beyond.getLendDate());
		return rowView;
	}
}
