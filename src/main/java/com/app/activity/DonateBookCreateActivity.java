/*
 * Provides a form for creating an activity under a book organisation. The user enters a theme and
 * a remark and picks begin and end dates through a popup. The create button shows a spinner, then
 * validateInput either dismisses it with a toast or lets submitCreate post the fields. On errcode
 * 0 the screen finishes. The organisation id comes from the starting intent and is sent with every
 * submission.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.dialog.DialogHelper;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.DateTimePickerPopup;
import com.emoji.util.EmojiconEditText;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DonateBookCreateActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_action_theme;
    private TextView tv_begin_time;
    private TextView tv_end_time;
    private EmojiconEditText ed_marker;
    private DonateBookCreateActivity activity;
    private ProgressDialog progressDialog;
    /**
     * Replaced in onCreate by the intent extra, which is null if the caller did not pass one.
     */
    private String bookOrgId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_book_create);
        activity = this;
        // Created once and reused for every create attempt; each path that ends the attempt must
        // dismiss it.
        progressDialog = DialogHelper.createSpinnerDialog(activity, "创建中···", false);
        // Keeps the soft keyboard closed when the form first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Intent intent = getIntent();
        bookOrgId = intent.getStringExtra("bookOrgId");
        initTopBar();
        initViews();
    }

    private void initViews() {
        et_action_theme = (EditText) findViewById(R.id.et_action_theme);
        tv_begin_time = (TextView) findViewById(R.id.tv_begin_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        ed_marker = (EmojiconEditText) findViewById(R.id.ed_marker);
        tv_begin_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        findViewById(R.id.tv_create_ok).setOnClickListener(this);
    }

    private void initTopBar() {
        TextView mTopTitle = (TextView) this.findViewById(R.id.top_bar_content);
        Button mTopNext = (Button) this.findViewById(R.id.top_bar_next);
        mTopTitle.setText("");
        mTopNext.setVisibility(View.GONE);
        this.findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submitCreate() {
        Map<String, String> map1 = new HashMap<>();
        map1.put("name", et_action_theme.getText().toString());
        map1.put("remark", ed_marker.getText().toString());
        map1.put("startTime", tv_begin_time.getText().toString());
        map1.put("endTime", tv_end_time.getText().toString());
        map1.put("bookOrgId", bookOrgId);
        List<Map<String, String>> list = new ArrayList<>();
        list.add(map1);
        String json = new Gson().toJson(list);
        // Gson writes the one-element list as "[{...}]". Dropping the first and last characters
        // leaves the single object "{...}", which is sent as bizParms.
        String bizParms = json.substring(1, json.length() - 1);
        HashMap<String, String> mDataMap = new HashMap<>();
        mDataMap.put("bizParms", bizParms);
        HttpHelper.post(activity, "http://app.service.example/userCenter/API/v3/bookOrg/saveBookOrgAct.do?", mDataMap, new StringCallback() {
            @Override
            public void onResponse(String response) {
                // Only a non-empty body is parsed, and the spinner is dismissed inside this
                // branch.
                if (!DataUtil.isEmpty(response)) {
                    progressDialog.dismiss();
                    try {
                        JSONObject person = null;
                        person = new JSONObject(response);
                        int errcode = person.getInt("errcode");
                        // Success closes the screen, but the server's errmsg is toasted whether or
                        // not the call succeeded.
                        if (errcode == 0) {
                            finish();
                        }
                        ToastUtil.showShort(activity, person.getString("errmsg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                ToastUtil.showShort(activity, R.string.server_is_busy);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_begin_time:
                showDatePicker(tv_begin_time, "");
                break;
            case R.id.tv_end_time:
                showDatePicker(tv_end_time, "");
                break;
            case R.id.tv_create_ok:
                // The spinner appears before validation; validateInput dismisses it on each
                // failure, and submitCreate's callbacks dismiss it otherwise.
                progressDialog.show();
                if (validateInput()) {
                    submitCreate();
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure. Date text is expected as yyyy-MM-dd,
     * because " 00:00" is appended before parsing with yyyy-MM-dd HH:mm.
     */
    private boolean validateInput() {
        if (DataUtil.isEmpty(et_action_theme.getText().toString().trim())) {
            progressDialog.dismiss();
            ToastUtil.showShort(activity, "请输入活动主题");
            return false;
        }
        if (tv_begin_time.getText().toString().trim().equals("")) {
            progressDialog.dismiss();
            ToastUtil.showShort(activity, "请选择点名开始时间");
            return false;
        }

        if (tv_end_time.getText().toString().trim().equals("")) {
            progressDialog.dismiss();
            ToastUtil.showShort(activity, "");
            return false;
        }

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = new Date(System.currentTimeMillis());
            Date date1 = format1.parse(tv_end_time.getText().toString() + " 00:00");
            // The end date is compared at midnight, so picking today's date fails, since the
            // current moment is already past today's midnight; only a later date passes.
            if (date.compareTo(date1) > 0) {
                progressDialog.dismiss();
                ToastUtil.showShort(activity, "结束时间不能晚于当前时间");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            Date time1 = format1.parse(tv_begin_time.getText().toString() + " 00:00");
            Date time2 = format1.parse(tv_end_time.getText().toString() + " 00:00");
            // A begin date after the end date is rejected; equal dates compare as 0 and pass.
            if (time1.compareTo(time2) > 0) {
                progressDialog.dismiss();
                ToastUtil.showShort(activity, "结束时间不能晚于开始时间");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The remark is required after trimming, so a remark of only spaces fails.
        if (DataUtil.isEmpty(ed_marker.getText().toString().trim())) {
            progressDialog.dismiss();
            ToastUtil.showShort(activity, "请填写活动说明");
            return false;
        }

        return true;
    }

    private void showDatePicker(TextView view, String date) {
        Date now = new Date();
        DateFormat dateFormat = new SimpleDateFormat("");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup is sized to 90 percent of the screen width; for example, a width of 1080 gives
        // 972.
        int vWidth = wm.getDefaultDisplay().getWidth();
        DateTimePickerPopup popup = new DateTimePickerPopup(activity, dateFormat.format(now),
                view, date, "-2");
        popup.setWidth(vWidth * 9 / 10);
        popup.setFocusable(false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims this window to half opacity while the popup is shown over the layout's action view.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popup.showAtLocation((View) findViewById(R.id.action), Gravity.CENTER, 0, 0);
    }

    /**
     * Takes an Activity and passes the organisation id under the key that onCreate reads.
     */
    public static void start(Activity context, String bookOrgId) {
        Intent intent = new Intent(context, DonateBookCreateActivity.class);
        intent.putExtra("bookOrgId", bookOrgId);
        context.startActivity(intent);
    }
}
