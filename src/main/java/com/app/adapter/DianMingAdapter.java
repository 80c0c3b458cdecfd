/*
 * Binds roll-call records (DianMingRecord.ListEntity) into RecyclerView rows, choosing icon, label
 * and colour from rcType, a publish-state label from rcState and a time range from rcStart and
 * rcEnd. A row tap opens the editor or the result list depending on rcState, and a tap on the QR
 * image opens CodeActivity. A long press opens an action dialog that can delete the record through
 * a signed POST, or edit or copy it in DianMingFirstActivity. The items field keeps the list
 * reference handed to the constructor, which is also given to the base adapter. A successful
 * delete removes the entry from that list and then calls notifyDataSetChanged.
 */
package com.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.CodeActivity;
import com.app.activity.DianMingFirstActivity;
import com.app.activity.DianMingListActivity;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.wzmrecyclerview.adapter.BaseRecyclerAdapter;
import com.app.view.wzmrecyclerview.adapter.RecyclerViewHolder;
import com.database.bean.DianMingRecord;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DianMingAdapter extends BaseRecyclerAdapter<DianMingRecord.ListEntity> {

    /**
     * The empty initial list is replaced in the constructor. deleteRecord removes entries from
     * whatever list is stored here.
     */
    private ArrayList<DianMingRecord.ListEntity> items = new ArrayList<>();

    private LayoutInflater inflater;
    /**
     * Used for the dialogs, the screens launched from this adapter and the toasts.
     */
    private Activity activity;

    public DianMingAdapter(Activity activity, ArrayList<DianMingRecord.ListEntity> items, int layoutResId) {
        super(activity, items, layoutResId);
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.items = items;
    }

    // 设置值

    @Override
    protected void convert(RecyclerViewHolder holder, final DianMingRecord.ListEntity item, final int position) {
        RelativeLayout rel_faqi_item = (RelativeLayout) holder.findView(R.id.rel_faqi_item);
        TextView tv_faqi_kl = (TextView) holder.findView(R.id.tv_faqi_type);
        ImageView img_faqi = (ImageView) holder.findView(R.id.img_faqi);
        TextView tv_faqi_theme = (TextView) holder.findView(R.id.tv_faqi_theme);
        TextView tv_begin_time = (TextView) holder.findView(R.id.tv_begin_time);
        final TextView tv_create_user = (TextView) holder.findView(R.id.tv_create_user);
        final ImageView iv_ercode = (ImageView) holder.findView(R.id.iv_ercode);
        final TextView tv_fabu_state = (TextView) holder.findView(R.id.tv_fabu_state);

        // Final so that the anonymous listeners below can capture it. Every branch of the rcType
        // check assigns it, and it is passed on to DianMingFirstActivity from a row tap and from
        // the action dialog.
        final String type;
        if (!DataUtil.isEmpty(item.getCreateRealName())) {
            tv_create_user.setVisibility(View.VISIBLE);
            tv_create_user.setText(item.getCreateRealName());
        } else {
            tv_create_user.setVisibility(View.GONE);
        }


        // An empty rcType and an unrecognised one both fall back to the activity style. For
        // example, rcType "3" or null both end with type "活动" and the huodong icon.
        if (!DataUtil.isEmpty(item.getRcType())) {
            //1.课程点名 2.宿舍点名 其他为活动点名（默认）
            if (item.getRcType().equals("1")) {
                type = "课程";
                img_faqi.setImageResource(R.drawable.img_canyu_kec);
                tv_faqi_kl.setTextColor(Color.rgb(14, 184, 154));
                tv_faqi_kl.setText("课程点名");
            } else if (item.getRcType().equals("2")) {
                type = "宿舍";
                img_faqi.setImageResource(R.drawable.img_canyu_suse);
                tv_faqi_kl.setTextColor(Color.rgb(250, 178, 78));
                tv_faqi_kl.setText("宿舍点名");
            } else {
                type = "活动";
                img_faqi.setImageResource(R.drawable.img_canyu_huodong);
                tv_faqi_kl.setTextColor(Color.rgb(16, 156, 224));
                tv_faqi_kl.setText("活动点名");
            }
        } else {
            type = "活动";
            img_faqi.setImageResource(R.drawable.img_canyu_huodong);
            tv_faqi_kl.setTextColor(Color.rgb(16, 156, 224));
            tv_faqi_kl.setText("活动点名");
        }


        if (!DataUtil.isEmpty(item.getRcName())) {//标题
            tv_faqi_theme.setText(item.getRcName());
        } else {
            tv_faqi_theme.setText("");
        }

        // Only "1" counts as unpublished. Any other non-empty state, including "2", gets the grey
        // published label.
        if (!DataUtil.isEmpty(item.getRcState())) {
            if (item.getRcState().equals("1")) {//未发布
                tv_fabu_state.setText("未发布");
                tv_fabu_state.setTextColor(Color.rgb(227, 1, 38));
            } else {
                tv_fabu_state.setText("已发布");
                tv_fabu_state.setTextColor(Color.rgb(138, 137, 137));
            }
        }

        // The pattern shows month, day and 24-hour time with no year, using the default locale and
        // time zone. rcStart and rcEnd are used directly as epoch milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        // Both bounds must be non-zero to print "start 至 end". If either one is 0, the row shows
        // "不限制" instead.
        if (item.getRcStart() != 0 && item.getRcEnd() != 0) {
            tv_begin_time.setText(format.format(new Date(item.getRcStart())) + " 至 " + format.format(new Date(item.getRcEnd())));
        } else {

            tv_begin_time.setText("不限制");
        }

        //点击二维码跳转
        iv_ercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CodeActivity.start(context, item.getRcId(), "点名");
            }
        });

        // Routes by rcState. "1" reopens the editor with the list's own record and the copy flag
        // false. "2" opens DianMingListActivity with rcId and isStandard. Any other or empty state
        // does nothing.
        rel_faqi_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!DataUtil.isEmpty(item.getRcState())) {
                    if (item.getRcState().equals("1")) {
                        DianMingFirstActivity.launch(activity, null, item, null, type, false);

                    } else if (item.getRcState().equals("2")) {
                        DianMingListActivity.start(activity, item.getRcId(), item.isStandard());
                    }
                }


            }
        });

        rel_faqi_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // position is the adapter position captured when this row was bound. deleteRecord
                // later removes exactly that index.
                showOperateDialog(item, type, position);
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    /**
     * Shows a cancelable dialog with a delete option and a second option whose label and action
     * depend on rcState. The item, type and position come from the long-pressed row.
     */
    private void showOperateDialog(final DianMingRecord.ListEntity item, final String type, final int position) {
        final View view = inflater.inflate(R.layout.zidong_del_item, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(true)
                .show();

        View del = view.findViewById(R.id.tv_zidong_del);
        // Delete asks again in a non-cancelable confirmation dialog. The action dialog is
        // dismissed right after, so only the confirmation stays on screen.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder
                        .setMessage("您确定要删除该条点名吗?")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int which) {
                                        // Only the positive button sends the request. The list
                                        // changes only after the server answers with errcode 0.
                                        deleteRecord(item.getRcId(), position);
                                    }
                                }
                        )
                        .setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int which) {
                                        dialog.cancel();
                                    }
                                }
                        ).show();
                builder.create();
                dialog.dismiss();
            }
        });
        TextView copyOrEdit = (TextView) view.findViewById(R.id.tv_zidong_bianji);

        // "1" labels the option edit; any other non-empty state labels it copy. With an empty
        // rcState, the layout's default text stays.
        if (!DataUtil.isEmpty(item.getRcState())) {
            if (item.getRcState().equals("1")) {
                copyOrEdit.setText("编辑");
            } else {
                copyOrEdit.setText("复制");
            }
        }

        copyOrEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit passes the list's own entity. Copy passes a deep copy built by a Gson JSON
                // round trip, so changes made to it leave the row's record as it was.
                if (!DataUtil.isEmpty(item.getRcState())) {
                    if (item.getRcState().equals("1")) {
                        DianMingFirstActivity.launch(activity, null, item, null, type, false);
                    } else {
                        //复制操作
                        DianMingRecord.ListEntity copy = new Gson().fromJson(new Gson().toJson(item), DianMingRecord.ListEntity.class);
                        copy.setRcId("");
                        // The copy's rcId was just blanked, so the editor receives the record
                        // without an id while the list's own record keeps it. true marks it as a
                        // copy of a published record.
                        DianMingFirstActivity.launch(activity, null, copy, null, type, true);

                    }
                }
                // Closes the action dialog after either branch. This also happens when rcState is
                // empty and nothing was launched.
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts rcId and the current user's id as personId through HttpHelper.postSigned. The reply
     * body is expected to be JSON carrying errcode and errmsg.
     */
    private void deleteRecord(final String id, final int position) {
        HashMap<String, String> param = new HashMap<>();

        param.put("rcId", id);
        param.put("personId", QYApplication.getCurrentUserId());

        HttpHelper.postSigned(this.activity, "https://app.campus.example/userCenter/API/v3/rollcall/delRollcall.do", param, new StringCallback() {
            @Override
            public void onResponse(Object responseStr) {
                handleResponse((String) responseStr);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String text) {
                // An empty body shows a failure toast and skips parsing.
                if (DataUtil.isEmpty(text)) {
                    ToastUtil.showShort(activity, "删除失败，服务器繁忙。。。");
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // getInt and getString throw JSONException when a key is missing. The catch
                    // below only prints the stack trace, so a body such as "{}" ends with no toast
                    // and no list change.
                    int errcode = jsonObject.getInt("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // Only errcode 0 counts as success. Any other code shows the server's errmsg
                    // as it is.
                    if (errcode == 0) {
                        ToastUtil.showShort(activity, "删除成功");
                        // Removes by the index captured at bind time. notifyDataSetChanged then
                        // rebinds every visible row, so the positions captured by the other rows
                        // are refreshed.
                        items.remove(position);
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.showShort(activity, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
