/*
 * Loads the signed-in person's profile from the server, falling back to the locally stored row
 * when the request or JSON parsing fails, and fills a school-authentication form with it. If the
 * profile already has a code and a "from" source was given, some sources open a web page with the
 * profile values in its query string and close this screen. Otherwise the user picks school,
 * college, major and class through SearchClassActivity, whose results update the shared userInfo
 * field. Saving validates the form, posts the values as one JSON object, and on success stores the
 * account, notifies the caller according to the source, and finishes.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.http.AccountSaver;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form screen for school authentication; userInfo is the one profile object shared by loading,
 * picker results, validation and submission.
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    public String tag=getClass().getSimpleName();
    private UserInfo userInfo=null;
    private TextView schoolName,majorView, className,collegeView;
    private EditText edit_schoolCode, editNamer, enterYear;
    private RadioButton student, teacher;
    private TextView au_code;
    private ImageView schoolImage;
    // 学生和老师身份
    private boolean isStudent = true;
    /**
     * Distinct request codes for the school, major, class and college pickers; onActivityResult
     * branches on them, and code 4 falls to its final else.
     */
    private int requestCode=1;
    private int requestCode2=2;
    private int requestCode3=3;
    private int requestCode4=4;
    /**
     * Kept so anonymous listeners can use this activity as a Context without writing the
     * outer-class qualifier.
     */
    private AuthenticationActivity activity;
    /**
     * Value of the "from" extra; it picks the redirect in fillForm and what happens after a
     * successful save.
     */
    private String fromSource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_dialog);
        activity=AuthenticationActivity.this;
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Read before loadUserInfo, because the response callbacks pass through fillForm, which
        // reads it.
        fromSource=getIntent().getStringExtra("from");
        initTopBar();
        initViews();
        // Runs after initViews because both response callbacks write into the views found there.
        loadUserInfo();
    }
    /**
     * Starts this screen and passes the caller's source tag as the "from" extra.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
    //从服务器获取用户信息
    private void loadUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        // Asks for the profile of the person id held in AppCache.
        params.put("targetPersonId", AppCache.getPersonId2());
        HttpHelper.get(QYApplication.getApp(), "http://app.portal.example/userCenter/API/v3/person/getPersonInfo.do", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleUserInfoResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the form is filled from the local row with the same person
                // id; if none is found fillForm returns and userInfo stays null.
                userInfo=DBHelper.getInstance().find(UserInfo.class,"personId=?",AppCache.getPersonId2());
                //填充表单
                fillForm(userInfo);
            }

            public void handleUserInfoResponse(String res) {
                Log.e("getUserInfo", res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // The profile object is expected under the "person" key; a missing key throws
                    // JSONException and takes the same local-row fallback below.
                    String per=jsonObject.getString("person");
                    userInfo = new Gson().fromJson(per, UserInfo.class);
                    //填充表单
                    fillForm(userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    userInfo=DBHelper.getInstance().find(UserInfo.class,"personId=?",AppCache.getPersonId2());
                    //填充表单
                    fillForm(userInfo);
                }
            }
        });
    }
    //填充表单
    private void fillForm(UserInfo user) {
        // Null user leaves every field at its layout default.
        if (user == null) {
            return;
        }
        //授权跳转
        try {
        // Redirects happen only when the profile has a code and a source was given; every
        // exception in this block is caught and ignored, so the form below is still filled.
        if (!TextUtils.isEmpty(user.getCode())&&!DataUtil.isEmpty(fromSource)) {
            String phone=user.getPhone();
            // The cached user's bound phone is used in each link whenever the profile phone is
            // null.
            String bindPhone=AppCache.getUser().getBindPhone();
            String studentCode=user.getCode();
            String nickname=user.getUserName();
            String name=user.getRealName();
            String photoPath=user.getPhotoPath();
            String yuanxi=user.getCollege();
            String psonid=user.getPersonId();
            String schoolid=user.getSchoolId();
            Log.e("devlog", "personID=" + user.getPersonId()+"schoolId="+schoolid+",schoolName="+user.getSchoolName()+",personId="+psonid+",userName="+nickname);
            Log.e(tag, fromSource);
            // "other" needs no authentication flag and sends only phone and code; "political" and
            // "approachteach" also require getAuthentication() to be true, while "spjy" does not.
            if (fromSource.equals("other")){
                // Uri.encode escapes each value so it can sit in the query string.
                String linkAdderss = String.format("https://moodle.portal.example/portalapi/?username=%s&xuehao=%s",Uri.encode(phone==null?bindPhone:phone), Uri.encode(studentCode));
                QYWebviewAvtivity.start(this,linkAdderss);
                // finish() does not return, so the rest of this method still runs on the closing
                // screen.
                this.finish();
            }
            else if (fromSource.equals("political")&& user.getAuthentication()){
                Log.e("devlog","思政");
                String linkAdderss = String.format("https://politics.university.example/applogin.php?mobile=%s&nickname=%s&name=%s&student_id=%s&photo=%s&yuanxi=%s&psonid=%s&schoolid=%s",Uri.encode(phone==null?bindPhone:phone), Uri.encode(nickname),Uri.encode(name),Uri.encode(studentCode),Uri.encode(photoPath),Uri.encode(yuanxi),Uri.encode(psonid),Uri.encode(schoolid));
                Log.e(tag, linkAdderss);
                QYWebviewAvtivity.start(this, linkAdderss);
                this.finish();
            }
            else if(fromSource.equals("approachteach")&& user.getAuthentication()){
                String linkAdderss = String.format("https://teaching.portal.example/applogin.php?mobile=%s&nickname=%s&name=%s&student_id=%s&photo=%s&yuanxi=%s&psonid=%s&schoolid=%s",Uri.encode(phone==null?bindPhone:phone), Uri.encode(nickname),Uri.encode(name),Uri.encode(studentCode),Uri.encode(photoPath),Uri.encode(yuanxi),Uri.encode(psonid),Uri.encode(schoolid));
                QYWebviewAvtivity.start(this, linkAdderss);
                this.finish();
            }else if(fromSource.equals("spjy")){
                String linkAdderss = String.format("https://video.portal.example/applogin.php?mobile=%s&nickname=%s&name=%s&student_id=%s&photo=%s&yuanxi=%s&psonid=%s&schoolid=%s",Uri.encode(phone==null?bindPhone:phone), Uri.encode(nickname),Uri.encode(name),Uri.encode(studentCode),Uri.encode(photoPath),Uri.encode(yuanxi),Uri.encode(psonid),Uri.encode(schoolid));
                QYWebviewAvtivity.start(this, linkAdderss);
                this.finish();
            }else {Log.e("我是person哦","");}
        }
        }catch (Exception e){

        }


        if (user.getRealName() != null||!TextUtils.isEmpty(user.getRealName())) {
            editNamer.setText(user.getRealName());
        }
        if (user.getCode() != null) {
            edit_schoolCode.setText(user.getCode());
        }

        if (!DataUtil.isEmpty(user.getSchoolName())) {
            schoolName.setText(user.getSchoolName());
        }
        if (!DataUtil.isEmpty(user.getMajorName())) {
            majorView.setText(user.getMajorName());
        }
        // The college name is shown only with a college id, matching submitAuthentication, which
        // sends collegeName only together with collegeId.
        if (!DataUtil.isEmpty(user.getCollegeName())&&!DataUtil.isEmpty(user.getCollegeId())) {
            collegeView.setText(user.getCollegeName());
        }
        if (!DataUtil.isEmpty(user.getaClassId())) {
            // The class row displays the stored class id directly.
            className.setText(user.getaClassId());
        }

        if (!DataUtil.isEmpty(user.getSchoolId())) {

        }
        if (!DataUtil.isEmpty(user.getEnterYear())) {//入学年份编辑框不为空的情况
            enterYear.setText(user.getEnterYear());
        }
        // "0" selects student and "1" teacher; when this changes the checked button, the group
        // listener also switches the hint, the visible rows and isStudent.
        if (!DataUtil.isEmpty(user.getAuthType())) {
            if (user.getAuthType().equals("0")) {
                student.setChecked(true);

            } else if (user.getAuthType().equals("1")) {
                teacher.setChecked(true);
            }
        }

        // Once authenticated, school, code and name are locked; the entry year is locked only if
        // it already has a value, so a missing year can still be filled in.
        if (user.getAuthentication()) {//不让修改
            schoolName.setEnabled(false);
            schoolImage.setEnabled(false);
            edit_schoolCode.setEnabled(false);
            editNamer.setFocusable(false);
            editNamer.setEnabled(false);
            if (!DataUtil.isEmpty(user.getEnterYear())) {
                enterYear.setEnabled(false);
            }
        }
    }

    private void initViews() {
        schoolName = (TextView) findViewById(R.id.tv_school_name);
        majorView = (TextView) findViewById(R.id.edit_major);
        edit_schoolCode = (EditText) findViewById(R.id.edit_school_code);
        className = (TextView) findViewById(R.id.edit_classname);
        editNamer = (EditText) findViewById(R.id.edit_name);
        enterYear = (EditText) findViewById(R.id.edit_jionyear);
        collegeView= (TextView) findViewById(R.id.tv_xueyuan);
        schoolImage = (ImageView) findViewById(R.id.img_school_name);
        au_code = (TextView) findViewById(R.id.tv_au_code);

        RadioGroup group = (RadioGroup) findViewById(R.id.radioschool);
        student = (RadioButton) findViewById(R.id.radio_student);
        teacher = (RadioButton) findViewById(R.id.radio_teacher);

        // Declared final because the radio-group listener below captures these layouts to show or
        // hide them.
        final LinearLayout layout_collge = (LinearLayout) findViewById(R.id.rel_xueyuan);
        layout_collge.setOnClickListener(this);
        final LinearLayout layout_major = (LinearLayout) findViewById(R.id.rel_major);
        layout_major.setOnClickListener(this);
        // The years row gets no click listener; it is only shown or hidden with the student rows.
        final LinearLayout years = (LinearLayout) findViewById(R.id.rel_years);
        final LinearLayout classname = (LinearLayout) findViewById(R.id.rel_class);
        classname.setOnClickListener(this);
        findViewById(R.id.tv_dialog_save).setOnClickListener(new View.OnClickListener() {//完成按钮点击事件

            @Override
            public void onClick(View v) {
                // Nothing is sent unless school, code and name are all filled in.
                if(validateInput())
                submitAuthentication();
            }
        });
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) activity.findViewById(radioButtonId);
                // Chooses the mode by the checked button's label: "学生" is student mode, and any
                // other label gives teacher mode, which hides the student-only rows.
                if (rb.getText().toString().equals("学生")) {
                    au_code.setText("学号");
                    SpannableString ss = new SpannableString("请输入学号");
                    // 15 with dip set to true, so the hint size follows screen density.
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
                    ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // An immutable copy of the spanned text is set as the hint.
                    SpannedString ss2 = new SpannedString(ss);
                    edit_schoolCode.setHint(ss2);
                    isStudent = true;
                    layout_collge.setVisibility(View.VISIBLE);
                    layout_major.setVisibility(View.VISIBLE);
                    years.setVisibility(View.VISIBLE);
                    classname.setVisibility(View.VISIBLE);
                } else {
                    au_code.setText("工号");
                    SpannableString ss = new SpannableString("请输入工号");
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
                    ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SpannedString ss2 = new SpannedString(ss);
                    edit_schoolCode.setHint(ss2);
                    isStudent = false;
                    layout_collge.setVisibility(View.GONE);
                    layout_major.setVisibility(View.GONE);
                    years.setVisibility(View.GONE);
                    classname.setVisibility(View.GONE);
                }
            }
        });
        schoolName.setOnClickListener(new View.OnClickListener() {//学校名点击事件

            @Override
            public void onClick(View v) {
                // The "name" extra tells SearchClassActivity which list to show; the pick returns
                // through onActivityResult under requestCode 1.
                Intent intent = new Intent(activity, SearchClassActivity.class);
                intent.putExtra("name","选择学校");//用来判断是哪一个请求传过来的字段
                startActivityForResult(intent, requestCode);
            }
        });
    }
    //表单验证
    private boolean  validateInput(){
        // The school check passes if either a stored school id or a displayed school name is
        // present.
        if(DataUtil.isEmpty(userInfo.getSchoolId())&&DataUtil.isEmpty(schoolName.getText().toString())){
            ToastUtil.showShort(activity,"学校不能为空");
            return false;
        }else if (DataUtil.isEmpty(edit_schoolCode.getText().toString())&&DataUtil.isEmpty(edit_schoolCode.getText().toString().trim())){
            ToastUtil.showShort(activity,"学号不能为空");
            return false;
        }else if (DataUtil.isEmpty(editNamer.getText().toString())){
            ToastUtil.showShort(activity,"姓名不能为空");
            return false;
        }
        // College, major, class and entry year are optional here.
        return true;
    }
    //返回退出时确认
    private void confirmExit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so only the two buttons close it; only "确定" finishes the screen.
        builder.setMessage("您还未认证确定要退出吗?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AuthenticationActivity.this.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                }).show();
        builder.create();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back asks for confirmation unless a loaded profile is already authenticated.
            if (userInfo == null || !userInfo.getAuthentication()) {
              confirmExit();
            } else {
                this.finish();
            }
            // Returning true consumes the back key, so the default handling never finishes the
            // activity by itself.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initTopBar() {
        TextView tvTitle = (TextView) findViewById(R.id.top_bar_content);
        Button btn = (Button) findViewById(R.id.top_bar_next);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit rule as the hardware back key in onKeyDown.
                if (userInfo == null || !userInfo.getAuthentication()) {
                    confirmExit();
                } else {
                    finish();
                }
            }
        });
        tvTitle.setText("学校认证");

        btn.setVisibility(View.GONE);
    }


    private void submitAuthentication() {
        Map<String, String> parms = new HashMap<>();
        // The school id comes from userInfo, which the school picker keeps current; code and name
        // come from the text fields as typed.
        parms.put("schoolId", userInfo.getSchoolId());
        parms.put("code", edit_schoolCode.getText().toString());
        parms.put("name", editNamer.getText().toString());
        if (isStudent) {
            parms.put("authType", "0");
            userInfo.setAuthType("0");
            //编辑框不为空
            if (!DataUtil.isEmpty(className.getText().toString())) {
                parms.put("aClassId", className.getText().toString());
            }
            if (!DataUtil.isEmpty(collegeView.getText().toString().trim())&&!DataUtil.isEmpty(userInfo.getCollegeId())) {
                parms.put("collegeName", collegeView.getText().toString().trim());
                parms.put("collegeId", userInfo.getCollegeId());
            }
            if (!DataUtil.isEmpty(majorView.getText().toString())&&!DataUtil.isEmpty(userInfo.getMajor())) {
                parms.put("majorName", majorView.getText().toString());
                parms.put("major", userInfo.getMajor());
            }
            if (!DataUtil.isEmpty(enterYear.getText().toString())) {
                parms.put("enterYear", enterYear.getText().toString());
                userInfo.setEnterYear(enterYear.getText().toString());
            }
        } else {
            // Teachers send only the common fields plus authType "1".
            parms.put("authType", "1");
            userInfo.setAuthType("1");
        }
        parms.put("needAuth", "false");
        // One map is wrapped in a list and serialized, so the JSON starts with "[" and ends with
        // "]".
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        mapList.add(parms);
        String json = JSON.toJSONString(mapList);
        // Drops the first and last character, turning [{"code":"7"}] into {"code":"7"}, one object
        // sent as bizParms.
        String bizParms = json.substring(1, json.length() - 1);// 去掉中括号
        HashMap<String, String> params = new HashMap<>();
        params.put("bizParms", bizParms);
        // Sent with HttpHelper.getAuthenticated, unlike the plain get used to load the profile.
        HttpHelper.getAuthenticated(activity, "http://app.portal.example/userCenter/API/v3/person/saveShoolInfo.do?", params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleSaveResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(activity, "服务器繁忙，请重试！");
            }
            public void handleSaveResponse(String res) {
                // A null body is ignored and the screen stays open.
                if (res == null) {
                    return;
                }
                JSONObject object;
                try {
                    object = new JSONObject(res);
                    // A non-zero errcode shows the server's errmsg and keeps the form open for
                    // another try.
                    if (object.getInt("errcode") != 0) {
                        ToastUtil.showShort(activity, object.getString("errmsg"));
                        return;
                    }
                    // The rest of the success path waits until AccountSaver reports it has
                    // finished saving the account.
                    new AccountSaver().save(activity, AppCache.getPersonId2(), new AccountSaver.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            // A "成员" caller gets RESULT_OK with a "result" extra, "book" triggers
                            // an "authenticate_OK" broadcast, "myPerson" gets RESULT_OK with an
                            // empty intent, and any other source gets no notice.
                            if ("成员".equals(fromSource)){
                                Intent intent=new Intent();
                                Bundle bundle=new Bundle();
                                bundle.putString("result","认证成功");
                                intent.putExtras(bundle);
                                setResult(RESULT_OK,intent);
                            }
                            else if ("book".equals(fromSource)){
                                Intent intent=new Intent("authenticate_OK");
                                sendBroadcast(intent);
                            }else if ("myPerson".equals(fromSource)){
                                setResult(RESULT_OK,new Intent());
                            }
                            // Writes userInfo, including the authType and entry year set before
                            // sending, to local rows with its person id; the returned number is
                            // logged.
                            long num = userInfo.updateAll("personId=?", userInfo.getPersonId());
                            Log.e("devlog", "更新" + String.valueOf(num) + "的personID=" + userInfo.getPersonId() + "数据");
                            ToastUtil.showShort(activity, "保存成功！");
                            AuthenticationActivity.this.finish();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCodes,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCodes, resultCode, data);
        // Cancelled or failed picks leave the form unchanged.
        if (resultCode==RESULT_OK) {
               if(requestCodes==requestCode){
                   // A new school clears major, college id and the college, major and class
                   // fields, since those lists depend on the school; the name arrives under the
                   // "shcoolName" key.
                   userInfo.setSchoolId(data.getStringExtra("schoolId"));
                   String schoolNames=data.getStringExtra("shcoolName");
                   schoolName.setText(schoolNames);
                   userInfo.setSchoolName(schoolNames);
                    userInfo.setMajor("");
                    userInfo.setCollegeId("");

                   collegeView.setText("");
                   majorView.setText("");
                   className.setText("");
               } else if (requestCodes==requestCode2){
                   // A new major clears the class field, because the class picker is queried by
                   // major.
                   userInfo.setMajorName(data.getStringExtra("majorName"));
                   userInfo.setMajor(data.getStringExtra("major"));
                   majorView.setText(data.getStringExtra("majorName"));
                   className.setText("");
               }else if (requestCodes==requestCode3){
                   // The picked class arrives as "className" and is stored as the class id.
                   String classID=data.getStringExtra("className");
                   className.setText(classID);
                   userInfo.setaClassId(classID);
               }else {
                   // Any other request code is handled as the college pick, which here is request
                   // code 4.
                   userInfo.setCollegeId(data.getStringExtra("collegeId"));
                   userInfo.setCollegeName(data.getStringExtra("collName"));
                   collegeView.setText(data.getStringExtra("collName"));
               }
        }
    }

    @Override
    public void onClick(View v) {
        // One intent serves every case; only its "name" extra and the request code differ.
        Intent intent = new Intent(activity, SearchClassActivity.class);
        switch (v.getId()) {
            case R.id.tv_school_name://学校点击事件
                intent.putExtra("name", "选择学校");
                startActivityForResult(intent, requestCode);
                break;
            case R.id.rel_major:
                // The major picker needs a school and passes the current college id with it.
                if (!DataUtil.isEmpty(userInfo.getSchoolId())) {
                    intent.putExtra("name", "选择专业");
                    intent.putExtra("schoolID", userInfo.getSchoolId());
                    intent.putExtra("collId", userInfo.getCollegeId());
                    startActivityForResult(intent, requestCode2);
                } else {
                    ToastUtil.showShort(activity, "请先选择学校");
                }
                break;
            case R.id.rel_class:   //班级信息
                // The class picker needs school, major and entry year; the branches below report
                // the first missing one in that order.
                if (!DataUtil.isEmpty(userInfo.getSchoolId()) && !DataUtil.isEmpty(userInfo.getMajor()) && !DataUtil.isEmpty(enterYear.getText().toString().trim())) {
                    intent.putExtra("name", "选择班级");//判断
                    intent.putExtra("schoolID", userInfo.getSchoolId());
                    intent.putExtra("majorCode", userInfo.getMajor());
                    intent.putExtra("enterYear", enterYear.getText().toString().trim());
                    startActivityForResult(intent, requestCode3);
                } else if (DataUtil.isEmpty(userInfo.getSchoolId())) {
                    ToastUtil.showShort(activity, "请先选择学校");
                } else if (DataUtil.isEmpty(userInfo.getMajor())) {
                    ToastUtil.showShort(activity, "请先选择专业");
                } else {
                    ToastUtil.showShort(activity, "请先填写入学年份");
                }
                break;
            case R.id.rel_xueyuan://学院按钮点击事件
                // The college picker needs a chosen school.
                if(!DataUtil.isEmpty(userInfo.getSchoolId())){
                    intent.putExtra("name", "选择院系");//用来判断是哪一个请求传过来的字段
                    intent.putExtra("schoolID", userInfo.getSchoolId());
                    startActivityForResult(intent, requestCode4);
                }else {
                    ToastUtil.showShort(activity, "请先选择学校");
                }

                break;
            case R.id.img_school_name://学校图片点击事件
                // The school image opens the same school picker as the school name.
                intent.putExtra("name", "选择学校");
                startActivityForResult(intent, requestCode);
                break;
        }

    }
}
