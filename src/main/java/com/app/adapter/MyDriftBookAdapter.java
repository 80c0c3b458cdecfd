/*
 * Shows the user's own drift books in a RecyclerView. convert fills each row with the title,
 * author, drift time, drift code and status, and uses driftStatus and driftCount to decide whether
 * the bottom bar with the cancel action appears. Tapping a row opens the drift comment details,
 * and the modify action opens BookTuiWenActivity only for rows that already have a drift id. The
 * cancel action asks for confirmation in showCancelDialog before creating a GoodsAddrPopup
 * anchored on the tapped view.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BookTuiWenActivity;
import com.app.activity.DriftingCommentDetailActivity;
import com.app.dialog.GoodsAddrPopup;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.MyPiaoshuListVo;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;

public class MyDriftBookAdapter extends BaseRecyclerAdapter<MyPiaoshuListVo.ListBean> {
    /**
     * Kept as an Activity rather than a plain Context because the dialogs and activity launches
     * here use it.
     */
    private Activity activity;

    public MyDriftBookAdapter(Activity context, ArrayList<MyPiaoshuListVo.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.activity = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final MyPiaoshuListVo.ListBean item, final int position) {
        View viewTop = holder.getView(R.id.view_top);

        TextView txtStatu = (TextView) holder.getView(R.id.tv_piaoliu_qingkuang);
        TextView txtTitle = (TextView) holder.getView(R.id.tv_book_title);
        TextView txtAuthor = (TextView) holder.getView(R.id.tv_book_auther);

        TextView txtTime = (TextView) holder.getView(R.id.tv_fapiao_date);
        TextView txtDriftingStatu = (TextView) holder.getView(R.id.tv_book_drifting_statu);
        TextView txtDriftingXiugai = (TextView) holder.getView(R.id.tv_book_xiugai);
        RelativeLayout relBottom = (RelativeLayout) holder.getView(R.id.rel_bottom_mypiaoshu);

        TextView txtShuKey = (TextView) holder.getView(R.id.tv_book_drifting_code);
        final TextView txtQuxiao = (TextView) holder.getView(R.id.tv_quxiao_book);


        // 仅第一项显示顶部留白
        if (position == 0) {
            viewTop.setVisibility(View.VISIBLE);
        } else
            viewTop.setVisibility(View.GONE);

        if (!DataUtil.isEmpty(item.getTitle())) {
            // The title is wrapped in Chinese book-title brackets; an empty title leaves the text
            // blank with no brackets.
            txtTitle.setText("《" + item.getTitle() + "》");
        } else {
            txtTitle.setText("");
        }

        if (!DataUtil.isEmpty(item.getAuthors())) {
            txtAuthor.setText("作者：" + item.getAuthors());
        } else {
            txtAuthor.setText("作者：未知");
        }

        // createDatetime is read as epoch milliseconds, and non-numeric text makes Long.valueOf
        // throw.
        txtTime.setText("发漂时间：" + DateUtil.getStartDate(new Date(Long.valueOf(item.getCreateDatetime())), new Date()));

        if (!item.isDriftStatus()) {//如果为false，表示漂流已经结束
            txtStatu.setText("结束");
            relBottom.setVisibility(View.GONE);
        } else {
            // Only a first drift, where driftCount is 1, shows the bottom bar with cancel. A count
            // of 2 or more is labelled as a continued drift and hides the bar, just as an ended
            // drift does.
            if (item.getDriftCount() == 1) {
                txtStatu.setText("首漂");
                relBottom.setVisibility(View.VISIBLE);
            } else {
                relBottom.setVisibility(View.GONE);
                txtStatu.setText("续漂");
            }
        }

        if (!DataUtil.isEmpty(item.getBookStatusText())) {
            txtDriftingStatu.setText("发漂状态：" + item.getBookStatusText());
        } else {
            txtDriftingStatu.setText("发漂状态：");
        }

        if (!DataUtil.isEmpty(item.getBookDriftCode())) {
            txtShuKey.setText("漂书号：" + item.getBookDriftCode());
        } else {
            txtShuKey.setText("漂书号：");
        }

        txtDriftingXiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a drift id there is nothing to edit, so a toast asks the user to start a
                // drift first.
                if (!DataUtil.isEmpty(item.getDriftId())) {
                    BookTuiWenActivity.start(activity, item.getDriftId());
                } else {
                    ToastUtil.showShort(activity, "请先发起漂流");
                }
            }
        });

        txtQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped text view as the popup anchor and the sbookId to identify the
                // book.
                showCancelDialog(txtQuxiao, "您确定取消该书漂流吗?", item.getSbookId());
            }
        });

        holder.getView(R.id.linear_layout_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both ids straight through, with no emptiness check as the modify action
                // has.
                DriftingCommentDetailActivity.start(activity, item.getDriftId(), item.getDriftDetailId());
            }
        });
    }

    /**
     * Builds a cancelable yes/no dialog in which only the positive button goes on; dismissing it
     * or pressing the negative button changes nothing.
     */
    private void showCancelDialog(final View view, String message, final String yiBenId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // The popup receives the activity, the anchor view, the book id
                                // and the cancel-drift label.
                                GoodsAddrPopup goodsAddrPopup = new GoodsAddrPopup(activity, view, yiBenId, "取消漂流");
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        })
                .show();
        builder.create();
    }
}
