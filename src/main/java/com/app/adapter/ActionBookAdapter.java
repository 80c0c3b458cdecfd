/*
 * Binds activity-list entries into recycler rows that show a cover, a theme, a status label and a
 * date range. When the constructor's show flag is set, each row also gets a control that opens an
 * edit/delete menu. convert fills each row and wires its click handlers, and showActionMenu builds
 * the menu and stores it in the shared dialog field. deleteActivity posts the delete request and,
 * on success, dismisses that same dialog and removes the row from items. The menu is always shown
 * before a delete can start, so the field is set by the time any reply arrives.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.activity.ActionDetailActivity;
import com.app.activity.CreateBookActionActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.ActionBookList;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionBookAdapter extends BaseRecyclerAdapter<ActionBookList.DataBean.ListBean> {

    private Activity activity;
    /**
     * Set once by the constructor; it decides whether each row's more control is visible and
     * clickable.
     */
    private boolean showActions;
    /**
     * Holds the most recently shown edit/delete menu and is replaced each time showActionMenu
     * runs. It is dismissed by the edit handler, by the cancel button of the delete confirmation
     * and by a successful delete reply.
     */
    private AlertDialog dialog;
    /**
     * Points to the same list object that is given to the superclass constructor; deleteActivity
     * removes from it by row position.
     */
    private ArrayList<ActionBookList.DataBean.ListBean> items = new ArrayList<ActionBookList.DataBean.ListBean>();

    /**
     * layoutId is the row layout handed to the base adapter; show turns the per-row edit/delete
     * control on or off for every row.
     */
    public ActionBookAdapter(Activity context, ArrayList<ActionBookList.DataBean.ListBean> items, int layoutId, boolean show) {
        super(context, items, layoutId);
        this.activity = context;
        this.showActions = show;
        this.items = items;
    }

    /**
     * Called for each bound row with its entry and position; visibility, image and status are set
     * on every bind because row holders are reused.
     */
    @Override
    protected void convert(RecyclerViewHolder holder, final ActionBookList.DataBean.ListBean actionBean, final int position) {
        LinearLayout linearLayout = holder.getView(R.id.linear_action_item);//总条目
        ImageView imgAction=holder.getView(R.id.img_action_cover);//封面图片
        TextView tvActionTheme=holder.getView(R.id.tv_action_name);//活动主题
        TextView tvActionMore=holder.getView(R.id.tv_more_action);//标题上的的编辑删除
        TextView tvActionStatu=holder.getView(R.id.tv_action_statu);//活动状态
        TextView tvActionDate=holder.getView(R.id.tv_action_date);//活动日期

        // INVISIBLE rather than GONE keeps the control's space in the row, and disabling it stops
        // it from reacting to touches.
        if(showActions){
            tvActionMore.setVisibility(View.VISIBLE);
            tvActionMore.setEnabled(true);
        }else{
            tvActionMore.setVisibility(View.INVISIBLE);
            tvActionMore.setEnabled(false);
        }
        // The image field may hold several paths separated by '#', and only the first is loaded,
        // so "a.jpg#b.jpg" shows "a.jpg". Without an image the row uses the default drawable, so a
        // reused row does not keep an older cover.
        if(!DataUtil.isEmpty(actionBean.getImage())){
            String pic = (actionBean.getImage().split("#"))[0];
            ImageLoader2.displayImage(pic,imgAction);
        }else{
            imgAction.setImageResource(R.drawable.default_image);
        }

        tvActionTheme.setText(actionBean.getTheme());
        // The label depends on two fields. For checkStatus 1 it is chosen by active: 0 in
        // progress, 1 not started, -1 ended. checkStatus 0 shows under review, and any other
        // checkStatus shows not passed.
        if(actionBean.getCheckStatus()==1){
            if(actionBean.getActive()==0){
                tvActionStatu.setBackgroundColor(activity.getResources().getColor(R.color.app_top_bar));
                tvActionStatu.setText("正在进行");
                tvActionStatu.setTextColor(activity.getResources().getColor(dev.utils.R.color.white));
            }else if((actionBean.getActive()==1)){
                tvActionStatu.setBackgroundColor(activity.getResources().getColor(R.color.action_check));
                tvActionStatu.setText("未开始");
                tvActionStatu.setTextColor(activity.getResources().getColor(dev.utils.R.color.white));
            }else if((actionBean.getActive()==-1)){
                tvActionStatu.setBackgroundColor(activity.getResources().getColor(R.color.action_check));
                tvActionStatu.setText("已结束");
                tvActionStatu.setTextColor(activity.getResources().getColor(dev.utils.R.color.white));
            }
        }else if (actionBean.getCheckStatus()==0){
            tvActionStatu.setText("正在审核");
            tvActionStatu.setBackgroundColor(activity.getResources().getColor(R.color.action_check));
            tvActionStatu.setTextColor(activity.getResources().getColor(dev.utils.R.color.white));
        }else{
            tvActionStatu.setBackgroundColor(activity.getResources().getColor(R.color.action_check));
            tvActionStatu.setText("未通过");
            tvActionStatu.setTextColor(activity.getResources().getColor(dev.utils.R.color.white));
        }
        // Start and end are epoch milliseconds, formatted as day-level dates in the device's
        // default time zone and joined with 至.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Long mStartDate = actionBean.getStartDate();
        Long mEndDate = actionBean.getEndDate();
        String mStart =sdf.format(new Date(mStartDate));
        String mEnd =sdf.format(new Date(mEndDate));
        tvActionDate.setText(mStart+"至"+mEnd);
        // Tapping anywhere in the row opens the detail screen for this entry's id.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳转到活动详情页面
                ActionDetailActivity.start(activity, actionBean.getId());
            }
        });

        // position is captured at bind time and carried through the menu into deleteActivity as
        // the index to remove.
        tvActionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionMenu(actionBean, position);
            }
        });
    }

    /**
     * 编辑删除菜单弹窗
     */
    private void showActionMenu(final ActionBookList.DataBean.ListBean actionBean, final int position) {
        // Shows a cancelable dialog with edit and delete entries for one entry. The dialog
        // reference goes into the field so that later callbacks, including the network reply, can
        // close it.
        View view = activity.getLayoutInflater().inflate(R.layout.action_dialog_my, null);
        dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(true).show();
        TextView tv_bj = (TextView) view.findViewById(R.id.tv_ac_dialog_bj);//编辑
        TextView tv_del = (TextView) view.findViewById(R.id.tv_ac_dialog_del);//删除

        tv_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit is refused first for an ended entry (active -1), then for one with
                // checkStatus 1. Only an entry in neither state opens the editor with its id, and
                // the menu closes in every case.
                if(actionBean.getActive()==-1){
                    ToastUtil.showShort(activity, "活动已结束，不可再编辑");
                }else if(actionBean.getCheckStatus()==1){
                    ToastUtil.showShort(activity, "活动已发布，不可再编辑，请与悦读管理员联系");
                }else{
                    CreateBookActionActivity.start(activity, actionBean.getId());
                }
                dialog.dismiss();
            }
        });

        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs a second, non-cancelable confirmation. Confirming calls
                // deleteActivity but leaves the menu open until the server reports success, while
                // cancelling closes both the confirmation and the menu.
                final AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(activity);
                _AlertDialog.setMessage("您确定要删除该活动吗?")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        deleteActivity(actionBean.getId(), position);
                                    }
                                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                                ActionBookAdapter.this.dialog.dismiss();
                            }
                        }).show();
                _AlertDialog.create();
            }
        });
    }

    /**
     *删除活动
     * @param id
     */
    private void deleteActivity(String id, final int position) {
        // Sends the entry id as activityId in a signed POST. The JSON reply uses errcode 0 for
        // success; otherwise its errmsg is shown to the user.
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("activityId", id);
        HttpHelper.postSigned(activity, "http://app.example/userCenter/API/v3/bookReview/delBRActivity.do?", parms, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only shows the busy message; the menu and the row both stay.
                ToastUtil.showShort(activity,
                        R.string.server_is_busy);
            }

            public void handleResponse(String response) {
                // An empty reply is ignored, and a reply that is not the expected JSON is only
                // logged, so neither case changes the list.
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int errcode = object.getInt("errcode");
                        String errmsg = object.getString("errmsg");
                        if (errcode == 0) {
                            // On success the menu closes, the row at the bound position is dropped
                            // from items, and the whole list redraws.
                            ToastUtil.showShort(activity, "删除成功");
                            dialog.dismiss();
                            items.remove(position);
                            ActionBookAdapter.this.notifyDataSetChanged();
                        }else{
                            ToastUtil.showShort(activity, errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }

}
