/*
 * Builds the query strings for new-student registration pages and opens, in a web view, the page
 * of whichever school row is tapped. On create it reads the current user from the local database,
 * taking the account code as studentNo along with the phone. It then uses LitePal to look up saved
 * registration rows by that phone. If a row exists, its notice code, registration code and student
 * name go into extra parameters; otherwise only phone and studentNo are sent. A user whose phone
 * is null gets a dialog that cannot be cancelled, and its only button leads to login.
 */
package com.velsanor.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.AppUtil;
import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.activity.QYWebviewAvtivity;
import com.app.tools.util.DataUtil;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.NewStudentMess;
import com.jaldatia.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.litepal.crud.DataSupport;

public class NewStudengJoinActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Registration rows matching the user's phone. Only the first row is read, and whether the
     * list is empty decides if extraParams is appended. It stays null when the phone is null.
     */
    private List<NewStudentMess> studentMessages;
    /**
     * Starts empty, so when no user is found the lookup still runs, using an empty phone.
     */
    private String userPhone = "";

    /**
     * Holds phone and studentNo. With phone p and code c it reads "phone=p&studentNo=c".
     */
    private String baseParams;
    /**
     * Begins with "&" so it can be appended directly after baseParams.
     */
    private String extraParams;
    private String phoneUtf8;
    /**
     * The Raw fields hold the database values with null replaced by an empty string. The fields
     * without that suffix hold the strings that go into the URL.
     */
    private String registCodeRaw = "";
    private String noticeCodeRaw = "";
    private String studentNameRaw = "";
    private String noticeCode;
    private String registCode;
    private String studentName;
    private String studentNo;

    /**
     * Student data is loaded before any click listener is bound, because onClick reads
     * studentMessages and the two parameter strings built there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_studeng_join);
        loadStudentInfo();

        initTitleBar();
        bindClickListeners();

    }

    /**
     * 加载填写信息的学生的信息
     */
    private void loadStudentInfo() {
        // studentNo becomes an empty string when there is no user or the user's code is empty.
        UserInfo user = DBHelper.getInstance().getUserById(QYApplication.getCurrentUserId());
        if (user != null && !DataUtil.isEmpty(user.getCode())) {
            try {
                // Encoding to UTF-8 and decoding back gives a string equal to the code. The catch
                // exists only because these calls declare UnsupportedEncodingException.
                byte[] bytes = user.getCode().getBytes("UTF-8");
                studentNo = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            studentNo = "";
        }

        if (user != null) {
            userPhone = user.getPhone();
            if (userPhone == null) {
                // Its only button calls AppUtil.goToLogin, and setCancelable(false) means back
                // cannot dismiss it.
                new AlertDialog.Builder(this).setTitle("提醒").setMessage("请重新登录！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override

                            public void onClick(DialogInterface dialog, int which) {

                                AppUtil.getInstance().goToLogin(NewStudengJoinActivity.this);

                            }
                        }).setCancelable(false).show();
            } else {
                try {
                    byte[] bytes = userPhone.getBytes("UTF-8");
                    phoneUtf8 = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        if (userPhone != null) {
            studentMessages = DataSupport.where("registPhone=?", userPhone).find(NewStudentMess.class);
            // Only the first matching row is used. Each null field becomes an empty string before
            // the same UTF-8 round trip.
            if (studentMessages.size() != 0) {
                if (studentMessages.get(0).getNoticeCode() == null) {
                    noticeCodeRaw = "";
                } else {
                    noticeCodeRaw = studentMessages.get(0).getNoticeCode();
                }
                if (studentMessages.get(0).getRegistCode() == null) {
                    registCodeRaw = "";
                } else {
                    registCodeRaw = studentMessages.get(0).getRegistCode();
                }
                if (studentMessages.get(0).getStudentName() == null) {
                    studentNameRaw = "";
                } else {
                    studentNameRaw = studentMessages.get(0).getStudentName();
                }
                try {
                    byte[] bytes = studentNameRaw.getBytes("UTF-8");
                    byte[] bytes1 = registCodeRaw.getBytes("UTF-8");
                    byte[] bytes2 = noticeCodeRaw.getBytes("UTF-8");
                    studentName = new String(bytes, "UTF-8");
                    registCode = new String(bytes1, "UTF-8");
                    noticeCode = new String(bytes2, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // Values are joined without URL-encoding, so they appear in the query exactly as stored.
        baseParams = "phone=" + phoneUtf8 + "&studentNo=" + studentNo;
        extraParams = "&noticeCode=" + noticeCode + "&registCode=" + registCode + "&studentName=" + studentName;
    }

    private void bindClickListeners() {
        findViewById(R.id.rel_mnsf).setOnClickListener(this);
        findViewById(R.id.rel_fzdx).setOnClickListener(this);
        findViewById(R.id.rel_ygxy).setOnClickListener(this);
        findViewById(R.id.rel_zzwy).setOnClickListener(this);
        findViewById(R.id.rel_xmcszy).setOnClickListener(this);
        findViewById(R.id.rel_zzcszy).setOnClickListener(this);
    }


    private void initTitleBar() {
        TextView topBarContent = (TextView) this.findViewById(R.id.top_bar_content);
        Button topBarNext = (Button) this.findViewById(R.id.top_bar_next);

        topBarContent.setText("新生报到");
        topBarNext.setVisibility(View.GONE);

        this.findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }


    /**
     * Each of the six rows maps to one school's registration page. All of them send baseParams,
     * and extraParams is added only when a saved registration row was found.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_mnsf:
                if (studentMessages.size() != 0) {
                    QYWebviewAvtivity.start(this, "http://www.enroll.example/reg/10402/s10402-index.html?" + baseParams + extraParams);
                } else
                    QYWebviewAvtivity.start(this, "http://www.enroll.example/reg/10402/s10402-index.html?" + baseParams);
                break;
            case R.id.rel_fzdx:
                if (studentMessages.size() != 0) {
                    QYWebviewAvtivity.start(this, "http://www.enroll.example/reg/10386/s10386-index.html?" + baseParams + extraParams);
                } else {
                    QYWebviewAvtivity.start(this, "http://www.enroll.example/reg/10386/s10386-index.html?" + baseParams);

                }
                break;
            case R.id.rel_ygxy:
                if (studentMessages.size() != 0) {
                    QYWebviewAvtivity.start(this, "http://www.enroll.example/reg/fzygxy/sfzygxy-index.html?" + baseParams + extraParams);
                } else {
                    QYWebviewAvtivity.start(this, "http://www.enroll.example/reg/fzygxy/sfzygxy-index.html?" + baseParams);

                }
                break;
            case R.id.rel_zzwy:
                if (studentMessages.size() != 0) {
                    QYWebviewAvtivity.start(this, "http://www.enroll.example/reg/14117/s14117-index.html?" + baseParams + extraParams);
                } else {
                    QYWebviewAvtivity.start(this, "http://www.enroll.example/reg/14117/s14117-index.html?" + baseParams);

                }
                break;
            case R.id.rel_xmcszy:
                if (studentMessages.size() != 0) {
                    QYWebviewAvtivity.start(this, "http://www.enroll.example/reg/13973/s13973-index.html?" + baseParams + extraParams);
                } else {
                    QYWebviewAvtivity.start(this, "http://www.enroll.example/reg/13973/s13973-index.html?" + baseParams);

                }
                break;
            case R.id.rel_zzcszy:
                if (studentMessages.size() != 0) {
                    QYWebviewAvtivity.start(this, "http://www.enroll.example/reg/14110/s14110-index.html?" + baseParams + extraParams);
                } else {
                    QYWebviewAvtivity.start(this, "http://www.enroll.example/reg/14110/s14110-index.html?" + baseParams);

                }
                break;


        }
    }

}
