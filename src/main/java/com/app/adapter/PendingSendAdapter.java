/*
 * Binds rows of the to-be-sent list: each row shows cover, title, applicant, delivery details and
 * request time, plus a confirm-dispatch button and a tap target that opens the drift detail
 * screen. The button opens a choice dialog. Its face-to-face option posts status 3 with trade mode
 * 1 to saveDriftStatus, while its courier option hands the record and borrower ids to
 * ExpressCodePopup, anchored on the button. When the response has errcode 0, a broadcast with
 * action DaiFaFragment is sent, and the server's errmsg is toasted.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.activity.DriftingCommentDetailActivity;
import com.app.dialog.ExpressCodePopup;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.DateUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.DaiFaListVo;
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
 * 待发出
 */
public class PendingSendAdapter extends BaseRecyclerAdapter<DaiFaListVo.ListBean>{

    private Activity activity;


    public PendingSendAdapter(Activity activity, ArrayList<DaiFaListVo.ListBean> list, int layoutId) {
        super(activity, list, layoutId);
        this.activity = activity;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final DaiFaListVo.ListBean bean, int position) {
        View item_top = holder.getView(R.id.item_top);
        RelativeLayout rel_daishou = (RelativeLayout) holder.getView(R.id.rel_daishou);
        // This uses the same shared row layout as the receive list, but here the send section is
        // shown and the receive section hidden.
        rel_daishou.setVisibility(View.GONE);
        RelativeLayout rel_daifa = (RelativeLayout) holder.getView(R.id.rel_daifa);
        rel_daifa.setVisibility(View.VISIBLE);

        final ImageView imageView = (ImageView) holder.getView(R.id.img_book_conver);

        TextView tv_book_time = (TextView) holder.getView(R.id.tv_book_time);
        TextView tv_book_title = (TextView) holder.getView(R.id.tv_book_titles);
        TextView tv_book_author = (TextView) holder.getView(R.id.tv_book_authors);
        TextView tv_address = (TextView) holder.getView(R.id.tv_address);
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
        if (!DataUtil.isEmpty(bean.getBorrowPersonName())){
            tv_book_author.setText("申请人："+bean.getBorrowPersonName());
        }else {
            tv_book_author.setText("申请人：");
        }
        if (!DataUtil.isEmpty(bean.getTitle())){
            tv_book_title.setText(bean.getTitle());
        }else {
            tv_book_title.setText("");
        }

        // Delivery details appear only when address, name and phone are all non-empty, as
        // 快递信息：name(phone) followed by the address on a new line; otherwise only the label is
        // shown.
        if (!DataUtil.isEmpty(bean.getAddress()) && !DataUtil.isEmpty(bean.getReceiveName()) && !DataUtil.isEmpty(bean.getPhone())){
            tv_address.setText("快递信息："+bean.getReceiveName()+"("+bean.getPhone()+")"+"\n"+bean.getAddress());
        }else {
            tv_address.setText("快递信息：");
        }

        // reqDatetime must be a numeric millisecond string; null or other text throws during
        // binding.
        tv_book_time.setText("申请时间："+ DateUtil.getStartDate(new Date(Long.valueOf(bean.getReqDatetime())),new Date()));
        tv_jieyue.setText("确认发出");

        tv_jieyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 3 travels through the dialog to the face-to-face request; the courier
                // choice does not use it.
                showBorrowDialog(tv_jieyue,bean.getSbookId(),bean.getBorrowPersonId(),3);
            }
        });

        holder.getView(R.id.linear_detial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriftingCommentDetailActivity.start(activity,bean.getDriftId(),bean.getDriftDetailId());
            }
        });
    }

    private void showBorrowDialog(final View anchor, final String sbookId, final String borrowPersonId, final int statusCode) {
        // A custom layout holds the two delivery choices; back or outside taps close the dialog
        // without sending anything.
        View view = activity.getLayoutInflater().inflate(R.layout.borrow_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(true)
                .show();
        // Views are looked up on the dialog after show(), because the AlertDialog installs its
        // custom view only when it is created, which show() triggers.
        dialog.findViewById(R.id.tv_borrow_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDriftStatus(sbookId,borrowPersonId,statusCode);
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_borrow_kuaidi)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The courier choice passes the record and borrower ids to ExpressCodePopup,
                // anchored on the dispatch button, then closes the choice dialog.
                new ExpressCodePopup(activity, anchor, sbookId, borrowPersonId);
                dialog.dismiss();
            }
        });

    }

    /**
     * 保存漂流记录
     *
     * @param sbookId
     */
    private void saveDriftStatus(final String sbookId, String borrowPersonId,int statusCode) {
        // The request object carries the given sbookId, statusCode and borrower, the current user
        // as lender, and a fixed tradeMode of 1.
        Map<String, Object> map = new HashMap<>();
        map.put("sbookId", sbookId);
        map.put("statusCode", statusCode);
        // Coordinates are sent only when both are non-zero, so a position on either zero line is
        // omitted.
        if (AppUtil.latitude != 0 && AppUtil.longitude != 0) {
            map.put("latitude", AppUtil.latitude);
            map.put("longitude", AppUtil.longitude);
        }
        map.put("lendPersonId", QYApplication.getCurrentUserId());
        map.put("borrowPersonId", borrowPersonId);
        map.put("tradeMode", 1);//借书方式，1=当面给
        List<Object> maps = new ArrayList<>();
        maps.add(map);
        String json = JSON.toJSONString(maps);
        // A one-element list is serialized and its first and last characters are cut off, leaving
        // the single JSON object, e.g. [{"tradeMode":1}] becomes {"tradeMode":1}.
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
                                // Only errcode 0 triggers the refresh broadcast; errmsg is toasted
                                // in every parsed case.
                                if (code == 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("DaiFaFragment");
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
