/*
 * Collects a new account's school, staff or student number and name, then signs the user in with
 * the phone and password passed in by start. Choosing a school opens a picker for a result that
 * sets schoolId and the label; finishing validates the three fields, posts them as a signed
 * request, and logs in when errcode is 0. The skip button logs in straight away without saving. On
 * creation the previous registration screen is closed and a hint text is fetched and shown in
 * wanShanText, as HTML when it contains a self-closing tag.
 */
package com.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.dialog.DialogHelper;
import com.app.http.AccountSaver;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.app.tools.util.DataUtil;
import com.app.tools.util.StringUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClearEditText;
import com.database.bean.WanShanZiLiao;
import com.google.gson.Gson;
import com.velsanor.activities.RegisterActivity2;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//完善资料
public class PrefectActivity extends BaseActivity implements View.OnClickListener{
    private String phone;
    private String password;
    private TextView schoolText;
    private ClearEditText codeEdit;
    private ClearEditText nameEdit;
    private String schoolId="";
    private int requestCode=1;
    private TextView wanShanText;
    /**
     * Static so the anonymous request callbacks can reach it; it is recreated in each onCreate and
     * shown only while saveSchoolInfo waits for an answer.
     */
    public static ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefect);
        // Built before any request, since saveSchoolInfo and its callbacks assume it exists.
        progressDialog=DialogHelper.createSpinnerDialog(this,"加载中···",false);
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        initTopBar();
        initViews();
        // Closes the registration screen that led here so going back does not return to it.
        if (RegisterActivity2.instance!=null) {
            RegisterActivity2.instance.finish();
        }
        // Runs on its own; a failure leaves the hint text as it was in the layout.
        loadBaseDict();
    }

    private void initViews() {
        findViewById(R.id.linear_pre_school).setOnClickListener(this);
        schoolText = (TextView) findViewById(R.id.tv_pre_school);
        codeEdit = (ClearEditText) findViewById(R.id.edit_pre_code);
        nameEdit = (ClearEditText) findViewById(R.id.edit_pre_name);
        findViewById(R.id.tv_pre_over).setOnClickListener(this);
        wanShanText = (TextView) findViewById(R.id.tv_wanshan);
    }
    private void initTopBar() {
        final TextView title = (TextView) findViewById(R.id.top_bar_content);
        Button right = (Button) findViewById(R.id.top_bar_next);
        title.setText("完善资料");
        right.setText("跳过");
        right.setOnClickListener(this);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed so that only the school picker launched with this requestCode
        // updates the form.
        if (resultCode == Activity.RESULT_OK&&requestCode==this.requestCode) {
            //根据上面发送过去的请求码来区分
            schoolId = data.getStringExtra("schoolId");
            // The extra is read under the key "shcoolName", which the picker has to use exactly.
            String shcoolName=data.getStringExtra("shcoolName");
            schoolText.setText(shcoolName);
        }
    }
    public static void start(Context context, String phone, String password) {
        Intent intent = new Intent(context, PrefectActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_pre_school:
                Intent intent = new Intent(this, SearchClassActivity.class);//常用学校列表页
                intent.putExtra("name", "选择学校");
                // The picker's answer arrives in onActivityResult with this same requestCode, 1.
                startActivityForResult(intent,requestCode);
                break;
            case R.id.tv_pre_over:
                // Nothing is sent unless all three fields are filled.
                boolean check = checkInput();
                if (check) {
                    saveSchoolInfo();
                }
                break;
            case R.id.top_bar_next:
                final AccountSaver accountSaver = new AccountSaver();
                // Skipping signs in at once with the MD5 of the password, the same call used after
                // a successful save.
                accountSaver.login(PrefectActivity.this, phone, StringUtil.getMD5ofStr(password), 1);
                break;

        }
    }

    private void saveSchoolInfo() {
        if(progressDialog!=null){
            progressDialog.show();
        }
        Map map = new HashMap();
        map.put("schoolId", schoolId);
        map.put("code", codeEdit.getText().toString());
        map.put("name", nameEdit.getText().toString());
        map.put("authType", "0");
        map.put("needAuth", "false");
        List<Map> list = new ArrayList<>();
        list.add(map);
        String jsonStr = new Gson().toJson(list);
        // Gson writes "[{...}]" for the one-element list; trimming the outer brackets sends only
        // the object.
        String bizParms = jsonStr.substring(1, jsonStr.length() - 1);
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", bizParms);
        HttpHelper.postSigned(this, "http://app.campus.example/userCenter/API/v3/person/saveShoolInfo.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is dismissed before the busy message so the screen does not stay
                // blocked.
                progressDialog.dismiss();
                ToastUtil.showShort(PrefectActivity.this,
                        "服务器繁忙，请重试！");
            }

            public void handleResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.getInt("errcode");
                        // Only errcode 0 moves on to login; any other code shows the server's
                        // errmsg and leaves the form open for another try.
                        if (errcode == 0) {
                            final AccountSaver accountSaver = new AccountSaver();
                            accountSaver.login(PrefectActivity.this, phone, StringUtil.getMD5ofStr(password), 1);
                        } else {
                            final String errmsg = jsonObject.getString("errmsg");
                            ToastUtil.showShort(PrefectActivity.this, errmsg);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Dismissed after any non-null response has been handled, whether the save
                    // succeeded or not.
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 校验学校、学/工号和姓名是否已填写
     */
    private boolean checkInput() {
        // Fields are checked in order school, number, name; the first empty one raises its own
        // toast and stops the check.
        if (DataUtil.isEmpty(schoolId)) {
            ToastUtil.showShort(this, "学校不能为空");
            return false;
        }
        if (DataUtil.isEmpty(codeEdit.getText().toString())) {
            ToastUtil.showShort(this, "学/工号不能为空");
            return false;
        }
        if (DataUtil.isEmpty(nameEdit.getText().toString())) {
            ToastUtil.showShort(this, "姓名不能为空");
            return false;
        }
        return true;
    }

    /**
     * 加载登录，注册页提示信息
     */
    private void loadBaseDict() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "regist");
        params.put("key", "01");
        HttpHelper.postSigned(this, "http://app.campus.example/userCenter/API/commen/getBaseDict.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    WanShanZiLiao zhuCeTsXx = gson.fromJson(response, WanShanZiLiao.class);
                    // Only a successful reply with a non-empty list is used, and only its first
                    // entry's dicValue is shown.
                    if (zhuCeTsXx.getErrcode() == 0) {//请求成功，返回数据
                        List<WanShanZiLiao.DataBean> data = zhuCeTsXx.getData();
                        if (!DataUtil.isEmpty(data)) {
                            WanShanZiLiao.DataBean dataEntity = data.get(0);
                            if (!DataUtil.isEmpty(dataEntity.getDicValue())) {
                                // A value containing "/>" such as "a<br/>b" is rendered through
                                // Html.fromHtml; any other text is shown as is.
                                if (dataEntity.getDicValue().indexOf("/>") != -1) {
                                    wanShanText.setText(Html.fromHtml(dataEntity.getDicValue()));
                                } else {
                                    wanShanText.setText(dataEntity.getDicValue());
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
