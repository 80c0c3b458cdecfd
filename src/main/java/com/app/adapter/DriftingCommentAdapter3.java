/*
 * Binds drifting-comment items to a RecyclerView through BaseRecyclerAdapter, using the given row
 * layout.
 */
package com.app.adapter;

import android.content.Context;

import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.DriftingCommentList;

import java.util.ArrayList;

public class DriftingCommentAdapter3 extends BaseRecyclerAdapter<DriftingCommentList.ListBean> {


    public DriftingCommentAdapter3(Context context, ArrayList<DriftingCommentList.ListBean> list, int layoutResId) {
        super(context,list,layoutResId);
    }
    /**
     * convert sets nothing, so every row shows the layout as inflated, with no item data.
     */
    @Override
    protected void convert(RecyclerViewHolder holder, DriftingCommentList.ListBean bean, int position) {

    }
}
