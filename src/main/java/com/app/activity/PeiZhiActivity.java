/*
 * Builds and submits a roll call configuration screen: it reads the launch extras, prefills
 * course, class, teacher, address and three times (course time, roll call start, roll call end)
 * from whichever source entry was passed, then sends the form to the server. A cycle value of "-1"
 * goes through saveRollcall as a single roll call, and "4" goes through addRollcallTask as a
 * recurring task; an rcState of "1" saves for later and "2" publishes or enables at once. The time
 * views, the formatter and the title type are static so that the static adjust methods can shift
 * the other two times when one changes. Before the course table opens, saveTempConfig stores the
 * current times as JSON in AppUtil.userName, and fillFromTableInfo reads them back; a successful
 * submit and onDestroy clear that string.
 */
package com.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.DateTimePickerPopup;
import com.database.CycleList;
import com.database.CyclePeiZhi;
import com.database.bean.DianMingRecord;
import com.database.bean.IsKebiao;
import com.database.bean.MyTableInfo;
import com.database.bean.PeiZhiInfo;
import com.google.gson.Gson;
import com.velsanor.activities.TableDemoActivity;
import com.velsanor.activities.TableInfoActivity;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;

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

/**
 * 点名配置
 */
public class PeiZhiActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set in onCreate to the most recently created screen. addRollcallTask, its callbacks and
     * several toasts use it as their Context in place of this.
     */
    public static PeiZhiActivity instance;
    /**
     * The three time views are static so that adjustFromBegin, adjustFromEnd and adjustFromKcTime
     * can read and rewrite them without an instance. initViews assigns them, so they point at the
     * views of the latest screen.
     */
    private static TextView kcTimeView;
    private static TextView beginTimeView;
    private EditText classInput;
    private DateTimePickerPopup timePicker;
    private EditText teacherCodeInput;
    private EditText addressInput;
    private String title;
    /**
     * An empty string means no existing record. fillFromCopy and fillFromCycle set it. The submit
     * methods send it as rcId or taskId only when it is not empty.
     */
    private String rcId="";
    /**
     * When this is still empty after the fill methods run, initViews hides the course label and
     * shows the free-text course input. For cycle "4", saving or enabling also requires this field
     * and scheduleId to be non-empty.
     */
    private String courseId="";
    private String ibeaconId;
    private String theme;

    /**
     * Compared as a string throughout. "-1" selects the single roll call path and the "发布"
     * wording. "4" selects the recurring task path. For any other value, onClick and
     * showPublishConfirm send nothing on save or confirm.
     */
    private String cycle;
    private TextView courseView;
    private ConstraintLayout courseLayout;
    private EditText teacherInput;
    private RelativeLayout addressLayout;
    private RelativeLayout classLayout;
    private RelativeLayout teacherLayout;
    private boolean isCopy;
    private MyTableInfo.DataEntity tableInfo;
    private DianMingRecord.ListEntity copyRecord;
    /**
     * Set in initViews to "发布" or "生效" depending on cycle, and spliced twice into the confirmation
     * message in showPublishConfirm.
     */
    private String actionLabel;
    /**
     * Static "yyyy-MM-dd HH:mm" formatter, created in initViews. fillFromTableInfo and the three
     * static adjust methods parse and format with it, so it must exist before any of them runs.
     */
    private static SimpleDateFormat dateTimeFormat;
    private EditText kechengInput;
    /**
     * Schedule and course identifiers start as empty strings. Each fill method overwrites them
     * only with non-empty values, and the submit methods include them only when non-empty.
     */
    private String scheduleId="";
    private String scheduleName="";
    private String courseName="";
    /**
     * An existing roll call passed under the "rollcall" extra. When present, onCreate copies its
     * fields into the form after initViews.
     */
    private PeiZhiInfo.ListEntity rollcallEntity;

    /**
     * These three values are passed through unchanged from the extras into both request bodies and
     * into the temporary config. The booleans are sent as "true"/"false" text or as "1"/"0" flags.
     */
    private String ringTheme;
    private boolean pubFlag;
    private boolean standard;


    /**
     * Every extra is read before initTopBar and initViews, because both branch on cycle, title and
     * isCopy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pei_zhi);
        instance = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        title = getIntent().getStringExtra("title");
        isCopy = getIntent().getBooleanExtra("iscopy", false);
        tableInfo = (MyTableInfo.DataEntity) getIntent().getSerializableExtra("tableinfo");
        copyRecord = (DianMingRecord.ListEntity) getIntent().getSerializableExtra("copy");
        ibeaconId = getIntent().getStringExtra("ibeaconId");
        theme = getIntent().getStringExtra("theme");
        cycle = getIntent().getStringExtra("cycle");
        rollcallEntity = (PeiZhiInfo.ListEntity)getIntent().getSerializableExtra("rollcall");

        // The key "ringThem" is spelled the same way in start() and saveTempConfig, so all three
        // must stay in step.
        ringTheme = getIntent().getStringExtra("ringThem");
        pubFlag = getIntent().getBooleanExtra("rcPubFlag",false);
        standard = getIntent().getBooleanExtra("isStandard",false);

        cycleEntity  = (CycleList.ListEntity)getIntent().getSerializableExtra("zidong");

        // Copied into a static field so the static adjust methods can choose the "宿舍" offsets.
        titleType = title;
        initTopBar();
        initViews();
        // Runs after initViews, so any non-empty field of the passed roll call overwrites values
        // set by the copy, table and cycle fills. It does not touch courseId, so the course widget
        // chosen in initViews stays as it is.
        if(!DataUtil.isEmpty(rollcallEntity)){
            fillFromRollcall(rollcallEntity);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private static TextView endTimeView;
    /**
     * Starts as "" and is replaced in onCreate. Only the exact text "宿舍" switches the adjust
     * methods to their longer spacing.
     */
    private static String titleType = "";
    /**
     * Filled from the "zidong" extra. When present, it supplies the task id and fields in
     * fillFromCycle, and it triggers the "dianming" or "zidong" broadcast after a successful
     * submit.
     */
    private CycleList.ListEntity cycleEntity;

    /**
     * Binds the form views, labels the publish button and time hints from cycle, creates the
     * shared formatter, runs the three fill methods in a fixed order, and finally picks which
     * course widget to show.
     */
    private void initViews(){
        classInput = findViewById(R.id.edit_class);
        courseView = findViewById(R.id.edit_kc);
        teacherInput = findViewById(R.id.edit_teacher);
        teacherCodeInput = findViewById(R.id.edit_teacher_code);
        addressInput = findViewById(R.id.edit_address);
        kechengInput = findViewById(R.id.edit_kecheng);

        findViewById(R.id.bt_esc).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);
       TextView tvFB =  findViewById(R.id.bt_fabu);
        tvFB.setOnClickListener(this);
        // The same button text also becomes actionLabel, so the button and the confirmation dialog
        // use one word.
        if(cycle.equals("-1")){
            actionLabel ="发布";
            tvFB.setText("发布");
        }else{
            actionLabel ="生效";
            tvFB.setText("生效");
        }
        TextView tvKcName = findViewById(R.id.tv_name_kc);
        kcTimeView = findViewById(R.id.tv_kc_time);
        beginTimeView = findViewById(R.id.tv_begin_time);
        endTimeView = findViewById(R.id.tv_end_time);
        addressLayout = findViewById(R.id.rel_address);
        classLayout = findViewById(R.id.rel_class);
        courseLayout = findViewById(R.id.rel_kc);
        teacherLayout = findViewById(R.id.rel_teacher);
        kcTimeView.setOnClickListener(this);
        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

        // In cycle mode the pickers and table fill work with times only, so the hints prompt for a
        // roll call time instead of a full date.
        if(!cycle.equals("-1")){
            beginTimeView.setHint("选择开始点名时间");
            endTimeView.setHint("选择开始点名时间");
        }


        // This must come before fillFromCopy, fillFromTableInfo and fillFromCycle, because
        // fillFromTableInfo parses with it and the static adjust methods reuse it later.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(System.currentTimeMillis());
        startDate = date;
        String today = dateTimeFormat.format(date);
        Date nextDate = new Date(date.getTime() + 10 * 60 * 1000);
        Date threeAfterDate = new Date(date.getTime() + 15 * 60 * 1000);

        // Each fill writes only non-empty source fields, so where sources overlap the later one
        // wins field by field. For example, a copy with courseId A followed by a table entry with
        // courseId B leaves B.
        fillFromCopy();
        fillFromTableInfo();
        fillFromCycle();

        // Decides the course widget from the final courseId. Without a course id the user types a
        // name into kechengInput. With one, the name comes from courseView, and the submit methods
        // still prefer kechengInput text if any is present.
        if(courseId.equals("")){
            courseView.setVisibility(View.GONE);
            kechengInput.setVisibility(View.VISIBLE);
        } else {
            courseView.setVisibility(View.VISIBLE);
            kechengInput.setVisibility(View.GONE);
        }
    }
    private Date startDate;

    /**
     * Copies non-empty table entry fields into the form and ids, then derives the three times from
     * the course date and time. Start is set ten minutes before the course and end a hundred
     * minutes after. For a course at 08:00 this gives a start of 07:50 and an end of 09:40. Single
     * mode shows full "yyyy-MM-dd HH:mm" text, while cycle mode shows only "HH:mm".
     */
    private void fillFromTableInfo() {
        if(!DataUtil.isEmpty(tableInfo)){
            if(!DataUtil.isEmpty(tableInfo.getAddr()))
                addressInput.setText(tableInfo.getAddr());
            if(!DataUtil.isEmpty(tableInfo.getSchoolClass()))
                classInput.setText(tableInfo.getSchoolClass());
            if(!DataUtil.isEmpty(tableInfo.getCourseName()))
                courseView.setText(tableInfo.getCourseName());
            if(!DataUtil.isEmpty(tableInfo.getTeacherName()))
                teacherInput.setText(tableInfo.getTeacherName());
            if(!DataUtil.isEmpty(tableInfo.getCourseId()))
                courseId=tableInfo.getCourseId();
            if(!DataUtil.isEmpty(tableInfo.getScheduleId()))
                scheduleId=tableInfo.getScheduleId();
            if(!DataUtil.isEmpty(tableInfo.getScheduleName()))
                scheduleName=tableInfo.getScheduleName();
            if(!DataUtil.isEmpty(tableInfo.getCourseName()))
                courseName=tableInfo.getCourseName();
            if(!DataUtil.isEmpty(tableInfo.getCourseDate()) && !DataUtil.isEmpty(tableInfo.getCourseTime())) {
                try {
                    // The course date and time are joined with a space so the "yyyy-MM-dd HH:mm"
                    // formatter can parse them. If parsing fails, the stack trace is printed and
                    // the time views keep their earlier text.
                    Date courseDate = dateTimeFormat.parse(tableInfo.getCourseDate() + " " + tableInfo.getCourseTime());
                    long beginTime = courseDate.getTime() - 10 * 60 * 1000;
                    long endTime = courseDate.getTime() + 100*60 * 1000;
                    SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat("HH:mm");
                    String beginString;
                    String endString;
                    String courseString;
                    if(cycle.equals("-1")) {
                        beginString = dateTimeFormat.format(new Date(beginTime));
                        endString = dateTimeFormat.format(new Date(endTime));
                        courseString = dateTimeFormat.format(courseDate);
                    }else{
                        beginString = dateTimeFormat2.format(new Date(beginTime));
                        endString = dateTimeFormat2.format(new Date(endTime));
                        courseString = dateTimeFormat2.format(courseDate);
                    }
                    beginTimeView.setText(beginString);
                    endTimeView.setText(endString);
                    kcTimeView.setText(courseString);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // 从课表页返回时恢复暂存的时间配置
            if(!DataUtil.isEmpty(AppUtil.userName)){
                // The string is the single JSON object written by saveTempConfig. Its non-empty
                // rcbegin, rcend and eckc values replace the times just derived from the table
                // entry.
                Gson gson = new Gson();
                IsKebiao isKebiao = gson.fromJson(AppUtil.userName,IsKebiao.class);
                if(!DataUtil.isEmpty(isKebiao.getRcbegin()))
                    beginTimeView.setText(isKebiao.getRcbegin());
                if(!DataUtil.isEmpty(isKebiao.getRcend()))
                    endTimeView.setText(isKebiao.getRcend());
                if(!DataUtil.isEmpty(isKebiao.getEckc()))
                    kcTimeView.setText(isKebiao.getEckc());
            }

        }
    }

    /**
     * Prefills from a record being copied. Its three times are epoch milliseconds, and 0 means
     * absent, so a zero time leaves the view unchanged. Taking rcId from the copy makes the submit
     * methods send that id with the request.
     */
    private void fillFromCopy(){
        if(!DataUtil.isEmpty(copyRecord)){
            rcId = copyRecord.getRcId();
            SimpleDateFormat dealFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if(copyRecord.getCourseStart() != 0) {
                String _time = dealFormat.format(new Date(copyRecord.getCourseStart()));
                kcTimeView.setText(_time);
            }
            if(copyRecord.getRcStart() != 0) {
                String _time = dealFormat.format(new Date(copyRecord.getRcStart()));
                beginTimeView.setText(_time);
            }
            if(!DataUtil.isEmpty(copyRecord.getCourseId()))
                courseId=copyRecord.getCourseId();
            if(!DataUtil.isEmpty(copyRecord.getScheduleId()))
                scheduleId=copyRecord.getScheduleId();
            if(!DataUtil.isEmpty(copyRecord.getScheduleName()))
                scheduleName=copyRecord.getScheduleName();
            if(!DataUtil.isEmpty(copyRecord.getCourseName()))
                courseName=copyRecord.getCourseName();
            if(copyRecord.getRcEnd() != 0) {
                String _time = dealFormat.format(new Date(copyRecord.getRcEnd()));
                endTimeView.setText(_time);
            }
            if(!DataUtil.isEmpty(copyRecord.getRcAddr()))
                addressInput.setText(copyRecord.getRcAddr());
            if(!DataUtil.isEmpty(copyRecord.getAclass()))
                classInput.setText(copyRecord.getAclass());
            if(!DataUtil.isEmpty(copyRecord.getCourseName()))
                courseView.setText(copyRecord.getCourseName());
            if(!DataUtil.isEmpty(copyRecord.getTeacherName()))
                teacherInput.setText(copyRecord.getTeacherName());

        }
    }
    /**
     * Prefills from an existing recurring task. Its times are strings copied into the views as
     * they are, with no parsing. Its task id becomes rcId, which addRollcallTask then sends as
     * taskId.
     */
    private void fillFromCycle(){
        if(!DataUtil.isEmpty(cycleEntity)){
            rcId = cycleEntity.getTaskId();
            if(!DataUtil.isEmpty(cycleEntity.getCourseStartTime()))
            kcTimeView.setText(cycleEntity.getCourseStartTime());
            if(!DataUtil.isEmpty(cycleEntity.getRcStartTime()))
            beginTimeView.setText(cycleEntity.getRcStartTime());
            if(!DataUtil.isEmpty(cycleEntity.getCourseId()))
                courseId=cycleEntity.getCourseId();
            if(!DataUtil.isEmpty(cycleEntity.getScheduleId()))
                scheduleId=cycleEntity.getScheduleId();
            if(!DataUtil.isEmpty(cycleEntity.getScheduleName()))
                scheduleName=cycleEntity.getScheduleName();
            if(!DataUtil.isEmpty(cycleEntity.getCourseName()))
                courseName=cycleEntity.getCourseName();
            if(!DataUtil.isEmpty(cycleEntity.getRcEndTime()))
                endTimeView.setText(cycleEntity.getRcEndTime());
            if(!DataUtil.isEmpty(cycleEntity.getRcAddr()))
                addressInput.setText(cycleEntity.getRcAddr());
            if(!DataUtil.isEmpty(cycleEntity.getAclass()))
                classInput.setText(cycleEntity.getAclass());
            if(!DataUtil.isEmpty(cycleEntity.getCourseName()))
                courseView.setText(cycleEntity.getCourseName());
            if(!DataUtil.isEmpty(cycleEntity.getTeacherName()))
                teacherInput.setText(cycleEntity.getTeacherName());

        }
    }

    /**
     * The header reads as a one-off roll call, marked as a copy when isCopy is set, unless cycle
     * is not "-1", in which case it reads as the recurring configuration. The next button is
     * always hidden, and the back area only finishes the screen.
     */
    private void initTopBar(){
        TextView topBarContent = findViewById(R.id.top_bar_content);
        Button nextBtn = findViewById(R.id.top_bar_next);
        if(cycle.equals("-1")) {
            if (isCopy) {
                topBarContent.setText("发起" + title + "点名(复制)");
            } else {
                topBarContent.setText("发起" + title + "点名");
            }
        }else{
            topBarContent.setText("周期点名配置");
        }
        nextBtn.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and then still passes the event to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the inputs needed to rebuild this screen after the course table is visited. Gson
     * turns the one-element list into text such as [{"cycle":"-1"}], and the substring drops the
     * outer brackets, leaving {"cycle":"-1"}, which is a single object that Gson can read back as
     * IsKebiao. The booleans are stored as "true"/"false" text.
     */
    private void saveTempConfig(){
        Map<String,String> bizParms = new HashMap<>();
        bizParms.put("title", title);
        bizParms.put("ibeaconId", ibeaconId);
        bizParms.put("theme", theme);
        bizParms.put("cycle", cycle);

        bizParms.put("rcbegin",beginTimeView.getText().toString());
        bizParms.put("rcend",endTimeView.getText().toString());
        bizParms.put("eckc",kcTimeView.getText().toString());

        bizParms.put("rcPubFlag", pubFlag+"");
        bizParms.put("ringThem", ringTheme);
        bizParms.put("isStandard", standard+"");


        List<Map<String, String>> params = new ArrayList<>();
        params.add(bizParms);

        Gson gson = new Gson();
        String jsonString = gson.toJson(params);
        AppUtil.userName = jsonString.substring(1,jsonString.length()-1);
    }

    /**
     * Sends a single roll call. Callers pass rcstate "1" to save for later and "2" to publish. The
     * rcId parameter shadows the field, so the dialog path can pass the server's task id in its
     * place.
     */
    private void saveRollcall(final String rcstate, String rcId){
        Map<String, String> bizPrams = new HashMap<>();
        bizPrams.put("rcName", theme);
        bizPrams.put("rcType", "1");


        bizPrams.put("ibconId",ibeaconId);
        bizPrams.put("ringtheme",ringTheme);
        bizPrams.put("standard",standard+"");
        if(!DataUtil.isEmpty(courseId)){
            bizPrams.put("courseId",courseId);
        }
        if(!DataUtil.isEmpty(scheduleId)){
            bizPrams.put("scheduleId",scheduleId);
        }
        if(!DataUtil.isEmpty(scheduleName)){
            bizPrams.put("scheduleName",scheduleName);
        }

        // The server receives the times with seconds added. A view showing "… 07:50" is sent as "…
        // 07:50:00". Blank views are left out entirely.
        if(!kcTimeView.getText().toString().trim().equals(""))
            bizPrams.put("courseStart", kcTimeView.getText().toString()+":00");
        if(!beginTimeView.getText().toString().trim().equals(""))
            bizPrams.put("rcStart", beginTimeView.getText().toString()+":00");
        if(!endTimeView.getText().toString().trim().equals(""))
            bizPrams.put("rcEnd", endTimeView.getText().toString()+":00");
        if(!addressInput.getText().toString().trim().equals(""))
            bizPrams.put("rcAddr", addressInput.getText().toString().trim());
        if(!DataUtil.isEmpty(classInput.getText().toString().trim()))
            bizPrams.put("aclass", classInput.getText().toString().trim());
        // Sent only if either course widget has text. The typed kechengInput value takes
        // precedence over the courseView label.
        if(!DataUtil.isEmpty(courseView.getText().toString().trim())
        || !DataUtil.isEmpty(kechengInput.getText().toString().trim()))
            bizPrams.put("courseName", !DataUtil.isEmpty(kechengInput.getText().toString().trim())
                    ? kechengInput.getText().toString().trim() : courseView.getText().toString().trim());
        if(!DataUtil.isEmpty(teacherInput.getText().toString().trim()))
            bizPrams.put("teacherName", teacherInput.getText().toString().trim());

        //点名人ID
        bizPrams.put("createPersonId", AppCache.getPersonId2());
        bizPrams.put("rcState", rcstate);
        // An empty id leaves rcId out of the request.
        if(!rcId.equals(""))
            bizPrams.put("rcId",rcId);
        // The boolean becomes "1" or "0" under the lower-case key rcpubflag. The recurring task
        // request uses rcPubFlag instead.
        if(pubFlag) bizPrams.put("rcpubflag","1");
        else bizPrams.put("rcpubflag","0");

        List<Map<String, String>> params = new ArrayList<>();
        params.add(bizPrams);

        Gson gson = new Gson();
        String jsonString = gson.toJson(params);
        // The same bracket stripping as in saveTempConfig turns the list into one JSON object.
        // That object is then sent as the single form field bizParms.
        String bizParms = jsonString.substring(1,jsonString.length()-1);
        Map<String, String> _params = new HashMap<>();
        _params.put("bizParms", bizParms);

        HttpHelper.postSigned(this, "https://app.campus.example/userCenter/API/v3/rollcall/saveRollcall.do", _params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                // The response is handled as text.
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // An empty response is ignored. Otherwise an errcode of 0 means success, and any
                // other code shows the server's errmsg. The org.json parse is what can throw the
                // JSONException caught below.
                if(!DataUtil.isEmpty(response)) {
                    try {
                        Gson gson = new Gson();
                        Response2 response2 = gson.fromJson(response,Response2.class);
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode  = response2.getErrcode();
                        if(errcode == 0){
                            final Response2.Rollcall rollcall = response2.getData();
                            // After a save for later, the dialog offers to publish now. That route
                            // goes through showPublishConfirm with the returned task id, which
                            // calls saveRollcall again with "2" once the user confirms. The other
                            // choice keeps the record unpublished and closes the flow.
                            if (rcstate.equals("1")) {// 稍后发布
                                AlertDialog.Builder builder = new AlertDialog.Builder(PeiZhiActivity.this);
                                builder.setMessage("点名已经创建成功，是否马上发布，发布后，信息将不能修改，同时关联组圈的成员将会收到点名提醒。")
                                        .setCancelable(false)
                                        .setPositiveButton("立即发布", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, int id) {
                                                if (rollcall != null) {
                                                    showPublishConfirm(rollcall.getTaskId());
                                                }
                                            }
                                        })
                                        .setNegativeButton("延后发布", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                ToastUtil.showShort(PeiZhiActivity.this,"保存成功！");
                                                // Listeners for "dianming" are notified only when an
                                                // existing copy or cycle entry was the source.
                                                if (!DataUtil.isEmpty(copyRecord) || !DataUtil.isEmpty(cycleEntity)) {
                                                    Intent intent = new Intent();
                                                    intent.setAction("dianming");
                                                    sendBroadcast(intent);
                                                }
                                                // The entry screens of this flow are closed along
                                                // with this one, so the user lands past the whole
                                                // creation sequence.
                                                DianMingFirstActivity.instance.finish();
                                                if (MyTableActivity.instance != null) {
                                                    MyTableActivity.instance.finish();
                                                }
                                                if (TableDemoActivity.instance != null) {
                                                    TableDemoActivity.instance.finish();
                                                }
                                                if (TableInfoActivity.instance != null) {
                                                    TableInfoActivity.instance.finish();
                                                }
                                                finish();
                                            }
                                        }).show();
                                AlertDialog alert = builder.create();

                            } else{
                                ToastUtil.showShort(PeiZhiActivity.this,("发布成功！"));
                                if (!DataUtil.isEmpty(copyRecord) || !DataUtil.isEmpty(cycleEntity)) {
                                    Intent intent = new Intent();
                                    intent.setAction("dianming");
                                    sendBroadcast(intent);
                                }
                                DianMingFirstActivity.instance.finish();
                                if (MyTableActivity.instance != null) {
                                    MyTableActivity.instance.finish();
                                }
                                if (TableDemoActivity.instance != null) {
                                    TableDemoActivity.instance.finish();
                                }
                                if (TableInfoActivity.instance != null) {
                                    TableInfoActivity.instance.finish();
                                }
                                finish();
                            }
                            // show() does not block, so this runs right after the dialog appears,
                            // before the user picks a button. Either way, the stored temporary
                            // config is cleared on success.
                            AppUtil.userName= "";
                        }else{
                            ToastUtil.showShort(PeiZhiActivity.this ,response2.getErrmsg());
                        }
                    }catch (JSONException ex){
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure shows the generic busy message, and the form stays
                // as it was so the user can retry.
                ToastUtil.showShort(PeiZhiActivity.this ,R.string.server_is_busy);
            }
        });
    }

    /**
     * Sends a recurring roll call task. It uses different keys from saveRollcall: ibeacon,
     * rcCycle, personId, rcStartTime, rcEndTime, courseStartTime and rcPubFlag. Its times are sent
     * as the views show them, with no seconds appended. exId, when not empty, identifies the task
     * to update.
     */
    private void addRollcallTask(String rcstate, String exId){
        Map<String, String> bizPrams = new HashMap<>();
        bizPrams.put("rcName", theme);
        bizPrams.put("rcType", "1");
        bizPrams.put("standard",standard+"");
        if(!DataUtil.isEmpty(courseId)){ bizPrams.put("courseId",courseId);}
        if(!DataUtil.isEmpty(scheduleId)){ bizPrams.put("scheduleId",scheduleId);}
        if(!DataUtil.isEmpty(scheduleName)){ bizPrams.put("scheduleName",scheduleName);}

        if(!DataUtil.isEmpty(courseView.getText().toString().trim())
                || !DataUtil.isEmpty(kechengInput.getText().toString().trim()))
            bizPrams.put("courseName", !DataUtil.isEmpty(kechengInput.getText().toString().trim())
                    ? kechengInput.getText().toString().trim() : courseView.getText().toString().trim());
        bizPrams.put("ibeacon",ibeaconId);
        bizPrams.put("rcCycle",cycle);
        bizPrams.put("ringtheme",ringTheme);
        if(!beginTimeView.getText().toString().trim().equals(""))
            bizPrams.put("rcStartTime", beginTimeView.getText().toString());
        if(!endTimeView.getText().toString().trim().equals(""))
            bizPrams.put("rcEndTime", endTimeView.getText().toString());
        if(!DataUtil.isEmpty(classInput.getText().toString().trim()))
            bizPrams.put("aclass", classInput.getText().toString().trim());
        if(!DataUtil.isEmpty(teacherInput.getText().toString().trim()))
            bizPrams.put("teacherName", teacherInput.getText().toString().trim());
        if(!kcTimeView.getText().toString().trim().equals(""))
            bizPrams.put("courseStartTime", kcTimeView.getText().toString());
        if(!addressInput.getText().toString().trim().equals(""))
            bizPrams.put("rcAddr", addressInput.getText().toString().trim());

        //点名人ID
        bizPrams.put("personId", AppCache.getPersonId2());
        bizPrams.put("rcState", rcstate);
        // rcstate "1" (save for later) sends enabled "0". Any other state, such as "2" from the
        // confirm dialog, sends "1".
        if(rcstate.equals("1")){
            bizPrams.put("enabled", "0");
        }else{
            bizPrams.put("enabled", "1");
        }

        if(!exId.equals(""))
            bizPrams.put("taskId", exId);

        if(pubFlag) bizPrams.put("rcPubFlag","1");
        else bizPrams.put("rcPubFlag","0");


        List<Map<String, String>> params = new ArrayList<>();
        params.add(bizPrams);
        Gson gson = new Gson();
        String jsonString = gson.toJson(params);
        // The body is built the same way as in saveRollcall: a one-element list is serialized and
        // its brackets are stripped to leave a single object.
        String bizParms = jsonString.substring(1,jsonString.length()-1);
        Map<String, String> _params = new HashMap<>();
        _params.put("bizParms", bizParms);

        HttpHelper.postSigned(PeiZhiActivity.instance, "https://app.campus.example/userCenter/API/v3/rollcall/addRollcallTask.do", _params, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // The response is parsed as CyclePeiZhi. An errcode of 0 is success, and any other
                // code shows errmsg. A successful reply carries the task whose id the enable-now
                // button passes to showPublishConfirm.
                if(!DataUtil.isEmpty(response)) {
                   Gson gson = new Gson();
                   CyclePeiZhi peiZhi = gson.fromJson(response,CyclePeiZhi.class);
                    int errcode  = peiZhi.getErrcode();
                    if(errcode == 0){
                        final CyclePeiZhi.RollcallTaskEntity rollcallTask = peiZhi.getRollcallTask();
                        // This mirrors the single roll call dialog, using the "生效" wording.
                        // Deferring still closes the flow, and the "zidong" broadcast is sent only
                        // when an existing cycle entry was edited.
                        if (rcstate.equals("1")) {// 稍后发布
                            AlertDialog.Builder builder = new AlertDialog.Builder(PeiZhiActivity.instance);
                            builder.setMessage("点名已经创建成功，是否马上生效，生效后，信息将不能修改，同时关联组圈的成员将会收到点名提醒。")
                                    .setCancelable(false)
                                    .setPositiveButton("立即生效", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int id) {
                                            if (rollcallTask!= null) {
                                                showPublishConfirm(rollcallTask.getTaskId());
                                            }
                                        }
                                    })
                                    .setNegativeButton("延后生效", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            ToastUtil.showShort( PeiZhiActivity.instance,"保存成功！");
                                            DianMingFirstActivity.instance.finish();
                                            if (MyTableActivity.instance != null) {
                                                MyTableActivity.instance.finish();
                                            }
                                            if (TableDemoActivity.instance != null) {
                                                TableDemoActivity.instance.finish();
                                            }
                                            if (TableInfoActivity.instance != null) {
                                                TableInfoActivity.instance.finish();
                                            }
                                            if (!DataUtil.isEmpty(cycleEntity)) {
                                                Intent intent = new Intent();
                                                intent.setAction("zidong");
                                                sendBroadcast(intent);
                                            }
                                            finish();
                                        }
                                    }).show();
                            AlertDialog alert = builder.create();

                        } else{
                            ToastUtil.showShort(PeiZhiActivity.instance,"生效成功！");
                            DianMingFirstActivity.instance.finish();
                            if (MyTableActivity.instance != null) {
                                MyTableActivity.instance.finish();
                            }
                            if (TableDemoActivity.instance != null) {
                                TableDemoActivity.instance.finish();
                            }
                            if (TableInfoActivity.instance != null) {
                                TableInfoActivity.instance.finish();
                            }
                            if (!DataUtil.isEmpty(cycleEntity)) {
                                Intent intent = new Intent();
                                intent.setAction("zidong");
                                sendBroadcast(intent);
                            }
                            finish();
                        }
                        // As in saveRollcall, this runs as soon as the dialog is shown, clearing
                        // the temporary config on any successful reply.
                        AppUtil.userName="";
                    }else{
                        ToastUtil.showShort( PeiZhiActivity.instance ,peiZhi.getErrmsg());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort( PeiZhiActivity.instance ,R.string.server_is_busy);
            }
        });
    }

    /**
     * Fills the form from an existing roll call. Its three time values are passed to new Date and
     * shown as "yyyy-MM-dd HH:mm". If courseView was hidden by initViews, the name placed there is
     * still sent as courseName whenever kechengInput is empty.
     */
    private void fillFromRollcall(PeiZhiInfo.ListEntity classDate){
        SimpleDateFormat dealFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if(!DataUtil.isEmpty(classDate.getCourseStart())) {
            String _time = dealFormat.format(new Date(classDate.getCourseStart()));
            this.kcTimeView.setText(_time);
        }
        if(!DataUtil.isEmpty(classDate.getRcStart())) {
            String _time = dealFormat.format(new Date(classDate.getRcStart()));
            this.beginTimeView.setText(_time);
        }
        if(!DataUtil.isEmpty(classDate.getRcEnd())) {
            String _time = dealFormat.format(new Date(classDate.getRcEnd()));
            this.endTimeView.setText(_time);
        }
        if(!DataUtil.isEmpty(classDate.getRcAddr())) {
            this.addressInput.setText(classDate.getRcAddr());
        }
        if(!DataUtil.isEmpty(classDate.getAclass())) {
            this.classInput.setText(classDate.getAclass());
        }
        if(!DataUtil.isEmpty(classDate.getCourseName())) {
            this.courseView.setText(classDate.getCourseName());
        }
        if(!DataUtil.isEmpty(classDate.getTeacherName())) {
            this.teacherInput.setText(classDate.getTeacherName());
        }

    }

    /**
     * Launches this screen with every extra that onCreate reads. The recurring task entry travels
     * under the key "zidong", and the ring theme under "ringThem". Any source entry may be null,
     * in which case its fill method does nothing.
     */
    public static void start(Context context, PeiZhiInfo.ListEntity classDate, MyTableInfo.DataEntity tableInfo, DianMingRecord.ListEntity copy, CycleList.ListEntity listEntity, String title, String ibeaconId, String theme, String cycle, boolean iscopy, String ringTheme, boolean rcPubFlag,boolean isStandard) {
        Intent intent = new Intent(context, PeiZhiActivity.class);
        intent.putExtra("rollcall", classDate);
        intent.putExtra("tableinfo", tableInfo);
        intent.putExtra("copy", copy);
        intent.putExtra("title", title);
        intent.putExtra("ibeaconId", ibeaconId);
        intent.putExtra("theme", theme);
        intent.putExtra("cycle",cycle);
        intent.putExtra("iscopy",iscopy);
        intent.putExtra("ringThem",ringTheme);
        intent.putExtra("rcPubFlag",rcPubFlag);
        intent.putExtra("isStandard",isStandard);
        intent.putExtra("zidong",listEntity);
        context.startActivity(intent);
    }

    /**
     * Launches for a result with only the roll call, table entry, copy record, title, beacon id,
     * theme and copy flag. The boolean extras it omits are read back as false by onCreate.
     */
    public static void startForResult(Activity context, int requestCode,PeiZhiInfo.ListEntity classDate ,MyTableInfo.DataEntity tableInfo, DianMingRecord.ListEntity copy, String title,  String ibeaconId, String theme, boolean iscopy) {
        Intent intent = new Intent(context, PeiZhiActivity.class);
        intent.putExtra("rollcall", classDate);
        intent.putExtra("tableinfo", tableInfo);
        intent.putExtra("copy", copy);
        intent.putExtra("title", title);
        intent.putExtra("ibeaconId", ibeaconId);
        intent.putExtra("theme", theme);
        intent.putExtra("iscopy",iscopy);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Routes every clicked view. Save and publish run validateInput first, and the time views open
     * the picker for that view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_esc:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                // Cancelling needs confirmation. Only the positive button closes the screen, and
                // the negative one leaves the form untouched.
                builder1.setMessage("您确定取消配置吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
                AlertDialog alert1 = builder1.create();
                break;
            case R.id.bt_save:
                //保存模式
                if (validateInput()) {
                    // Save for later sends rcState "1". The recurring path additionally refuses to
                    // send until both courseId and scheduleId are set, which normally happens
                    // through a table entry or an existing task.
                    if (cycle.equals("-1")) {/// 单次
                        saveRollcall("1", rcId);
                    }else if (cycle.equals("4")) {
                        if(!DataUtil.isEmpty(courseId) && !DataUtil.isEmpty(scheduleId))
                        addRollcallTask("1",rcId);
                        else
                            ToastUtil.showShort(instance,"请选择课程");
                    }
                }
                break;
            case R.id.bt_fabu:
                if (validateInput()) {
                    // Publishing goes through the confirmation dialog with the current rcId, which
                    // is empty for a new record, so the server creates one.
                    showPublishConfirm(rcId);
                }
                break;
            case R.id.rel_kc://课程
                // The times are stashed before the course table opens, so that fillFromTableInfo
                // can restore them when this screen is built again with the chosen table entry.
                saveTempConfig();
              Intent intent = new Intent(this,MyTableActivity.class);
              startActivity(intent);
                break;
            case R.id.tv_kc_time:
                showTimePicker(kcTimeView, "点名类型");
                break;
            case R.id.tv_begin_time:
                showTimePicker(beginTimeView,"开始点名");
                break;
            case R.id.tv_end_time:
                showTimePicker(endTimeView,"结束点名");
                break;
        }
    }

    /**
     * Asks once more before an irreversible publish or enable. On confirmation it repeats the same
     * cycle branch as save, but with state "2". The id is either the field rcId (from the publish
     * button) or the task id returned by a save for later.
     */
    private void showPublishConfirm(final String _rcId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(actionLabel+"后信息将不能修改,同时关联组圈的成员将会收到点名提醒，是否确定"+actionLabel+"?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(cycle.equals("-1")) {
                            saveRollcall("2", _rcId);
                        }else if (cycle.equals("4")){
                            if(!DataUtil.isEmpty(courseId) && !DataUtil.isEmpty(scheduleId))
                            addRollcallTask("2",_rcId);
                            else
                                ToastUtil.showShort(instance,"请选择课程");
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
        AlertDialog alert = builder.create();
    }

    /**
     * Opens the date and time popup bound to the clicked view. The current time is passed as
     * "yyyyMMddHHmmss" text, and the cycle value is passed along too. The popup is 90% of the
     * display width, so a 1080-pixel screen gives 972. This window's alpha is set to 0.5 before
     * the popup is centred on the root view.
     */
    private void showTimePicker(TextView clickView, String timeType) {
        Date currentTime = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTimeStr = df.format(currentTime);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        timePicker = new DateTimePickerPopup(this, currentTimeStr, clickView, timeType , cycle);
        timePicker.setWidth(width * 9 / 10);
        timePicker.setFocusable(false);
        timePicker.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.5f;
        this.getWindow().setAttributes(lp);
        timePicker.showAtLocation((View) this.findViewById(R.id.root), Gravity.CENTER, 0, 0);
    }

    private boolean validateInput() {
        if(!cycle.equals(-1)) {
            // A blank start or end time stops the submit with a toast.
            if (beginTimeView.getText().toString().trim().equals("")) {
                ToastUtil.showShort(instance, "请输入点名开始时间");
                return false;
            }
            if (endTimeView.getText().toString().trim().equals("")) {
                ToastUtil.showShort(instance, "请输入点名结束时间");
                return false;
            }
        }

        // The end time must not lie in the past. For example, at 10:00 an end of 09:40 gives
        // compareTo > 0 and is rejected. Text that does not parse as "yyyy-MM-dd HH:mm", such as
        // the time-only values of cycle mode, only prints a stack trace and validation passes.
        try {
            SimpleDateFormat dealFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date _nowDate = new Date(System.currentTimeMillis());
            Date _timeDate = dealFormat.parse(endTimeView.getText().toString());
            if(_nowDate.compareTo(_timeDate)>0){
                ToastUtil.showShort(this, "结束时间不能晚于当前时间");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Recomputes end and course time from a new start. For "宿舍", a start of 21:00 gives a course
     * time of 21:10 and an end of 21:40. Otherwise a start of 08:00 gives a course time of 08:10
     * and an end of 08:15. If the start text does not parse with the shared formatter, nothing
     * changes.
     */
    public static void adjustFromBegin(){
        try{
            Date beginDate = dateTimeFormat.parse(beginTimeView.getText().toString());
            if(titleType.equals("宿舍")){
                endTimeView.setText(dateTimeFormat.format(new Date(beginDate.getTime() + 40*60*1000)));
                kcTimeView.setText(dateTimeFormat.format(new Date(beginDate.getTime() + 10*60 * 1000)));
            }else{
                endTimeView.setText(dateTimeFormat.format(new Date(beginDate.getTime() + 15*60*1000)));
                kcTimeView.setText(dateTimeFormat.format(new Date(beginDate.getTime() + 10*60 * 1000)));
            }
        }catch (ParseException ex){
            ex.printStackTrace();
        }
    }

    /**
     * The inverse of adjustFromBegin, keeping the same spacing. For "宿舍", an end of 21:40 gives a
     * start of 21:00 and a course time of 21:10. Otherwise an end of 08:15 gives a start of 08:00
     * and a course time of 08:10.
     */
    public static void adjustFromEnd(){
        try{
            Date endDate = dateTimeFormat.parse(endTimeView.getText().toString());
            if(titleType.equals("宿舍")){
                beginTimeView.setText(dateTimeFormat.format(new Date(endDate.getTime() - 40*60*1000)));
                kcTimeView.setText(dateTimeFormat.format(new Date(endDate.getTime() - 30*60 * 1000)));
            }else{
                beginTimeView.setText(dateTimeFormat.format(new Date(endDate.getTime() - 15*60*1000)));
                kcTimeView.setText(dateTimeFormat.format(new Date(endDate.getTime() - 5*60 * 1000)));
            }
        }catch (ParseException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Works from the course time, which always sits ten minutes after the start. For "宿舍", 21:10
     * gives a start of 21:00 and an end of 21:40. Otherwise 08:10 gives a start of 08:00 and an
     * end of 08:15. The three adjust methods agree, so any one time determines the other two.
     */
    public static void adjustFromKcTime(){
        try{
            Date kcDate = dateTimeFormat.parse(kcTimeView.getText().toString());
            if(titleType.equals("宿舍")){
                beginTimeView.setText(dateTimeFormat.format(new Date(kcDate.getTime() - 10*60*1000)));
                endTimeView.setText(dateTimeFormat.format(new Date(kcDate.getTime() + 30*60 * 1000)));
            }else{
                beginTimeView.setText(dateTimeFormat.format(new Date(kcDate.getTime() - 10*60*1000)));
                endTimeView.setText(dateTimeFormat.format(new Date(kcDate.getTime() + 5*60 * 1000)));
            }
        }catch (ParseException ex){
            ex.printStackTrace();
        }
    }


    /**
     * The Gson target for the saveRollcall reply. Only errcode, errmsg and the task id inside data
     * are read. An errcode missing from the JSON stays 0, which the caller treats as success.
     */
    class Response2 {

        private Rollcall data;
        private String errmsg;
        private int errcode;

        public Rollcall getData() {
            return data;
        }

        public void setData(Rollcall data) {
            this.data = data;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public int getErrcode() {
            return errcode;
        }

        public void setErrcode(int errcode) {
            this.errcode = errcode;
        }

        /**
         * The saved roll call as returned by the server. Its times are long values, matching the
         * millisecond times read from copy records.
         */
        public class Rollcall {

            private String rcName;
            private String rcType;
            private long courseStart;
            private String courseName;
            private long rcStart;
            private String rcAddr;
            private String aclass;
            private long rcEnd;
            private String taskId;
            private String teacherName;
            private long createTime;
            private String scheduleId;
            private String scheduleName;
            private String courseId;
            private String rcId;

            public String getRcName() {
                return rcName;
            }

            public void setRcName(String rcName) {
                this.rcName = rcName;
            }

            public String getRcType() {
                return rcType;
            }

            public void setRcType(String rcType) {
                this.rcType = rcType;
            }

            public long getCourseStart() {
                return courseStart;
            }

            public void setCourseStart(long courseStart) {
                this.courseStart = courseStart;
            }

            public String getCourseName() {
                return courseName;
            }

            public void setCourseName(String courseName) {
                this.courseName = courseName;
            }

            public long getRcStart() {
                return rcStart;
            }

            public void setRcStart(long rcStart) {
                this.rcStart = rcStart;
            }

            public String getRcAddr() {
                return rcAddr;
            }

            public void setRcAddr(String rcAddr) {
                this.rcAddr = rcAddr;
            }

            public String getAclass() {
                return aclass;
            }

            public void setAclass(String aclass) {
                this.aclass = aclass;
            }

            public long getRcEnd() {
                return rcEnd;
            }

            public void setRcEnd(long rcEnd) {
                this.rcEnd = rcEnd;
            }

            public String getTaskId() {
                return taskId;
            }

            public void setTaskId(String taskId) {
                this.taskId = taskId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getScheduleId() {
                return scheduleId;
            }

            public void setScheduleId(String scheduleId) {
                this.scheduleId = scheduleId;
            }

            public String getScheduleName() {
                return scheduleName;
            }

            public void setScheduleName(String scheduleName) {
                this.scheduleName = scheduleName;
            }

            public String getCourseId() {
                return courseId;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public String getRcId() {
                return rcId;
            }

            public void setRcId(String rcId) {
                this.rcId = rcId;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the stashed temporary config so that a later visit does not restore times from
        // this screen.
        super.onDestroy();
        AppUtil.userName="";
    }
}
