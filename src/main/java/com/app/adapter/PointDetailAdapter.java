/*
 * Binds each points-record entry to a row showing its task name, its creation date as
 * year-month-day, and its point amount with a sign. The sign depends only on the listType string
 * given at construction, not on the item.
 */
package com.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.PointDetail;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;

public class PointDetailAdapter extends BaseRecyclerAdapter<PointDetail.ListEntity> {

    /**
     * Chooses the sign shown before every row's point amount; convert calls equals on it, so it
     * must not be null.
     */
    private String listType;

    public PointDetailAdapter(Context context, ArrayList<PointDetail.ListEntity> displayList, String listType, int itemLayoutId) {
        super(context, displayList, itemLayoutId);
        this.listType = listType;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, PointDetail.ListEntity item, int position) {
        TextView point_detaile_name = holder.getView(R.id.point_detaile_name);
        TextView point_detaile_date = holder.getView(R.id.point_detaile_date);
        TextView point_detaile_num = holder.getView(R.id.point_detaile_num);
        if(!DataUtil.isEmpty(item.getTaskName())){
            point_detaile_name.setText(item.getTaskName());
        } else {
            point_detaile_name.setText("");
        }

        // The value is passed to the Date constructor, so it is read as epoch milliseconds; an
        // empty value leaves the date text blank instead of showing the epoch start.
        if(!DataUtil.isEmpty(item.getCreateDate())) {
            point_detaile_date.setText(DateUtil.formatDate(new Date(item.getCreateDate()), "yyyy-MM-dd"));
        } else {
            point_detaile_date.setText("");
        }

        // Only an exact match with this fixed label gives "+", so a point value of 20 shows "+20";
        // any other listType shows "-20".
        if(listType.equals("积分获取明细")){
            point_detaile_num.setText("+"+item.getPoint());
        } else {
            point_detaile_num.setText("-"+item.getPoint());
        }
    }
}
