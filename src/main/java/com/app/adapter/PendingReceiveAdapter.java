/*
 * Binds rows of the to-be-received list: each row shows cover, title, sender, request times and a
 * delivery-mode label, plus a confirm button and a tap target that opens the drift detail screen.
 * Confirming stores the row's sbookId in a shared field, shows a yes/no dialog, and on yes posts
 * status 4 to the saveDriftStatus endpoint. The server's errmsg is toasted, and on success a
 * broadcast with action DaiShouFragment lets a receiver registered for it react. The shared field
 * links the button tap to the request, so the tap must happen before the dialog's confirm.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.AppUtil;
import com.app.activity.DriftingCommentDetailActivity;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.DaiShouListVo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待收到
 */
public class PendingReceiveAdapter extends BaseRecyclerAdapter<DaiShouListVo.ListBean> {
    private Activity activity;
    /**
     * Holds the sbookId of the row whose confirm button was tapped last; saveDriftStatus sends
     * this value rather than its own sbookId parameter.
     */
    private String selectedSbookId; //用于存放被选中的漂流记录id

    public PendingReceiveAdapter(Activity activity, ArrayList<DaiShouListVo.ListBean> list, int layoutId) {
        super(activity, list, layoutId);
        this.activity = activity;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final DaiShouListVo.ListBean bean, int position) {
        View item_top = holder.getView(R.id.item_top);
        RelativeLayout rel_daishou =(RelativeLayout) holder.getView(R.id.rel_daishou);
        // The shared row layout holds both a receive section and a send section, so this adapter
        // shows the receive one and hides the other.
        rel_daishou.setVisibility(View.VISIBLE);
        RelativeLayout rel_daifa = (RelativeLayout) holder.getView(R.id.rel_daifa);
        rel_daifa.setVisibility(View.GONE);
        final ImageView imageView = (ImageView) holder.getView(R.id.img_book_conver);

        TextView tv_book_time = (TextView) holder.getView(R.id.tv_book_time); //申请时间
        TextView tv_book_title = (TextView) holder.getView(R.id.tv_book_title); //标题
        TextView tv_book_author = (TextView) holder.getView(R.id.tv_book_author); //发漂者
        TextView tv_book_upload_date = (TextView) holder.getView(R.id.tv_book_upload_date); //发漂时间
        TextView tv_jieyue_fangshi = (TextView) holder.getView(R.id.tv_jieyue_fangshi);
        final TextView tv_jieyue = (TextView) holder.getView(R.id.tv_jieyue);

        // Only the first row shows the top header; the else branch resets reused rows.
        if (position == 0){
            item_top.setVisibility(View.VISIBLE);
        }else {
            item_top.setVisibility(View.GONE);
        }


        if (!DataUtil.isEmpty(bean.getThumbnailPath())){
            ImageLoader2.displayImage(bean.getThumbnailPath(), imageView, ImageLoader2.bookCoverOptions);
        }else {
            imageView.setImageResource(R.drawable.pic_default_book);
        }
        if (!DataUtil.isEmpty(bean.getLendPersonName())){
            tv_book_author.setText("发漂者："+bean.getLendPersonName());
        }else {
            tv_book_author.setText("发漂者：");
        }
        if (!DataUtil.isEmpty(bean.getTitle())){
            tv_book_title.setText(bean.getTitle());
        }else {
            tv_book_title.setText("");
        }
        // reqDatetime is parsed as a millisecond timestamp, so a null or non-numeric value throws
        // during binding; this line and the next format the same timestamp against the current
        // time.
        tv_book_upload_date.setText("发漂时间："+ DateUtil.getStartDate(new Date(Long.valueOf(bean.getReqDatetime())),new Date()));
        tv_book_time.setText("申请时间："+ DateUtil.getStartDate(new Date(Long.valueOf(bean.getReqDatetime())),new Date()));

        // Mode 0 shows 未发出, 1 shows 当面给, and every other value, negatives included, shows 快递.
        if (bean.getTradeMode() == 0){
            tv_jieyue_fangshi.setText("未发出");
        }else if (bean.getTradeMode() == 1){
            tv_jieyue_fangshi.setText("当面给");
        }else {
            tv_jieyue_fangshi.setText("快递");
        }
        tv_jieyue.setText("确认收到");

        tv_jieyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording the id here is what tells saveDriftStatus which record to update once
                // the dialog is confirmed.
                selectedSbookId = bean.getSbookId();
                showConfirmReceiptDialog();
            }
        });
        holder.getView(R.id.linear_detial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriftingCommentDetailActivity.start(activity,bean.getDriftId(),bean.getDriftDetailId());
            }
        });
    }

    /**
     * 显示确认收货对话框
     */
    private void showConfirmReceiptDialog() {
        // The dialog cannot be closed by back or outside taps; only its two buttons close it, and
        // 取消 does nothing else.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("您确认收到图书吗?")
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The empty first argument is not read by saveDriftStatus; the
                                // current user goes in as borrowPersonId, with status code 4.
                                saveDriftStatus("", QYApplication.getCurrentUserId(),4);
                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
        builder.create();
    }

    /**
     * 保存漂流记录
     *
     * @param sbookId
     */
    private void saveDriftStatus(final String sbookId, String borrowPersonId,int statusCode) {
        // Builds one request object holding sbookId, statusCode, optional coordinates and both
        // person ids; in this flow lendPersonId and borrowPersonId both carry the current user's
        // id.
        Map<String, Object> map = new HashMap<>();
        map.put("sbookId", selectedSbookId);
        map.put("statusCode", statusCode);
        // Coordinates are sent only when both are non-zero, so a position with latitude 0.0 or
        // longitude 0.0 is omitted.
        if (AppUtil.latitude != 0 && AppUtil.longitude != 0) {
            map.put("latitude", AppUtil.latitude);
            map.put("longitude", AppUtil.longitude);
        }
        map.put("lendPersonId", QYApplication.getCurrentUserId());
        map.put("borrowPersonId", borrowPersonId);
        List<Object> maps = new ArrayList<>();
        maps.add(map);
        Gson gson = new Gson();
        String json = gson.toJson(maps);
        // The map is wrapped in a one-element list and serialized, then the first and last
        // characters are cut off: e.g. [{"sbookId":"a1","statusCode":4}] becomes
        // {"sbookId":"a1","statusCode":4}, the single object sent as bizParms.
        String bizParms = json.substring(1, json.length() - 1);
        Map<String, String> params = new HashMap<>();
        params.put("bizParms", bizParms);
        HttpHelper.postSigned(activity, "https://app.library.example/userCenter/API/v3/bookDrift/saveDriftStatus.do?", params,
                new StringCallback() {
                    @Override
                    public void onResponse(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors only show a generic busy message; no refresh
                        // broadcast is sent.
                        ToastUtil.showShort(activity, R.string.server_is_busy);
                    }

                    public void handleResponse(String result) {
                        // A null body is ignored; a body missing errcode or errmsg throws
                        // JSONException, which is only logged, so no toast appears.
                        if (null != result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                int code = json.getInt("errcode");
                                String msg = json.getString("errmsg");
                                // errcode 0 means success, and only then is the refresh broadcast
                                // sent; errmsg is toasted either way.
                                if (code == 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("DaiShouFragment");
                                    activity.sendBroadcast(intent);
                                }
                                ToastUtil.showShort(activity, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }
}
