/*
 * Binds MesActivity.MenuItem2 entries into rows through BaseQuickAdapter, filling one text view
 * with the item's title and another with its badge.
 */
package com.app.adapter;

import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.app.activity.MesActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaldatia.R;

import java.util.List;

public class MesItemAdapter extends BaseQuickAdapter<MesActivity.MenuItem2, BaseViewHolder> {

	 public MesItemAdapter(@LayoutRes int layoutResId, @Nullable List data) {
		 super(layoutResId,data);
	}

	@Override
	protected void convert(BaseViewHolder helper, MesActivity.MenuItem2 item) {
		// convert only delegates; bindItem is protected, so a subclass can change the binding by
		// overriding it.
		bindItem(helper, (MesActivity.MenuItem2) item);
	}

	protected void bindItem(BaseViewHolder holder, MesActivity.MenuItem2 item) {
		TextView tv_mesName=(TextView) holder.getView(R.id.tv_name);
		TextView tv_badge=(TextView) holder.getView(R.id.tv_num);
			
		// A null title or badge leaves that view's current text as it was, which on a reused
		// holder is an earlier item's text.
		if(item.getTitle()!=null){
			tv_mesName.setText(item.getTitle());
		}
		if(item.getBadge()!=null){
			tv_badge.setText(item.getBadge());
		}
	}
}
