/*
 * Shows one meeting fetched by its ID and drives registration, QR-scan sign-in, agenda sign-in for
 * project meetings, and linking a group circle. onCreate reads the meeting ID and the ISPROJECT
 * flag, builds the top bar and views, shows a spinner, then posts the meeting-info request. Its
 * callback fills the views and starts parsing the rich content on a background thread, and the
 * handler delivers the parsed text back to the UI. The text of enterStateView doubles as state,
 * because onClick compares it to choose between registering, scanning or only showing a toast.
 * Results from the scanner, the theme picker and the project dialog return through
 * onActivityResult and are told apart by the request-code fields.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.chat.activities.ForwardMessageActivity;
import com.app.dialog.DialogHelper;
import com.app.tools.ActionDispatcher;
import com.app.tools.util.ToastUtil;
import com.app.view.FlowLayout;
import com.app.vo.GetMeetingInfo;
import com.app.vo.Meeting;
import com.app.vo.UserInfo;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.velsanor.activities.RingTeamInfoActivity;
import com.mining.app.zxing.MipcaActivityCapture;
import com.mining.app.zxing.QrCodeEncoder;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;
import com.jaldatia.widget.ShareDialog;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 会议详情页
 */
public class MeetingDetailActivity extends Activity implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private TextView enterStateView;
    private TextView attenNameView;
    private TextView signNumView;
    private FlowLayout attendeeLayout;
    private TextView groupView;

    /**
     * Boxed counters that stay null until the meeting info arrives; register and signIn raise them
     * locally after a success so the counter text updates without reloading.
     */
    private Integer regNumber;     //会议报名数
    private Integer arrNumber;    //实际到会数
    /**
     * Both hold eight-digit yyyyMMdd values parsed to int, so equal numbers mean the same calendar
     * day in the device time zone, whatever the time of day.
     */
    private int holdDate;
    private int todayDate;

    private ProgressDialog progressDialog;

    private String meetingId;     //会议ID
    private String personId = "";    //发起人ID
    private String ringThemeId = "";
    private String curMeetingStatus;   //会议状态

    private Meeting meeting;
    /**
     * Guards the share button, because meeting is only assigned inside the load callback.
     */
    private boolean meetingLoaded = false;
    private boolean isHoldToday;
    private Spanned htmlContent;

    /**
     * Built during construction, so it posts to the main thread that creates the activity. Any
     * message, whatever its what value, shows htmlContent and dismisses the spinner; this is the
     * normal end of the loading spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MeetingDetailActivity.this.contentView
                    .setText(htmlContent);
            MeetingDetailActivity.this.progressDialog
                    .dismiss();
        }
    };

    /**
     * Day-only pattern, so formatting two timestamps and comparing the results ignores the hour.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * The three request codes let onActivityResult tell the scanner, the theme picker and the
     * project dialog apart.
     */
    private int scanRequestCode = 0;     //二维码扫描请求码；
    private int relateRequestCode = 1;
    private int projectRequestCode = 2;     //会议签到请求码；
    /**
     * Set only in project mode from the meeting info, and null before that; it is passed to the
     * project dialog and sent as metId in signInProject.
     */
    private String specMetId;     //会议签到需要的会议ID；

    /************************* override *************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        QYApplication.emptyText = "会议详情页";
        setContentView(R.layout.activity_meeting);
        // The last stored user row; signInProject reads its phone number for both the agenda map
        // and the request.
        userInfo = DataSupport.findLast(UserInfo.class);

        Intent intent = getIntent();
        meetingId = intent.getStringExtra("meetingId");
        // Must be read before initViews, which uses it at once to hide the QR row, and before the
        // share listener reads it.
        isProject = intent.getBooleanExtra("ISPROJECT", false);
        initTopBar();
        initViews();
        // Runs last, because the response callback writes into the views that initViews looks up.
        loadMeetingInfo(meetingId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /************************* init *************************/
    private boolean isProject;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.meeting_theme);
        attenNameView = (TextView) findViewById(R.id.atten_name);
        enterStateView = (TextView) findViewById(R.id.enterState);
        contentView = (TextView) findViewById(R.id.meeting_ctx);
        signNumView = (TextView) findViewById(R.id.sign_num);
        attendeeLayout = (FlowLayout) findViewById(R.id.tv_attent_name);
        groupView = (TextView) findViewById(R.id.tv_meeting_group);

        // 设定点击事件
        findViewById(R.id.rel_meeting_group).setOnClickListener(this);
        findViewById(R.id.attent_rel).setOnClickListener(this);

        // 二维码
        RelativeLayout codeR = (RelativeLayout) findViewById(R.id.meet_code);
        TextView codeT = (TextView) findViewById(R.id.tv_code);

        // Project meetings hide the row that opens the meeting's QR code page.
        codeR.setOnClickListener(this);
        if (isProject) {
            codeR.setVisibility(View.GONE);
        } else {
            codeR.setVisibility(View.VISIBLE);
        }
        // Shown here and dismissed by the handler after the content is parsed, or by the error
        // branches of the load request.
        progressDialog = DialogHelper.createSpinnerDialog(this, "努力加载中···", false);
        progressDialog.show();
    }

    private void initTopBar() {
        TextView topBarContent = (TextView) findViewById(R.id.top_bar_content);
        Button button = (Button) findViewById(R.id.top_bar_next);
        ImageView iv = (ImageView) findViewById(R.id.top_bar_next_iv);
        iv.setImageResource(R.drawable.meeting_share);

        topBarContent.setText("会议详情");
        button.setVisibility(View.GONE);
        iv.setVisibility(View.VISIBLE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the meeting has loaded do nothing. The share target link is built
                // from the meeting ID, and project meetings use a different path prefix.
                if (MeetingDetailActivity.this.meetingLoaded) {
                    ShareDialog.ShareBean shareBean = new ShareDialog.ShareBean();
                    shareBean.setTitle("来自" + meeting.getTitle() + "的会议分享");
                    shareBean.setContent(meeting.getContent());
                    if (isProject) {
                        shareBean.setTargetUrl(ActionDispatcher.buildUrl("meetinglist/isProject"
                                + meeting.getId()));

                    } else {
                        shareBean.setTargetUrl(ActionDispatcher.buildUrl("meetinglist/" + meeting.getId()));
                    }
                    shareBean.setShareType("会议分享");
                    shareBean.setStyle(1);
                    ForwardMessageActivity.start(MeetingDetailActivity.this, shareBean);
                }
            }
        });
    }

    /************************* Request *************************/
    /**
     * 加载会议详情数据
     */
    private void loadMeetingInfo(String meetingId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("meetingId", meetingId);
        // Posts the meeting ID; the reply is mapped by Gson onto GetMeetingInfo, whose errcode of
        // 0 means success.
        HttpHelper.postSigned(this, "http://api.meetings.example/userCenter/API/v3/meeting/getMeetingInfo.do?", map, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (response != null) {
                    Gson gson = new Gson();
                    GetMeetingInfo meetingInfoBean = gson.fromJson(response, GetMeetingInfo.class);
                    String errcodeStr = meetingInfoBean.getErrmsg();
                    // On failure, the server's errmsg is shown and the spinner is dismissed here,
                    // because loadContentHtml never runs and so the handler never fires.
                    if (meetingInfoBean.getErrcode() == 0) {
                        meeting = meetingInfoBean.getMeeting();

                        final String content = meeting.getContent();
                        meetingLoaded = true;
                        String title = meeting.getTitle();
                        titleView.setText(title);

                        attenNameView.setText(meeting.getUserName());

                        regNumber = meeting.getRegNumber();
                        arrNumber = meeting.getArrNumber();

                        // When the hold day equals today, the label becomes the scan-to-sign-in
                        // action with its icon. setCompoundDrawables draws nothing unless the
                        // bounds are set, hence the setBounds call with the minimum size.
                        Long holdTimeLong = meeting.getHoldTime();
                        if (holdTimeLong != null) {
                            String time = dateFormat.format(new Date(holdTimeLong));
                            holdDate = Integer.valueOf(time);
                            todayDate = Integer.valueOf(dateFormat.format(System.currentTimeMillis()));
                            if (holdDate == todayDate) {
                                enterStateView.setText("扫描签到");

                                Drawable signDrawable = getResources().getDrawable(R.drawable.meeting_sacn);
                                signDrawable.setBounds(0, 0, signDrawable.getMinimumWidth(), signDrawable.getMinimumHeight());
                                enterStateView.setCompoundDrawables(null, signDrawable, null,
                                        null);
                                isHoldToday = true;
                            }
                        }
                        // Checked after the date test so that it overrides it: for a meeting held
                        // today with status "2", the label ends as signed-in, and a click only
                        // shows a toast.
                        curMeetingStatus = meeting.getCurMeetingStatus();   //0,1,2
                        if (curMeetingStatus.equals("1")) {
                            enterStateView.setText("已报名");
                        } else if (curMeetingStatus.equals("2")) {
                            enterStateView.setText("已签到");
                        }

                        // Project mode overwrites every label set above, and onClick ignores the
                        // label in that mode. The counter shows only the registration count there;
                        // otherwise it shows arrived/registered, for example 签到人数:3/10.
                        if (isProject) {
                            specMetId = meeting.getSpecMetId();
                            enterStateView.setText("会议签到");
                            signNumView.setText("报到人数:" + String.valueOf(regNumber));
                        } else {
                            signNumView.setText("签到人数:" + String.valueOf(arrNumber) + "/" + String.valueOf(regNumber));
                        }

                        // Parsing runs in the background, and the spinner stays up until the
                        // handler shows the result.
                        loadContentHtml(content);
                        personId = meeting.getPersonId();

                        // A linked circle always reads as the meeting circle. With none linked,
                        // the initiator, matched by person ID, is offered the relate label.
                        // onClick branches on the same ringThemeId and personId values.
                        if (meeting.getRingThemeId() != null) {
                            ringThemeId = meeting.getRingThemeId();
                            groupView.setText("会议组圈");
                        } else if (meeting.getPersonId().equals(AppCache.getPersonId2())) {
                            groupView.setText("关联组圈");
                        } else {
                            groupView.setText("会议组圈");
                        }

                        // One single-line TextView is added per attendee, using realName when it
                        // is non-empty and userName otherwise. Project mode names everyone;
                        // otherwise only entries with meetingStatus "2" get a name.
                        List<Meeting.ArrPersonEntity> arrPersonEntity = meeting.getArrPerson();
                        if (arrPersonEntity.size() != 0) {
                            for (int i = 0; i < arrPersonEntity.size(); i++) {
                                TextView nameText = new TextView(MeetingDetailActivity.this);
                                nameText.setTextSize(16);
                                nameText.setPadding(0, 0, 24, 0);
                                nameText.setTextColor(Color.rgb(38, 126, 233));
                                nameText.setSingleLine();

                                if (isProject) {
                                    if (arrPersonEntity.get(i).getRealName() != null && !arrPersonEntity.get(i).getRealName().equals("")) {
                                        nameText.setText(arrPersonEntity.get(i).getRealName());
                                    } else {
                                        nameText.setText(arrPersonEntity.get(i).getUserName());
                                    }
                                    nameText.setEllipsize(TextUtils.TruncateAt.END);
                                    attendeeLayout.addView(nameText);
                                } else {
                                    // 只显示已签到的人的名字
                                    if (arrPersonEntity.get(i).getMeetingStatus().equals("2")) {
                                        if (arrPersonEntity.get(i).getRealName() != null && !arrPersonEntity.get(i).getRealName().equals("")) {
                                            nameText.setText(arrPersonEntity.get(i).getRealName());
                                        } else {
                                            nameText.setText(arrPersonEntity.get(i).getUserName());
                                        }
                                    }
                                    nameText.setEllipsize(TextUtils.TruncateAt.END);
                                    attendeeLayout.addView(nameText);
                                }

                            }
                        }
                    } else {
                        ToastUtil.showShort(MeetingDetailActivity.this, errcodeStr);
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MeetingDetailActivity.this, R.string.server_is_busy, Gravity.TOP);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 解析网页
     */
    private void loadContentHtml(final String url) {
        // The ImageGetter fetches every img source synchronously through URL.getContent. That is
        // network I/O, which Android forbids on the main thread, so parsing runs here and the
        // result reaches the views through the handler.
        new Thread() {
            @Override
            public void run() {
                htmlContent = Html.fromHtml(url, new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        try {
                            InputStream is = (InputStream) new URL(source).getContent();
                            Drawable drawable = Drawable.createFromStream(is, "src");
                            drawable.setBounds(0, 0,
                                    drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                            is.close();
                            return drawable;
                        } catch (Exception e) {
                            // A failed image fetch returns null, so the rest of the HTML still
                            // parses.
                            return null;// 错误做不处理
                        }
                    }
                }, null);

                handler.sendEmptyMessage(1);
            }
        }.start();
    }


    /**
     * 报名
     */
    private void register() {
        // Re-shows the spinner; both the response and the error path dismiss it.
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("meetingId", meetingId);
        HttpHelper.postSigned(this, "http://api.meetings.example/userCenter/API/v3/meeting/registration.do?", map, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                progressDialog.dismiss();
                if (response != null) {
                    JSONObject dataJson;
                    try {
                        dataJson = new JSONObject(response);
                        int errcode = dataJson.getInt("errcode");
                        String errmsg = dataJson.getString("errmsg");
                        if (errcode == 0) {
                            enterStateView.setText("已报名");
                            enterStateView.setTextColor(Color.GRAY);
                            // A local increment only. The counter is rewritten in the same
                            // arrived/registered format used for non-project meetings.
                            regNumber = regNumber + 1;
                            signNumView.setText("签到人数:" + String.valueOf(arrNumber) + "/" + String.valueOf(regNumber));
                            ToastUtil.showShort(MeetingDetailActivity.this, errmsg);
                        } else {
                            ToastUtil.showShort(MeetingDetailActivity.this, errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MeetingDetailActivity.this, R.string.server_is_busy, Gravity.TOP);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 签到
     */
    private void signIn(String signMeetId) {
        // Unlike register, no spinner is shown for this request.
        HashMap<String, String> map = new HashMap<>();
        map.put("meetingId", signMeetId);
        HttpHelper.postSigned(this, "http://api.meetings.example/userCenter/API/v3/meeting/signIn.do?", map, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (response != null) {
                    JSONObject dataJson;
                    try {
                        dataJson = new JSONObject(response);
                        int errcode = dataJson.getInt("errcode");
                        String errmsg = dataJson.getString("errmsg");
                        if (errcode == 0) {
                            enterStateView.setText("已签到");
                            enterStateView.setTextColor(Color.GRAY);
                            // Arrivals always rise by one. Registrations also rise when the status
                            // was "0", because signing in without registering counts as both: 3/10
                            // becomes 4/11 for status "0", but 4/10 for status "1".
                            arrNumber = arrNumber + 1;
                            if (curMeetingStatus.equals("0")) {
                                regNumber = regNumber + 1;
                            }
                            signNumView.setText("签到人数:" + String.valueOf(arrNumber) + "/" + String.valueOf(regNumber));
                        } else {
                            ToastUtil.showShort(MeetingDetailActivity.this, errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MeetingDetailActivity.this, R.string.server_is_busy, Gravity.TOP);
            }
        });
    }

    private UserInfo userInfo;

    /**
     * 会议项目的签到
     */
    private void signInProject(String url, String id) {
        // 会议模型
        Map<String, String> agenda = new HashMap<String, String>();
        // The agenda entry is sent with a fixed operType of "4" and the user's phone number.
        agenda.put("metId", specMetId);
        agenda.put("operType", "4");
        agenda.put("agendaId", id);
        agenda.put("mobile", userInfo.getPhone());
        List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
        listMap.add(agenda);
        // Gson serialises the one-element list as [ {...} ], and the substring drops the outer
        // brackets, so bizParms carries a single JSON object rather than an array.
        String bizParms = new Gson().toJson(listMap);
        bizParms = bizParms.substring(1, bizParms.length() - 1);

        Map<String, String> newMap = new HashMap<String, String>();
        newMap.put("bizParms", bizParms);
        newMap.put("phone", userInfo.getPhone());


        Log.e("newMap=", bizParms + userInfo.getPhone() + url);

        // Posts to the URL that the project dialog returned as its result, not to a fixed
        // endpoint; on success a fixed confirmation toast replaces the server's message.
        HttpHelper.postRequest(this, url, newMap, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                if (response != null) {
                    JSONObject dataJson;
                    try {
                        dataJson = new JSONObject(response);
                        int errcode = dataJson.getInt("errcode");
                        String errmsg = dataJson.getString("errmsg");
                        if (errcode == 0) {
                            ToastUtil.showShort(MeetingDetailActivity.this, "签到成功");
                        } else {
                            ToastUtil.showShort(MeetingDetailActivity.this, errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MeetingDetailActivity.this, R.string.server_is_busy, Gravity.TOP);
            }
        });
    }

    /************************* Result *************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and every caller is expected to return a "result"
        // string extra.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            // Meeting QR codes carry the prefix QYMeetingId# in front of the ID, so
            // "QYMeetingId#123" signs in to meeting 123. A scanned code without the prefix falls
            // through to the generic scan result page.
            if (requestCode == scanRequestCode && result.startsWith("QYMeetingId#")) {    //说明这个是会议的二维码

                String signMeetId = result.replace("QYMeetingId#", "");
                signIn(signMeetId);
            } else if (requestCode == relateRequestCode) {
                // The picker returns the new circle's ID. Updating the label and ringThemeId means
                // the next click opens the circle instead of the picker.
                ringThemeId = result;
                groupView.setText("会议组圈");
            } else if (requestCode == projectRequestCode) {
                // 从ProjectDialogActivity来 会议项目的签到
                String id = bundle.getString("projectId");
                // For this code, result holds the request URL and projectId holds the agenda ID
                // used in signInProject.
                signInProject(result, id);
                Log.e("resultid=", result);
            } else {
                // 跳转到二维码详情页
                SacnResultActivity.start(this, result);
            }
        }
    }

    /************************* callback *************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_meeting_group:
                // An empty ringThemeId means no circle is linked. Only the initiator, whose
                // personId matches the cached ID, may open the linker; everyone else gets a toast.
                if (ringThemeId.equals("")) {
                    if (personId.equals(AppCache.getPersonId2())) {
                        RelateThemeActivity.start(this, relateRequestCode, meetingId);
                    } else {
                        ToastUtil.showShort(MeetingDetailActivity.this, "发起人还没关联组圈");
                    }
                } else {
                    RingTeamInfoActivity.start(this, ringThemeId);
                }
                break;

            case R.id.meet_code:
                CodeActivity.start(this, meetingId, "会议");
                break;

            case R.id.attent_rel:
                // 会议模型
                if (!isProject) {
                    // Dispatch depends on the exact label text, so these strings must match the
                    // ones the load, register and signIn callbacks write.
                    if (enterStateView.getText().toString().trim().equals("报名参与")) {
                        register();
                    } else if (enterStateView.getText().toString().trim().equals("扫描签到")) {
                        Intent intent = new Intent(MeetingDetailActivity.this, MipcaActivityCapture.class);
                        startActivityForResult(intent, scanRequestCode);
                    } else if (enterStateView.getText().toString().trim().equals("已报名")) {
                        ToastUtil.showShort(MeetingDetailActivity.this, "亲，您已经已报名啦！");
                    } else if (enterStateView.getText().toString().trim().equals("已签到")) {
                        ToastUtil.showShort(MeetingDetailActivity.this, "亲，您已经已签到啦！");
                    }
                } else {
                    // 会议项目
                    ProjectDialogActivity.start(this, projectRequestCode, specMetId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a 300-pixel QR code of the meeting ID with the same QYMeetingId# prefix that
     * onActivityResult strips from a scan. A null or blank ID leaves the image empty, but the
     * dialog still opens.
     */
    private void showBarCode() {
        final View v = getLayoutInflater().inflate(R.layout.dialog_bar_code,
                null);
        ImageView iv = (ImageView) v.findViewById(R.id.img_barCode);
        try {
            String content = this.meetingId;
            if (content != null && content.trim().length() > 0) {
                content = "QYMeetingId#" + content;
                Bitmap qrCodeBitmap = QrCodeEncoder.createQrBitmap(
                        content, 300);
                iv.setImageBitmap(qrCodeBitmap);
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(this).setView(
                v).show();

    }
}
