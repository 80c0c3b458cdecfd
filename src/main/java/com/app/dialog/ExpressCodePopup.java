/*
 * Full-screen bottom popup where the current user enters a courier tracking number for a borrowed
 * book. The constructor shows it at once. Confirm rejects blank input, then submitExpressNumber
 * posts a drift-status record carrying the number, the current user, the borrower and an optional
 * location. On success it broadcasts the "DaiFaFragment" action and dismisses. The server's errmsg
 * is toasted for every reply that parses.
 */
package com.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressCodePopup extends PopupWindow {

    private Activity activity;

    /**
     * 借阅快递追踪单号输入框
     */
    public ExpressCodePopup(final Activity activity, View parent, final String bookId, final String borrowPersonId) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.borrow_pup_dialog, null);
        final EditText expressCodeEdit = (EditText) view.findViewById(R.id.edit_expressCode);
        this.setAnimationStyle(android.R.style.Animation_InputMethod);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        view.findViewById(R.id.tv_add_esc).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_add_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Blank or whitespace-only input is rejected with a toast. Otherwise the field's
                // text is passed on as read from the field.
                if (DataUtil.isEmpty(expressCodeEdit.getText().toString().trim())) {
                    ToastUtil.showShort(activity, "请输入快递单号");
                } else {
                    submitExpressNumber(bookId, borrowPersonId, expressCodeEdit.getText().toString());
                }
            }
        });

    }

    private void submitExpressNumber(String bookId, String borrowPersonId, String expressNumber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sbookId", bookId);
        params.put("statusCode", 3);
        // Coordinates are sent only when both are non-zero; for example, a latitude of 0 with a
        // longitude of 116 sends neither.
        if (AppUtil.latitude != 0 && AppUtil.longitude != 0) {
            params.put("latitude", AppUtil.latitude);
            params.put("longitude", AppUtil.longitude);
        }
        // The current user is recorded as lendPersonId and the given borrowPersonId as the
        // borrower; statusCode, tradeMode and expressNum complete the record.
        params.put("lendPersonId", QYApplication.getCurrentUserId());
        params.put("borrowPersonId", borrowPersonId);
        params.put("tradeMode", 2);
        params.put("expressNum", expressNumber);
        // bizParms carries one JSON object: the one-element list serializes as "[{...}]", and the
        // substring strips the brackets to leave "{...}".
        List<HashMap<String, Object>> data = new ArrayList<>();
        data.add(params);
        Gson gson = new Gson();
        String query = gson.toJson(data);
        String queryLong = query.substring(1, query.length() - 1);
        HashMap<String, String> param = new HashMap<>();
        param.put("bizParms", queryLong);
        HttpHelper.postSigned(activity, "http://service.example/userCenter/API/v3/bookDrift/saveDriftStatus.do?", param,
                new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        String object = (String) response;
                        handleResponse(object);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors keep the popup open and show the busy message.
                        ToastUtil.showShort(activity, R.string.server_is_busy);
                    }

                    public void handleResponse(String response) {
                        // Null bodies are ignored, and JSON errors only print a stack trace,
                        // leaving the popup open.
                        if (response != null) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int errcode = json.getInt("errcode");
                                String errmsg = json.getString("errmsg");
                                // Success broadcasts "DaiFaFragment" and closes the popup; failure
                                // leaves it open for another try.
                                if (errcode == 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("DaiFaFragment");
                                    activity.sendBroadcast(intent);
                                    dismiss();
                                }
                                // This runs on success and failure alike, so the user sees the
                                // server's errmsg in both cases.
                                ToastUtil.showShort(activity, errmsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }
}
