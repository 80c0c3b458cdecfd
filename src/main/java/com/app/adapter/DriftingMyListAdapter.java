/*
 * Binds each drifting record row in a RecyclerView: convert fills the row's views from a
 * DriftingMyList.ListBean and wires two click handlers. Tapping the row layout opens
 * DriftingCommentDetailActivity with the record's share-record and drift-detail ids.
 * tv_jieyue_list is shown only for status "01", and tapping it opens a GoodsAddrPopup for the
 * holder or the uploader. Zero counts are shown as unlimited, and views whose data is empty are
 * hidden.
 */
package com.app.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.DriftingCommentDetailActivity;
import com.app.dialog.GoodsAddrPopup;
import com.app.http.AccountSaver;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.view.ChainHeadView;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.DriftingMyList;
import com.emoji.util.EmojiconTextView;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;

public class DriftingMyListAdapter extends BaseRecyclerAdapter<DriftingMyList.ListBean> {

    /**
     * Host activity, used as the context for the detail screen and the popup started from the
     * click handlers.
     */
    private Activity activity;

    public DriftingMyListAdapter(Activity activity, ArrayList<DriftingMyList.ListBean> dataList, int rowId) {
        super(activity, dataList, rowId);
        this.activity = activity;
    }

    /**
     * Runs for each bound position, and holders are reused across rows. The content and status
     * branches below set text or visibility on each path, so these views do not keep an earlier
     * row's state.
     */
    @Override
    protected void convert(RecyclerViewHolder viewHolder, final DriftingMyList.ListBean item, int position) {
        LinearLayout linear_drifting_list = (LinearLayout)viewHolder.getView(R.id.linear_drifting_list);
        TextView tv_pl_dt_list_name = (TextView)viewHolder.getView(R.id.tv_pl_dt_list_name);
        TextView tv_pl_dt_list_date = (TextView)viewHolder.getView(R.id.tv_pl_dt_list_date);
        EmojiconTextView tv_pl_list_context = (EmojiconTextView)viewHolder.getView(R.id.tv_pl_list_context);
        ChainHeadView chain_hv = (ChainHeadView)viewHolder.getView(R.id.chain_hv);
        TextView tv_shoupiao_list = (TextView)viewHolder.getView(R.id.tv_shoupiao_list);
        TextView tv_lend_num_list = (TextView)viewHolder.getView(R.id.tv_lend_num_list);
        TextView tv_read_date_list = (TextView)viewHolder.getView(R.id.tv_read_date_list);
        final TextView tv_jieyue_list = (TextView)viewHolder.getView(R.id.tv_jieyue_list);
        TextView tv_statu_list = (TextView)viewHolder.getView(R.id.tv_statu_list);


        // The title is wrapped in 《》 corner brackets and is set only when the book name is
        // non-empty.
        if(!DataUtil.isEmpty(item.getBookName())) {
            tv_pl_dt_list_name.setText("《" + item.getBookName() + "》");
        }

        // createTime is passed straight to Date as milliseconds, and DateUtil.getStartDate
        // receives it together with the current time.
        tv_pl_dt_list_date.setText(DateUtil.getStartDate(new Date(item.getCreateTime()),new Date()));

        if(!DataUtil.isEmpty(item.getContent())) {
            tv_pl_list_context.setText(item.getContent());
        } else {
            tv_pl_list_context.setText("");
        }

        // A planShareNumber of 0 is shown as unlimited; otherwise a value such as 5 becomes the
        // label followed by "5人".
        if(item.getPlanShareNumber() == 0) {
            tv_lend_num_list.setText("续漂人数：无限");
        } else {
            tv_lend_num_list.setText("续漂人数："+item.getPlanShareNumber()+"人");
        }

        // The same rule applies to planShareDuration: 0 shows unlimited, and 7 shows "7天".
        if(item.getPlanShareDuration() == 0) {
            tv_read_date_list.setText("阅读天数："+"无限");
        } else {
            tv_read_date_list.setText("阅读天数："+item.getPlanShareDuration()+"天");
        }

        // Both bookStatus and bookStatusName must be present; if either is empty, both status
        // views are hidden.
        if(DataUtil.isEmpty(item.getBookStatus()) || DataUtil.isEmpty(item.getBookStatusName())) {
            tv_jieyue_list.setVisibility(View.GONE);
            tv_statu_list.setVisibility(View.GONE);
        } else {
            // Status "01" puts the name in the clickable tv_jieyue_list. "00" and any other code
            // put it in tv_statu_list instead, so the popup can be opened only for "01".
            if("01".equals(item.getBookStatus())) {
                tv_jieyue_list.setVisibility(View.VISIBLE);
                tv_statu_list.setVisibility(View.GONE);
                tv_jieyue_list.setText(item.getBookStatusName());
            } else if("00".equals(item.getBookStatus())){
                tv_jieyue_list.setVisibility(View.GONE);
                tv_statu_list.setVisibility(View.VISIBLE);
                tv_statu_list.setText(item.getBookStatusName());
            } else {
                tv_jieyue_list.setVisibility(View.GONE);
                tv_statu_list.setVisibility(View.VISIBLE);
                tv_statu_list.setText(item.getBookStatusName());
            }
        }

        // The relation chain is shown only when getRalationVO() is non-empty. It is converted by
        // AccountSaver.toRelationList and passed to setData together with 4.
        if(!DataUtil.isEmpty(item.getRalationVO())) {
            chain_hv.setVisibility(View.VISIBLE);
            chain_hv.setData(4, AccountSaver.toRelationList(item.getRalationVO()));
        } else {
            chain_hv.setVisibility(View.GONE);
        }

        // item is final, so each listener captures the bean of the row it was bound for.
        linear_drifting_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriftingCommentDetailActivity.start(activity,item.getShareRecordId(),item.getDriftDetailId());
            }
        });

        tv_jieyue_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers hasPersonId and falls back to uploaderId when it is empty. That id and
                // the share-record id go to GoodsAddrPopup, which is anchored on the tapped view.
                String userId ="";
                if(!DataUtil.isEmpty(item.getHasPersonId())) {
                    userId = item.getHasPersonId();
                } else {
                    userId = item.getUploaderId();
                }
                new GoodsAddrPopup(activity, tv_jieyue_list, userId, item.getShareRecordId());

            }
        });

    }
}
