/*
 * Shows a full-screen popup from the bottom that lists the user's delivery addresses fetched from
 * the server and acts on the one chosen, depending on the action string. The constructor resets
 * the selection, backs the list with addrList through a DeliveryAddrAdapter, shows itself, wires
 * its handlers and only then starts loading. Tapping a row only moves selectedIndex. The OK button
 * applies the choice: "取消漂流" posts a drift-status update, "漂流设置" broadcasts the address and
 * closes, and any other action posts a borrow request. The network callbacks change the same views
 * and list, and they dismiss the popup on success.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.activity.AddGoodsAddrActivity;
import com.app.adapter.DeliveryAddrAdapter;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.database.bean.GoodsAddrList;
import com.database.bean.GoodsAddrList.ListEntity;
import com.google.gson.Gson;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAddrPopup extends PopupWindow {
    private final LinearLayout chooseLayout;
    private Activity activity;
    private RelativeLayout noAddrLayout;
    private TextView noAddrText;
    private ListView addrListView;

    /**
     * Filled in place by loadAddrList, after which notifyDataSetChanged is called; it stays empty
     * until the response arrives or if the request fails.
     */
    private List<ListEntity> addrList = new ArrayList<>();
    private DeliveryAddrAdapter adapter;

    /**
     * This field is static, so it is shared by all instances and visible from outside the class.
     * It is reset in every constructor, and its default of 0 points at the first entry, where
     * loadAddrList puts the default address.
     */
    public static int selectedIndex = 0;

    public GoodsAddrPopup(final Activity activity, View parent, final String id,
        final String action) {
        this.activity = activity;
        selectedIndex = 0;
        View view = View.inflate(activity, R.layout.address_popupwindow, null);

        noAddrLayout = (RelativeLayout) view.findViewById(R.id.rel_noadd);
        chooseLayout = (LinearLayout) view.findViewById(R.id.linear_choose);
        noAddrText = (TextView) view.findViewById(R.id.tv_no_add);
        addrListView = (ListView) view.findViewById(R.id.add_listview);
        adapter = new DeliveryAddrAdapter(activity, addrList, "漂书");
        addrListView.setAdapter(adapter);

        setAnimationStyle(android.R.style.Animation_InputMethod);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
                // Selecting a row only records its position and redraws the list; nothing is sent
                // until OK is pressed.
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.tv_add_esc).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_add_ok).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // This guards the case where the list is still empty, either because loading has
                // not finished or because the user has no addresses; in that case OK does nothing.
                if (selectedIndex < 0 || selectedIndex >= addrList.size()) {
                    return;
                }
                ListEntity entity=addrList.get(selectedIndex);
                // Null parts become empty strings and are joined with no separators, so province
                // "A", a null city and address "B" give "AB". Only the "漂流设置" branch uses the
                // result.
                String currentAddr =(entity.getProvName() == null ? "" : entity.getProvName())
                        + (entity.getCityName()==null?"":entity.getCityName())
                        + (entity.getCountyName()==null?"":entity.getCountyName())
                        + (entity.getTownName()==null?"":entity.getTownName())
                        + (entity.getAddress()==null?"":entity.getAddress());
                // The action must not be null, since it is compared with equals.
                if(action.equals("取消漂流")){
                    // The popup stays open here; updateDriftStatus dismisses it only when the
                    // server reports success.
                    updateDriftStatus(id, entity.getId());
                }else if(action.equals("漂流设置")){
                    Intent intent = new Intent();
                    intent.putExtra("address", currentAddr);
                    intent.putExtra("addressId", entity.getId());
                    // Receivers registered for the "DriftingSettingActivity" action get both the
                    // joined address text and the address id.
                    intent.setAction("DriftingSettingActivity");
                    activity.sendBroadcast(intent);// 发送广播

                    dismiss();
                }else {
                    // In every other case the action string itself is sent as the drift id, along
                    // with the chosen address id.
                    addBorrowRequest(action, entity.getId());
                }
            }
        });

        // Touches that no child consumes, such as the area outside the panel, close the popup with
        // no action taken.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
        // Loading starts after the popup is shown, so the list first appears empty and fills in
        // when the response arrives.
        loadAddrList();
    }

    private void loadAddrList() {
        HashMap<String, String> params = new HashMap<>();
        // No business parameters are sent; any signing or user identification is left to
        // HttpHelper.postSigned.
        HttpHelper.postSigned(activity,
                "http://app.bookdrift.example/userCenter/API/v3/person/getDeliveryAddrList.do?", params,
            new StringCallback() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((String) o);
                }

                @Override
                public void onErrorResponse(VolleyError e1) {
                    // On a network error the no-address panel shows a busy message, while
                    // chooseLayout keeps its layout visibility.
                    noAddrLayout.setVisibility(View.VISIBLE);
                    noAddrText.setText(R.string.server_is_busy);
                }

                public void handleResponse(String response) {
                    // An empty response or a non-zero errcode leaves the popup unchanged, with no
                    // message shown.
                    if (!DataUtil.isEmpty(response)) {
                        GoodsAddrList result =
                                new Gson().fromJson(response, GoodsAddrList.class);
                        if (result.getErrcode() == 0) {
                            List<GoodsAddrList.ListEntity> list = result.getList();
                            // Default entries are moved to the front: [A, B(def), C] becomes [B,
                            // A, C]. If there are several defaults, the last one read ends up
                            // first.
                            for (int i = 0; i < list.size(); i++) {
                                GoodsAddrList.ListEntity entity = list.get(i);
                                if (entity.isDef()) {
                                    addrList.add(0, entity);
                                } else {
                                    addrList.add(entity);
                                }
                            }
                            // With more than two addresses the list height is fixed at 500 pixels,
                            // so the list scrolls instead of growing.
                            if (addrList.size() > 2) {
                                ViewGroup.LayoutParams params = addrListView.getLayoutParams();
                                params.height = 500;
                                addrListView.setLayoutParams(params);
                            }
                            adapter.notifyDataSetChanged();
                            // With no addresses, the text becomes a clickable "添加" link followed
                            // by "收货地址". The link opens AddGoodsAddrActivity and closes the popup.
                            if (addrList.size() == 0) {
                                chooseLayout.setVisibility(View.GONE);
                                noAddrLayout.setVisibility(View.VISIBLE);
                                noAddrText.setText("");
                                SpannableStringBuilder builder = new SpannableStringBuilder("添加");
                                builder.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        AddGoodsAddrActivity.start(activity, null);
                                        dismiss();
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(activity.getResources().getColor(R.color.app_top_bar));
                                        ds.setUnderlineText(false);
                                    }
                                }, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                noAddrText.append(builder);
                                noAddrText.append("收货地址");
                                // Without LinkMovementMethod, taps would not reach the
                                // ClickableSpan.
                                noAddrText.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                chooseLayout.setVisibility(View.VISIBLE);
                                noAddrLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
    }
    /**
     * 提交接漂申请
     *
     */
    private void addBorrowRequest(String removeId, String addrId) {
        Map<String, Object> map1 = new HashMap<>();
        map1.put("driftId", removeId);
        map1.put("addrId", addrId);
        List<Map> list = new ArrayList<>();
        list.add(map1);
        // Gson turns the one-element list into "[{...}]", and the substring drops the first and
        // last characters, so bizParms carries the single object "{...}".
        String json = new Gson().toJson(list);
        json = json.substring(1, json.length() - 1);// 去掉方括号
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", json);

        HttpHelper.postSigned(activity, "http://app.bookdrift.example/userCenter/API/v3/bookDrift/addBorrowReq.do?", params,
            new StringCallback() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((String) o);
                }

                public void handleResponse(String response) {
                    if (!DataUtil.isEmpty(response)) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errcode = jsonObject.getInt("errcode");
                            String errmsg = jsonObject.getString("errmsg");
                            // On success a non-cancelable confirmation dialog is shown and the
                            // popup is dismissed at once; the dialog's OK button calls dismiss on
                            // the popup again.
                            if (errcode == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage(
                                    "接漂申请已经发送给发漂者，请耐心等待发漂者的回复，也可以通过[漂书->我的申请]查看申请结果")
                                    .setCancelable(false)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dismiss();
                                        }
                                    }).show();
                                builder.create();
                                dismiss();
                            } else {
                                // The server's errmsg is shown, and the popup stays open so the
                                // user can try again.
                                ToastUtil.showShort(activity, errmsg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
    }
    /**
     * 取消漂流，保存漂流状态
     */
    private void updateDriftStatus(String id, String addressId) {
        Map<String, Object> map1 = new HashMap<>();
        map1.put("sbookId", id);
        map1.put("statusCode", 6);
        map1.put("expressAddrId",addressId);
        // Coordinates are sent only when both are non-zero, because zero is taken to mean no
        // location fix. A real coordinate of exactly 0.0 is therefore left out as well.
        if (AppUtil.latitude != 0.0 && AppUtil.longitude != 0.0) {
            map1.put("latitude", AppUtil.latitude);
            map1.put("longitude", AppUtil.longitude);
        }
        List<Map> list = new ArrayList<>();
        list.add(map1);
        String json = new Gson().toJson(list);
        json = json.substring(1, json.length() - 1);// 去掉方括号
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", json);

        HttpHelper.postSigned(activity, "http://app.bookdrift.example/userCenter/API/v3/bookDrift/saveDriftStatus.do?", params,
            new StringCallback() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((String) o);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showShort(activity, R.string.server_is_busy);
                }

                public void handleResponse(String response) {
                    // Only null is checked here. An empty or malformed body makes JSONObject throw
                    // a JSONException, which is caught and printed, with no message shown.
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errcode = jsonObject.getInt("errcode");
                            String errmsg = jsonObject.getString("errmsg");
                            // Success sends the "mydrifting" broadcast and closes the popup. The
                            // errmsg toast is shown whether or not the update succeeded.
                            if (errcode == 0) {
                                Intent intent = new Intent();
                                intent.setAction("mydrifting");
                                activity.sendBroadcast(intent);// 发送广播

                                dismiss();
                            }
                            ToastUtil.showShort(activity, errmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }
}
