/*
 * Shows a menu of school-related rows; each tap either opens a local screen or builds a
 * query-string URL and opens it in a web view page. Some URLs use the current user's stored record
 * and some use the application's current user id and key. The record is reloaded from the database
 * in every onStart, and onClick reads whatever that reload produced. The exam and class rows need
 * a stored code or class id first; when it is empty they show a toast and open
 * AuthenticationActivity with "from" set to "other" instead.
 */
package com.velsanor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.QYApplication;
import com.app.activity.AuthenticationActivity;
import com.app.activity.BaseActivity;
import com.app.activity.MyClassActivity;
import com.app.activity.MyTableActivity;
import com.app.activity.QYWebviewAvtivity;
import com.app.activity.X5WebViewActivity;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.jaldatia.R;

public class AppMySchoolActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Refreshed in onStart rather than set once in onCreate, so values saved by screens opened
     * from here are picked up on return.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_my_school);
        initTopBar();
        bindClickListeners();
    }

    private void initTopBar() {
        TextView titleTv = (TextView) findViewById(R.id.top_bar_content);
        Button positiveBtn = (Button) findViewById(R.id.top_bar_next);
        titleTv.setText("我的大学");
        positiveBtn.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindClickListeners() {
        // All seven rows share this activity's onClick, which dispatches on the view id; a row not
        // registered here gets no handling even if onClick has a case for it.
        findViewById(R.id.linear_renzheng).setOnClickListener(this);
        findViewById(R.id.linear_myclass).setOnClickListener(this);
        findViewById(R.id.linear_check).setOnClickListener(this);
        findViewById(R.id.linear_table).setOnClickListener(this);
        findViewById(R.id.linear_zhengshu).setOnClickListener(this);
        findViewById(R.id.linear_safe).setOnClickListener(this);
        findViewById(R.id.linear_jiaoxue).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible again, including after returning from
        // AuthenticationActivity, so a newly stored code or class id applies without recreating
        // this screen.
        userInfo = DBHelper.getInstance().getUserById(QYApplication.getCurrentUserId());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.linear_check:
                // The exam page needs the school code; with an empty code the user is sent to
                // verification rather than to the page.
                if (DataUtil.isEmpty(userInfo.getCode())) {
                    ToastUtil.showShort(this, "请先认证学校！");
                    Intent intent = new Intent(this, AuthenticationActivity.class);
                    intent.putExtra("from", "other");
                    startActivity(intent);
                } else {
                    // Phone and code are concatenated into the query string exactly as stored.
                    String kaoshiUrl = "http://moodle.campus.example/quanyouapi/?username=" + userInfo.getPhone() + "&xuehao=" + userInfo.getCode();
                    QYWebviewAvtivity.openPage(this, kaoshiUrl);
                }

                break;
            case R.id.linear_myclass:
                // Same gate as the exam row, but keyed on the class id, and it leads to a local
                // screen rather than a web page.
                if (DataUtil.isEmpty(userInfo.getaClassId())) {
                    ToastUtil.showShort(this, "请先认证班级！");
                    Intent intent = new Intent(this, AuthenticationActivity.class);
                    intent.putExtra("from", "other");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, MyClassActivity.class));
                }
                break;
            case R.id.linear_renzheng:
                // Unlike the gated rows, this one passes "myPerson" and starts for a result with
                // request code 10; the updated user data reaches this screen through the onStart
                // reload.
                Intent intent = new Intent(this, AuthenticationActivity.class);
                intent.putExtra("from", "myPerson");
                startActivityForResult(intent,10);
                break;
            case R.id.linear_jiaoxue:
                String username;
                // Real name is preferred and user name is the fallback, e.g. an empty real name
                // and user name "abc" give username "abc".
                if(!DataUtil.isEmpty(userInfo.getRealName())){
                    username=userInfo.getRealName();
                }else{
                    username=userInfo.getUserName();
                }
                // Identity and access key come from QYApplication, not from userInfo, so only the
                // name part depends on the database record.
                String jiaoxueUrl = "http://auth.campus.example/BBB/bbbController/phoneDoLogin.do?username="+username+"&personId="+QYApplication.getCurrentUserId()+"&accessToken="+QYApplication.getCurrentUserKey();
                // Lollipop and newer use the system WebView page, older devices the X5 one
                if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
                    QYWebviewAvtivity.openPage(this, jiaoxueUrl);
                }else {
                    X5WebViewActivity.openPage(this, jiaoxueUrl);
                }
                break;
            case R.id.linear_table:
                // The timetable opens without any verification check.
                startActivity(new Intent(this, MyTableActivity.class));
                break;
            case R.id.linear_zhengshu:
                // Uses the stored person id directly; no code or class check is applied.
                String zhengshuUrl = "http://certs.campus.example:8000/mycertificate?personid=" + userInfo.getPersonId();
                QYWebviewAvtivity.openPage(this, zhengshuUrl);
                break;
            case R.id.linear_safe:
                // Fixed page that carries no user data.
                String url = "http://wap.campus.example/#/university/safe";
                QYWebviewAvtivity.openPage(this,url);
                break;
        }
    }
}
