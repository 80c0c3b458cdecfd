/*
 * Shows a translucent pop-up menu whose visible group of entries depends on the "from" extra given
 * to start, and turns each tapped entry into navigation before closing itself. The scan entry
 * registers scanResultHandler on the application object and then opens the QR scanner, which hands
 * the scanned text back to that handler. The handler routes the text by prefix or exact match to a
 * profile page, a meeting sign-in request, a roll-call request, a book review page, a hint toast
 * or a generic result page. Both requests post signed form parameters and only toast the server's
 * message. The activity field must be set in onCreate before any of these callbacks use it.
 */
package com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.velsanor.activities.AddNewFriendsActivity;
import com.mining.app.zxing.MipcaActivityCapture;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//右上角弹出框
public class PopRightDialogActivity extends BaseActivity implements View.OnClickListener{
    PopRightDialogActivity activity;
    private UserInfo userInfo;
    /**
     * Scanner callback that dispatches on the scanned text; branches are tested top to bottom and
     * the first match wins, so any new prefix must be placed ahead of a broader test that would
     * also match it.
     */
    private MipcaActivityCapture.ScanResultHandlerSerilize scanResultHandler = new MipcaActivityCapture().new ScanResultHandlerSerilize() {
        @Override
        public void onResult(String result) {
            if (result.startsWith("QYID")){
                // replace strips every occurrence of the marker, so "QYID123" becomes the person
                // id "123".
                String persionId = result.replace("QYID", "");
                MyPersonInfoDetailActivity.start(activity,persionId);
            }else if (result.startsWith("QYMeetingId#")){
                String meetingId = result.replace("QYMeetingId#", "");
                signIn(meetingId);
            }else if (result.equals("http://203.0.113.10/services/student/new/makeRegist")){
                ToastUtil.showShort(activity,"请到相关大学新生入学处入口扫描签到认证");
            }else if (result.startsWith("QYspecMeetingId#")){
                ToastUtil.showShort(activity,"请到会议相关入口扫描报道");
            }else if (result.equals("http://app.campus.example/userCenter/API/specMet/saveMetSign.do?")){
                ToastUtil.showShort(activity,"请到会议相关入口扫描签到");
            }else if (result.startsWith("QYRCID")||result.startsWith("QY-PC-RCID")){
                String rollCallID;
                String sourceType;
                if (result.startsWith("QYRCID")){
                    rollCallID = result.replace("QYRCID", "");
                    sourceType="3";
                }else{
                    sourceType="2";
                    rollCallID = result.replace("QY-PC-RCID", "");
                }
                saveRollCall(rollCallID,sourceType);
            }else if(result.contains("book/review?reviewId=")){
                // Splitting on the escaped marker leaves the review id in the second element, e.g.
                // "x/book/review?reviewId=42" gives split[1] = "42".
                String[] split = result.split("book/review\\?reviewId=");
                Bundle mBundle=new Bundle();
                mBundle.putString("bookReviewId",split[1]);
                NavigationHelper.navigateWithBundle("/activity/BookReviewDetailActivity", mBundle);//跳转
            }else{
                // Any text that matches none of the rules above is shown raw on the generic result
                // page.
                SacnResultActivity.start(activity,result);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_right_dialog);
        // Kept as a field so the anonymous handler and callbacks can reach this activity as a
        // Context.
        activity=this;

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_pop_dialog);
        // Alpha 100 out of 255 leaves the backdrop partly see-through behind the menu.
        layout.getBackground().setAlpha(100);
        // Loaded once here and read later by openPersonInfo for the photo and name.
        userInfo = DBHelper.getInstance().getUserById(AppCache.getPersonId2());
        initViews();
    }
    private void initViews() {
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        LinearLayout mesLinear = (LinearLayout) findViewById(R.id.linear_mess);
        LinearLayout faxianLinear = (LinearLayout) findViewById(R.id.linear_faxian);
        LinearLayout newFaxianLinear = (LinearLayout) findViewById(R.id.linear_newfaxian);

        findViewById(R.id.linear_sao).setOnClickListener(this);
        findViewById(R.id.linear_addfriend).setOnClickListener(this);
        findViewById(R.id.linear_myfoot).setOnClickListener(this);
        findViewById(R.id.linear_addring).setOnClickListener(this);
        findViewById(R.id.linear_fabufoot).setOnClickListener(this);
        findViewById(R.id.linear_faxian_myring).setOnClickListener(this);
        findViewById(R.id.linear_faxian_myfoot).setOnClickListener(this);
        // "mess" shows the message menu, "faxian" shows the newer discovery menu, and any other
        // value falls back to the older discovery menu, so exactly one group is visible.
        if (from.equals("mess")){
            mesLinear.setVisibility(View.VISIBLE);
            faxianLinear.setVisibility(View.GONE);
            newFaxianLinear.setVisibility(View.GONE);
        }else if (from.equals("faxian")){
            newFaxianLinear.setVisibility(View.VISIBLE);
            mesLinear.setVisibility(View.GONE);
            faxianLinear.setVisibility(View.GONE);
        }else{
            mesLinear.setVisibility(View.GONE);
            faxianLinear.setVisibility(View.VISIBLE);
            newFaxianLinear.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event that reaches the activity itself, not a menu row, closes the dialog.
        finish();
        return super.onTouchEvent(event);
    }


    private void signIn(String meetingId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("meetingId", meetingId);
        // Signs the user into the meeting whose id was scanned; the result is reported only by a
        // toast.
        HttpHelper.postSigned(activity, "http://app.campus.example/userCenter/API/v3/meeting/signIn.do?",
                params, new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(activity, R.string.server_is_busy, Gravity.TOP);
                    }

                    public void handleResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                int errcode = jo.getInt("errcode");
                                String errmsg = jo.getString("errmsg");
                                // The server's errmsg is shown whatever errcode says, so success
                                // and failure both appear as its message.
                                ToastUtil.showShort(activity, errmsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    private void saveRollCall(String rollCallID, String sourceType) {
        //获取手机的imei串号
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Stays empty if reading the device id throws SecurityException, so the request is still
        // sent.
        String imei = "";
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        Map map = new HashMap();
        map.put("sourceType", sourceType);
        map.put("terminal", "1");
        map.put("rcId", rollCallID);
        map.put("personId", AppCache.getPersonId2());
        map.put("latitude", AppUtil.lastLocation);
        map.put("longitude", AppUtil.lastAddress);
        map.put("imei", imei);
        List<Map> list = new ArrayList<>();
        list.add(map);
        String jsonStr = JSON.toJSONString(list);
        // The one-element list serializes as "[{...}]"; cutting the first and last character
        // leaves just the object text "{...}" for bizParms.
        String bizParms = jsonStr.substring(1, jsonStr.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", bizParms);
        HttpHelper.postSigned(activity, "http://app.campus.example/userCenter/API/v3/rollcall/saveRollcallDl.do", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }

            public void handleResponse(String response) {
                // Unlike signIn, an empty string is skipped here as well as null, before any JSON
                // parsing.
                if (!DataUtil.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        ToastUtil.showShort(activity, errmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_sao://扫一扫
                Intent intent = new Intent(activity, MipcaActivityCapture.class);
                // Tells the scanner to report its result through the registered handler rather
                // than through an activity result.
                intent.putExtra("IS_CALLBACK", true);//区分是否适用回调（Serilize）实现扫描结果的处理
                // The handler must be registered before the scanner starts, or the scanner would
                // have nothing to call.
                QYApplication.getInstance().setScanResultHandler(scanResultHandler);//监听扫描
                activity.startActivity(intent);
                break;
            case R.id.linear_addfriend://添加好友
                AddNewFriendsActivity.start(activity);
                break;
            case R.id.linear_myfoot://我的足迹
                openPersonInfo();
                break;
            case R.id.linear_addring://添加圈
                MakeRingActivity.start(activity, "");
                break;
            case R.id.linear_faxian_myring://我的圈
                MyRingActivity.start(activity);
                break;
            case R.id.linear_fabufoot://发布
                startActivity(new Intent(activity,ReleaseSchoolActivity.class));
                break;
            case R.id.linear_faxian_myfoot://个人信息
                openPersonInfo();
                break;

        }
        // Runs after every click, including ids not listed above, so the menu always closes once a
        // choice is made.
        finish();
    }
    private void openPersonInfo() {
        String photo = "";
        // Missing or empty photo and name are passed on as empty strings.
        if (!DataUtil.isEmpty(userInfo.getPhotoPath())) {
            photo = userInfo.getPhotoPath();
        }
        String name = "";
        if (!DataUtil.isEmpty(userInfo.getUserName())) {
            name = userInfo.getUserName();
        }
        PersionActivity.start(activity, photo, name, AppCache.getPersonId2());
    }
    /**
     * Callers pick the visible menu group through the "from" value read in initViews.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, PopRightDialogActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
