/*
 * Full-screen bottom popup that changes a book's drift status. The user may enter a planned share
 * count and duration and, in the "我的书吧" mode, pick a delivery address. The constructor builds and
 * shows the popup at once and, in that mode only, starts loading the address list; row taps record
 * the choice in the static selectedIndex. The confirm button calls submitDriftStatus, which sends
 * one signed request and, on success, broadcasts an intent, shows a notice and dismisses. The
 * action string chooses both the address mode and the broadcast action.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.activity.AddGoodsAddrActivity;
import com.app.adapter.DeliveryAddrAdapter;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.GoodsAddrList;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriftStatusPopup extends PopupWindow {

    private Activity activity;
    private EditText peopleNumEdit;
    private EditText dayEdit;
    private DeliveryAddrAdapter adapter;
    private List<GoodsAddrList.ListEntity> addrList = new ArrayList<>();
    private ListView listView;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    /**
     * Mode string: "我的书吧" turns on the address section and requires an address. Any other value is
     * sent as the broadcast action after a successful submit.
     */
    private String action;
    /**
     * Static, so its value is shared by every instance. Each new popup sets it to 0, the first
     * row, which is the default address after loading.
     */
    public static int selectedIndex;

    public DriftStatusPopup(final Activity activity, View parent, final String bookId, final String action) {
        this.activity = activity;
        this.action = action;
        selectedIndex = 0;
        View view = View.inflate(activity, R.layout.drifting_status_dialog, null);
        peopleNumEdit = (EditText) view.findViewById(R.id.edit_peoplenum);
        dayEdit = (EditText) view.findViewById(R.id.ed_timenum);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rel_noadd);
        emptyText = (TextView) view.findViewById(R.id.tv_no_add);
        listView = (ListView) view.findViewById(R.id.add_listview);
        LinearLayout linearAddr = (LinearLayout) view.findViewById(R.id.linear_addr);

        // addrList is passed to the adapter and later filled in place by loadAddrList, which then
        // calls notifyDataSetChanged.
        adapter = new DeliveryAddrAdapter(activity, addrList, "我的书吧");
        listView.setAdapter(adapter);
        this.setAnimationStyle(android.R.style.Animation_InputMethod);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is shown from the constructor, so callers only construct it; there is no
        // separate show call.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes addrList directly, and the refresh lets the rows redraw
                // against the new selection.
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });

        // 取消
        view.findViewById(R.id.tv_add_esc).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        // 确定
        view.findViewById(R.id.tv_add_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Address mode submits only when DataUtil.isEmpty reports addresses present.
                // selectedIndex is 0 unless a row was tapped, and after loading index 0 is the
                // default address.
                if (action.equals("我的书吧")) {
                    if (!DataUtil.isEmpty(addrList)) {
                        GoodsAddrList.ListEntity entity = addrList.get(selectedIndex);
                        submitDriftStatus(bookId, entity.getId());
                    } else {
                        ToastUtil.showShort(activity, "请添加收货地址");
                    }
                } else {
                    // Other modes need no address and pass an empty id in its place.
                    submitDriftStatus(bookId, "");
                }

            }
        });

        if (action.equals("我的书吧")) {
            linearAddr.setVisibility(View.VISIBLE);
            // The list is loaded only in address mode; the confirm check above depends on it.
            loadAddrList();
        }

    }

    /**
     * 获取用户的地址列表
     */
    private void loadAddrList() {
        // Sent with no parameters; the response is parsed as GoodsAddrList JSON.
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.postSigned(activity, "http://service.example/userCenter/API/v3/person/getDeliveryAddrList.do?", params,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        String object = (String) response;
                        handleResponse(object);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the empty area shows the busy message and addrList
                        // stays empty.
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(R.string.server_is_busy);
                    }


                    public void handleResponse(String response) {
                        // An empty body or a non-zero errcode leaves the list and the views
                        // untouched.
                        if (!DataUtil.isEmpty(response)) {
                            Gson gson = new Gson();
                            GoodsAddrList list = gson.fromJson(response, GoodsAddrList.class);
                            if (list.getErrcode() == 0) {
                                List<GoodsAddrList.ListEntity> list1 = list.getList();
                                // Defaults move to the front. For [A, B(default), C], A gives [A],
                                // B is inserted at 0 giving [B, A], and C is appended giving [B,
                                // A, C], so index 0 is the default. With several defaults, the
                                // last one ends up first.
                                for (int i = 0; i < list1.size(); i++) {

                                    GoodsAddrList.ListEntity entity = list1.get(i);
                                    if (entity.isDef()) {
                                        addrList.add(0, entity);
                                    } else {
                                        addrList.add(entity);
                                    }
                                }
                                // With more than two addresses, the list height is fixed at 300
                                // pixels and further rows scroll inside it. With two or fewer, the
                                // list keeps its layout height.
                                if (addrList.size() > 2) {
                                    ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                                    layoutParams.height = 300;
                                    listView.setLayoutParams(layoutParams);
                                }
                                adapter.notifyDataSetChanged();
                                // With no addresses, the empty text becomes a clickable "添加" link
                                // followed by "收货地址".
                                if (addrList.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    emptyText.setText("");
                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("添加");
                                    spannableStringBuilder.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            // Opens address creation with no entity to edit and
                                            // closes this popup; the list is not reloaded here.
                                            AddGoodsAddrActivity.start(activity, (GoodsAddrList.ListEntity) null);
                                            dismiss();
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                                            ds.setUnderlineText(false);  // 去掉下横线
                                        }
                                    }, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    emptyText.append(spannableStringBuilder);
                                    emptyText.append("收货地址");
                                    // Without LinkMovementMethod, the ClickableSpan would be drawn
                                    // but would not receive taps.
                                    emptyText.setMovementMethod(LinkMovementMethod.getInstance());
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 点击确定图书的状态改变 书籍的数量
     */
    private void submitDriftStatus(String bookId, String addrId) {
        // Builds one record with the book id and the fixed status "01". The address, share count
        // and duration are added only when they are non-empty after trimming, and the last known
        // location values are always added.
        HashMap<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("bookStatus", "01");
        if (!DataUtil.isEmpty(addrId)) {
            params.put("addrId", addrId);
        }
        if (!DataUtil.isEmpty(peopleNumEdit.getText().toString().trim())) {
            params.put("planShareNumber", peopleNumEdit.getText().toString().trim());
        }
        if (!DataUtil.isEmpty(dayEdit.getText().toString().trim())) {
            params.put("planShareDuration", dayEdit.getText().toString().trim());
        }
        params.put("latitude", AppUtil.lastLocation);
        params.put("longitude", AppUtil.lastAddress);
        // bizParms carries a single JSON object. Gson turns the one-element list into "[{...}]",
        // and the substring drops the first and last characters; for example, "[{"bookId":"7"}]"
        // becomes "{"bookId":"7"}".
        List<HashMap<String, Object>> data = new ArrayList<>();
        data.add(params);
        // Gson序列化
        Gson gson = new Gson();
        String bizparms = gson.toJson(data);
        // 去头尾
        String biz = bizparms.substring(1, bizparms.length() - 1);
        HashMap<String, String> param = new HashMap<>();
        param.put("bizParms", biz);
        HttpHelper.postSigned(activity, "http://service.example/userCenter/API/v3/Book/updateBookStatus.do", param, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                String object = (String) response;
                handleResponse(object);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String response) {
                // A null body is ignored. Malformed JSON, or a missing errcode or errmsg, only
                // prints the stack trace, so the popup stays open with no message.
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int errcode = json.getInt("errcode");
                        String errmsg = json.getString("errmsg");
                        if (errcode == 0) {
                            Intent intent = new Intent();
                            // Address mode broadcasts "myoldbook"; other modes broadcast the
                            // action string itself, so receivers registered for that action are
                            // notified.
                            if (action.equals("我的书吧")) {
                                intent.setAction("myoldbook");
                            } else {
                                intent.setAction(action);
                            }
                            activity.sendBroadcast(intent);
                            // The notice is built on the activity, not the popup, so it remains on
                            // screen after the dismiss below.
                            showMessage("图书已经进入漂流了，请及时关注漂友的接漂申请，或者进入[我的漂书-申请]查看收到的申请");
                            dismiss();
                        } else {
                            // A non-zero errcode keeps the popup open and toasts the server's
                            // errmsg.
                            ToastUtil.showShort(activity, errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Shows a non-cancelable notice. Only its button closes it, and that button's listener also
     * dismisses this popup.
     */
    private void showMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // This resolves to the popup's dismiss, since
                                // DialogInterface.OnClickListener has no such method; the alert
                                // itself is closed by its button.
                                dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
