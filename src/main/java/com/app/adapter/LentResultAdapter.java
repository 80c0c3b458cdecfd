/*
 * Shows the outcome of borrow requests, one display-only row per LentResults entry, with the book
 * name, the operation date and whether the request was accepted.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tools.util.BaseViewHolder;
import com.database.bean.LentResults;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LentResultAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<LentResults> results;

	public LentResultAdapter(Context context, List<LentResults> results) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.results = results;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must use the backing list; getItemId
		// likewise returns 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lent_result_item, null);
		}
		TextView resultName = BaseViewHolder.get(convertView, R.id.result_name);
		TextView resultBool = BaseViewHolder.get(convertView, R.id.result_bool);
		TextView oprationTime = BaseViewHolder.get(convertView, R.id.oprationTime);
		LentResults lentResult = results.get(position);
		resultName.setText(lentResult.getBookName());
		// getOprationTime is treated as seconds and multiplied by 1000 because Date expects
		// milliseconds. For example, 86400 becomes 86400000, one day past the epoch, formatted as
		// year-month-day in the device's default time zone.
		oprationTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(lentResult.getOprationTime() * 1000)));
		// true shows 已同意 and false shows 被拒绝; both branches set the text, so recycled rows are
		// reset.
		if (lentResult.isResult()) {
			resultBool.setText("已同意");
		} else {
			resultBool.setText("被拒绝");
		}
		return convertView;
	}
}
