/*
 * Lets the user set a begin time, an end time, an optional course or activity start time and an
 * address for a rollcall, then saves or publishes it through one of two signed POST requests. The
 * intent extra "cycle" picks the path: "-1" sends a one-off rollcall through saveRollcall, and any
 * other value sends a recurring task through addRollcallTask. The same value also drives the
 * labels, hints and validation. Fields are pre-filled from a copied record, then a recurring task,
 * then a rollcall entity, so each later source overwrites the fields it has values for. Saving
 * sends state "1" and then offers to publish, while publishing goes through showPublishConfirm and
 * sends state "2". The time views and date format are static so the static helpers that derive one
 * end of the time window from the other can reach the open screen.
 */
package com.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.app.activity.BaseActivity;
import com.app.activity.DianMingFirstActivity;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.DateTimePickerPopup;
import com.blankj.utilcode.util.LogUtils;
import com.database.CycleList;
import com.database.CyclePeiZhi;
import com.database.bean.DianMingRecord;
import com.database.bean.MyTableInfo;
import com.database.bean.PeiZhiInfo;
import com.database.bean.TableInfo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.lib.net.ApiResult;
import com.jaldatia.lib.util.MessageUtil;
import com.jaldatia.user.AppCache;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own View.OnClickListener, so one switch in onClick handles the three buttons and the
 * three time fields.
 */
public class DianMingPeiZhiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate assigns the newest screen here, so code without a reference to the activity can
     * reach it.
     */
    public static DianMingPeiZhiActivity instance = null;
    /**
     * Static copy of title for setEndTimeFromBegin and setBeginTimeFromEnd, which have no
     * instance; "宿舍" selects the 40-minute gap there.
     */
    private static String currentTitle = "";
    private String title;
    private boolean isCopy;
    private String ibeaconId;
    private String theme;
    /**
     * Compared with "-1" throughout: that value means one-off, and anything else means a recurring
     * task. Every check calls equals on it, so the extra must be present.
     */
    private String cycle;//-1:不循环

    private RelativeLayout addressLayout;
    private EditText addressEdit;

    /**
     * Static so the static time helpers can read and write them; they point at the views of the
     * most recently initialised screen.
     */
    private static TextView beginTimeView;
    private static TextView endTimeView;
    private static TextView courseTimeView;

    private Date currentDate;

    /**
     * Assigned with the pattern "yyyy-MM-dd HH:mm" in initViews; the static helpers need initViews
     * to have run before they parse with it.
     */
    private static SimpleDateFormat dateFormat;

    private DateTimePickerPopup timePopup;

    /**
     * When non-null, its values pre-fill the form and a successful request broadcasts the
     * "dianming" action.
     */
    private DianMingRecord.ListEntity copyRecord;
    /**
     * Read from the "zidong" extra; when non-null it pre-fills the form and a successful request
     * broadcasts the "zidong" action.
     */
    private CycleList.ListEntity autoTask;

    /**
     * Empty means no existing record. It is set from copyRecord's rcId or autoTask's taskId, and
     * saveRollcall (as rcId) and addRollcallTask send it only when it is non-empty.
     */
    private String taskId = "";//修改标识

    /**
     * Read from the extra spelled "ringThem" and sent unchanged as "ringtheme" to both endpoints.
     */
    private String ringTheme;

    /**
     * Also inserted twice into the publish confirmation message, so it matches the button: "发布"
     * for one-off, "生效" for recurring.
     */
    private String statusText;//按钮上的状态文字

    /**
     * Sent as "1" or "0", under "rcpubflag" for one-off saves and "rcPubFlag" for recurring tasks.
     */
    private boolean publishFlag;

    /**
     * Sent as the string "true" or "false" through string concatenation.
     */
    private boolean isStandard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_ming_pei_zhi);
        instance = this;
        // Keeps the soft keyboard hidden when the window gains focus, so the address field does
        // not open it on entry.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Every extra is read before the views are built, because initTopBar and initViews branch
        // on title, cycle and isCopy, and the fill methods use copyRecord and autoTask.
        title = getIntent().getStringExtra("title");
        isCopy = getIntent().getBooleanExtra("iscopy", false);
        copyRecord = (DianMingRecord.ListEntity) getIntent().getSerializableExtra("copy");
        ibeaconId = getIntent().getStringExtra("ibeaconId");
        theme = getIntent().getStringExtra("theme");
        cycle = getIntent().getStringExtra("cycle");//-1:不循环
        PeiZhiInfo.ListEntity rollcall = (PeiZhiInfo.ListEntity) getIntent().getSerializableExtra("rollcall");

        ringTheme = getIntent().getStringExtra("ringThem");

        publishFlag = getIntent().getBooleanExtra("rcPubFlag", false);

        isStandard = getIntent().getBooleanExtra("isStandard", false);

        autoTask = (CycleList.ListEntity) getIntent().getSerializableExtra("zidong");

        currentTitle = title;

        // Order matters here. initViews fills from copyRecord and then autoTask, and
        // fillFromRollcall runs last, so later sources overwrite earlier ones. When both records
        // are given, taskId ends up from autoTask.
        initTopBar();
        initViews();
        fillFromRollcall(rollcall);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initViews() {

        addressEdit = (EditText) findViewById(R.id.edit_address);

        findViewById(R.id.bt_esc).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);

        TextView fabuTextView = ((TextView) findViewById(R.id.bt_fabu));
        fabuTextView.setOnClickListener(this);
        // The publish button label and statusText follow cycle, so the confirmation dialog later
        // uses the same word as the button.
        if (cycle.equals("-1")) {
            statusText = "发布";
            fabuTextView.setText("发布");
        } else {
            statusText = "生效";
            fabuTextView.setText("生效");
        }

        beginTimeView = (TextView) findViewById(R.id.tv_begin_time);

        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        courseTimeView = (TextView) findViewById(R.id.tv_kc_time);
        TextView courseNameView = (TextView) findViewById(R.id.tv_name_kc);
        ConstraintLayout courseLayout = (ConstraintLayout) findViewById(R.id.rel_jiuqin);
        View ling_11 = (View) findViewById(R.id.ling_11);
        addressLayout = (RelativeLayout) findViewById(R.id.rel_address);

        beginTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        courseTimeView.setOnClickListener(this);

        // Recurring tasks replace the default hints of both time fields.
        if (!cycle.equals("-1")) {
            beginTimeView.setHint("选择开始点名时间");
            endTimeView.setHint("选择开始点名时间");
        }
        // Only "活动" and "宿舍" show the optional start-time row and its divider, each with its own
        // label and hint. Other titles hide the row, so courseStart is sent only if a fill method
        // has written text into the hidden view.
        if (title.equals("活动")) {
            courseLayout.setVisibility(View.VISIBLE);
            ling_11.setVisibility(View.VISIBLE);
            courseNameView.setText("活动开始");
            courseTimeView.setHint("选择活动开始时间(选填)");
        } else if (title.equals("宿舍")) {
            courseLayout.setVisibility(View.VISIBLE);
            ling_11.setVisibility(View.VISIBLE);
            courseNameView.setText("就寝开始");
            courseTimeView.setHint("选择就寝开始时间(选填)");
        } else {
            courseLayout.setVisibility(View.GONE);
            ling_11.setVisibility(View.GONE);
        }

        // Assigns the shared static format that setEndTimeFromBegin and setBeginTimeFromEnd parse
        // and format with.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        currentDate = new Date(System.currentTimeMillis());//获取当前时间
        dateFormat.format(currentDate);

        Date date10 = new Date(currentDate.getTime() + 10 * 60 * 1000);
        Date date15 = new Date(currentDate.getTime() + 15 * 60 * 1000);

        // Runs after the views are looked up, since both fill methods write into them.
        fillCopyData();
        fillAutoData();
    }

    /**
     * 补充复制点名的数据
     */
    private void fillCopyData() {
        // A stored time of 0 counts as absent and leaves the field on its hint. Other values are
        // epoch milliseconds shown as "yyyy-MM-dd HH:mm". The record's rcId becomes taskId, so
        // later requests carry it.
        if (!DataUtil.isEmpty(copyRecord)) {
            taskId = copyRecord.getRcId();

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            //开始日期
            if (copyRecord.getRcStart() != 0) {
                String dateStr = dateFormat.format(new Date(copyRecord.getRcStart()));
                beginTimeView.setText(dateStr);
            }
            //结束日期
            if (copyRecord.getRcEnd() != 0) {
                String dateStr = dateFormat.format(new Date(copyRecord.getRcEnd()));
                endTimeView.setText(dateStr);
            }
            //课程开始日期
            if (copyRecord.getCourseStart() != 0) {
                String dateStr = dateFormat.format(new Date(copyRecord.getCourseStart()));
                courseTimeView.setText(dateStr);
            }
            //地址
            if (!DataUtil.isEmpty(copyRecord.getRcAddr()))
                addressEdit.setText(copyRecord.getRcAddr());
        }
    }

    /**
     * 补充周期任务的数据
     */
    private void fillAutoData() {
        // Recurring task times are strings and are copied as they are, without parsing. An empty
        // value leaves the field and its hint untouched. This method runs after fillCopyData, so
        // its taskId replaces any copied one.
        if (!DataUtil.isEmpty(autoTask)) {
            taskId = autoTask.getTaskId();
            if (!DataUtil.isEmpty(autoTask.getCourseStartTime())) {
                courseTimeView.setText(autoTask.getCourseStartTime());
            }
            if (!DataUtil.isEmpty(autoTask.getRcStartTime())) {
                beginTimeView.setText(autoTask.getRcStartTime());
            }
            if (!DataUtil.isEmpty(autoTask.getRcEndTime())) {
                endTimeView.setText(autoTask.getRcEndTime());
            }
            if (!DataUtil.isEmpty(autoTask.getRcAddr())) {
                addressEdit.setText(autoTask.getRcAddr());
            }

        }
    }

    private void initTopBar() {
        TextView topBarcontentView = (TextView) findViewById(R.id.top_bar_content);
        Button nextButton = (Button) findViewById(R.id.top_bar_next);

        // One-off rollcalls get a "发起…点名" heading, with "(复制)" added when copying; recurring ones
        // get a fixed configuration heading.
        if (cycle.equals("-1")) {
            if (isCopy) topBarcontentView.setText("发起" + title + "点名(复制)");
            else topBarcontentView.setText("发起" + title + "点名");
        } else {
            topBarcontentView.setText("周期点名配置");
        }


        nextButton.setVisibility(View.GONE);

        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends a one-off rollcall: rcState "1" saves without publishing and "2" publishes, as called
     * from onClick and showPublishConfirm. Blank fields are left out of the map. Times get ":00"
     * seconds appended, so a field ending "08:30" is sent ending "08:30:00".
     */
    private void saveRollcall(final String rcState, final String taskId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("rcName", theme);
        // rcType is "3" for "活动" and "2" for "宿舍"; for any other title the key is omitted.
        if (title.equals("活动")) {
            map.put("rcType", "3");
        } else if (title.equals("宿舍")) {
            map.put("rcType", "2");
        }
        // This method uses the keys "ibconId", "createPersonId", "rcId" and "rcpubflag", while
        // addRollcallTask uses "ibeacon", "personId", "taskId" and "rcPubFlag"; edit each set on
        // its own.
        map.put("ibconId", ibeaconId);
        map.put("ringtheme",ringTheme);
        map.put("standard", isStandard + "");
        if (!beginTimeView.getText().toString().trim().equals("")) {
            map.put("rcStart", beginTimeView.getText().toString() + ":00");
        }
        if (!endTimeView.getText().toString().trim().equals("")) {
            map.put("rcEnd", endTimeView.getText().toString() + ":00");
        }
        if (!courseTimeView.getText().toString().trim().equals("")) {
            map.put("courseStart", courseTimeView.getText().toString() + ":00");
        }
        if (!addressEdit.getText().toString().trim().equals("")) {
            map.put("rcAddr", addressEdit.getText().toString().trim());
        }
        map.put("createPersonId", AppCache.getPersonId2());
        map.put("rcState", rcState);
        // This is the parameter, not the field. After a save it carries the id returned by the
        // server, so publishing targets that rollcall.
        if (!DataUtil.isEmpty(taskId)) {
            map.put("rcId", taskId);
        }

        if (publishFlag)
            map.put("rcpubflag", "1");
        else map.put("rcpubflag", "0");

        // Gson turns the one-element list into "[{...}]"; the substring drops the first and last
        // characters, leaving the single object "{...}" as bizParms.
        List<Map<String, String>> list = new ArrayList<>();
        list.add(map);
        Gson gson = new Gson();
        String tableInfo = gson.toJson(list);
        String bizParms = tableInfo.substring(1, tableInfo.length() - 1);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bizParms", bizParms);
        HttpHelper.postSigned(this, "https://api.rollcall.example/userCenter/API/v3/rollcall/saveRollcall.do",
                params, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error only shows a toast, and the form stays open so the user can
                // retry.
                ToastUtil.showShort(DianMingPeiZhiActivity.this, R.string.server_is_busy);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            // Success is judged by ApiResult. The created rollcall is then read from the
            // response's "Rollcall" object into RollcallData, whose taskId feeds the publish step.
            // A failure shows the server message and keeps the screen open.
            public void handleResponse(String response) {
                LogUtils.e(response);
                ApiResult result = ApiResult.parse(response);
                if (result.isSuccess()) {
                    final RollcallResponse.RollcallData rollcall = JSON.parseObject(
                            JSON.parseObject(response).getString("Rollcall"), RollcallResponse.RollcallData.class);
                    // After a save, a non-cancelable dialog offers to publish now or later.
                    // Publishing now goes through showPublishConfirm, which calls this method
                    // again with state "2" and the returned id.
                    if (rcState.equals("1")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DianMingPeiZhiActivity.this);
                        builder.setMessage("点名已经创建成功，是否马上发布，发布后，信息将不能修改，同时关联组圈的成员将会收到点名提醒。")
                                .setCancelable(false)
                                .setPositiveButton("立即发布", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // If the response held no rollcall, the dialog closes and
                                        // nothing more is sent.
                                        if (rollcall != null) {
                                            showPublishConfirm(rollcall.getTaskId());
                                        }
                                    }
                                })
                                .setNegativeButton("延后发布", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ToastUtil.showShort(DianMingPeiZhiActivity.this, "保存成功！");
                                        if (!DataUtil.isEmpty(copyRecord)) {
                                            Intent intent = new Intent();
                                            intent.setAction("dianming");
                                            sendBroadcast(intent);
                                        }
                                        // Finishes the launching first screen through its static
                                        // instance as well as this one, so neither stays on the
                                        // back stack.
                                        DianMingFirstActivity.instance.finish();
                                        finish();
                                    }
                                })
                                .show();
                        builder.create();


                    } else {
                        // State "2" means the rollcall was published, so the broadcast and the
                        // double finish run without asking anything.
                        ToastUtil.showShort(DianMingPeiZhiActivity.this, "发布成功！");
                        if (!DataUtil.isEmpty(copyRecord)) {
                            Intent intent = new Intent();
                            intent.setAction("dianming");
                            sendBroadcast(intent);
                        }
                        DianMingFirstActivity.instance.finish();
                        finish();

                    }

                } else {
                    MessageUtil.showMessage(DianMingPeiZhiActivity.this, result.getMessage());
                }


            }
        });
    }

    /**
     * Sends a recurring task built from the same fields as saveRollcall, plus rcCycle. Times go
     * out exactly as shown, without ":00" appended, under the keys ending in "Time".
     */
    private void addRollcallTask(final String rcState, final String taskId1) {
        HashMap<String, String> map = new HashMap<>();
        map.put("rcName", theme);
        if (title.equals("活动")) {
            map.put("rcType", "3");
        } else if (title.equals("宿舍")) {
            map.put("rcType", "2");
        }
        map.put("ibeacon", ibeaconId);
        map.put("rcCycle", cycle);
        map.put("ringtheme",ringTheme);
        map.put("standard", isStandard + "");
        if (!beginTimeView.getText().toString().trim().equals("")) {
            map.put("rcStartTime", beginTimeView.getText().toString());
        }
        if (!endTimeView.getText().toString().trim().equals("")) {
            map.put("rcEndTime", endTimeView.getText().toString());
        }
        if (!courseTimeView.getText().toString().trim().equals("")) {
            map.put("courseStartTime", courseTimeView.getText().toString());
        }
        if (!addressEdit.getText().toString().trim().equals("")) {
            map.put("rcAddr", addressEdit.getText().toString().trim());
        }
        map.put("personId", AppCache.getPersonId2());
        map.put("rcState", rcState);

        // enabled mirrors rcState: saving ("1") sends "0", and publishing ("2") sends "1".
        if (rcState.equals("1"))
            map.put("enabled", "0");
        else map.put("enabled", "1");

        // An empty id leaves taskId out, so the request carries no existing task.
        if (!taskId1.equals("")) {
            map.put("taskId", taskId1);
        }

        if (publishFlag)
            map.put("rcPubFlag", "1");
        else map.put("rcPubFlag", "0");

        List<Map<String, String>> list = new ArrayList<>();
        list.add(map);
        Gson gson = new Gson();
        String tableInfo = gson.toJson(list);
        String bizParms = tableInfo.substring(1, tableInfo.length() - 1);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bizParms", bizParms);
        HttpHelper.postSigned(this, "https://api.rollcall.example/userCenter/API/v3/rollcall/addRollcallTask.do",
                params, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(DianMingPeiZhiActivity.this, R.string.server_is_busy);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // An empty response body is ignored without any message. Otherwise the body parses
                // as CyclePeiZhi, where errcode 0 means success and any other code shows errmsg as
                // a toast.
                if (!DataUtil.isEmpty(response)) {
                    CyclePeiZhi result = JSON.parseObject(response, CyclePeiZhi.class);
                    if (result.getErrcode() == 0) {
                        final CyclePeiZhi.RollcallTaskEntity rollcallTask = result.getRollcallTask();
                        // Mirrors the one-off flow: a save offers immediate activation through
                        // showPublishConfirm, which resends with state "2" and the returned task
                        // id.
                        if (rcState.equals("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(DianMingPeiZhiActivity.this);
                            builder.setMessage("点名已经创建成功，是否马上生效，生效后，信息将不能修改，同时关联组圈的成员将会收到点名提醒。")
                                    .setCancelable(false)
                                    .setPositiveButton("立即生效", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            if (rollcallTask != null) {
                                                showPublishConfirm(rollcallTask.getTaskId());
                                            }
                                        }
                                    })
                                    .setNegativeButton("延后生效", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The "zidong" action is broadcast only when an
                                            // existing recurring task was loaded into the form.
                                            if (!DataUtil.isEmpty(autoTask)) {
                                                Intent intent = new Intent();
                                                intent.setAction("zidong");
                                                sendBroadcast(intent);
                                            }
                                            ToastUtil.showShort(DianMingPeiZhiActivity.this, "保存成功！");
                                            DianMingFirstActivity.instance.finish();
                                            finish();

                                        }
                                    })
                                    .show();
                            builder.create();


                        } else {
                            // State "2" means the task is active, so the screens close without
                            // asking anything.
                            ToastUtil.showShort(DianMingPeiZhiActivity.this, "生效成功！");
                            if (!DataUtil.isEmpty(autoTask)) {
                                Intent intent = new Intent();
                                intent.setAction("zidong");
                                sendBroadcast(intent);
                            }
                            DianMingFirstActivity.instance.finish();
                            finish();
                        }
                    } else {
                        ToastUtil.showShort(DianMingPeiZhiActivity.this, result.getErrmsg());
                    }
                }

            }
        });
    }

    /**
     * Runs last in onCreate, so any value it has overrides the copyRecord and autoTask values.
     * Times are read as epoch milliseconds and shown as "yyyy-MM-dd HH:mm". It leaves taskId
     * unchanged, and a null rollcall changes nothing.
     */
    private void fillFromRollcall(PeiZhiInfo.ListEntity rollcall) {
        if (rollcall == null)
            return;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        //开始日期
        if (!DataUtil.isEmpty(rollcall.getRcStart())) {
            String dateStr = dateFormat.format(new Date(rollcall.getRcStart()));
            beginTimeView.setText(dateStr);
        }
        //结束日期
        if (!DataUtil.isEmpty(rollcall.getRcEnd())) {
            String dateStr = dateFormat.format(new Date(rollcall.getRcEnd()));
            endTimeView.setText(dateStr);
        }
        //课程开始日期
        if (!DataUtil.isEmpty(rollcall.getCourseStart())) {
            String dateStr = dateFormat.format(new Date(rollcall.getCourseStart()));
            courseTimeView.setText(dateStr);
        }
        //地址
        if (!DataUtil.isEmpty(rollcall.getRcAddr()))
            addressEdit.setText(rollcall.getRcAddr());
    }

    /**
     * Packs the values onCreate reads into extras. The keys, including "ringThem", "rcPubFlag" and
     * "zidong", must stay in step with onCreate. cycle must be non-null, because the screen calls
     * equals on it.
     */
    public static void start(Context context, PeiZhiInfo.ListEntity rollcall, MyTableInfo.DataEntity info,
                             DianMingRecord.ListEntity copyRecord, CycleList.ListEntity autoTask, String title, String ibeaconId,
                             String theme, String cycle, boolean isCopy, String ringTheme, boolean publishFlag, boolean isStandard) {
        Intent intent = new Intent(context, DianMingPeiZhiActivity.class);
        intent.putExtra("rollcall", rollcall);
        intent.putExtra("tableinfo", info);
        intent.putExtra("copy", copyRecord);
        intent.putExtra("title", title);
        intent.putExtra("ibeaconId", ibeaconId);
        intent.putExtra("theme", theme);
        intent.putExtra("cycle", cycle);
        intent.putExtra("iscopy", isCopy);
        intent.putExtra("ringThem", ringTheme);
        intent.putExtra("rcPubFlag", publishFlag);
        intent.putExtra("isStandard", isStandard);
        intent.putExtra("zidong", autoTask);
        context.startActivity(intent);
    }

    /**
     * Launches the screen for a result, so the caller's onActivityResult receives requestCode when
     * the screen closes.
     */
    public static void startForResult(Activity context, int requestCode, String rcID, String ibconId,
                                      TableInfo info, DianMingRecord.ListEntity copyRecord, String title, boolean isCopy) {
        Intent intent = new Intent(context, DianMingPeiZhiActivity.class);
        intent.putExtra("rcId", rcID);
        intent.putExtra("ibconId", ibconId);
        intent.putExtra("tableinfo", info);
        intent.putExtra("copy", copyRecord);
        intent.putExtra("title", title);
        intent.putExtra("iscopy", isCopy);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save validates first, then sends state "1" with the current taskId to the endpoint
            // that cycle selects.
            case R.id.bt_save:
                if (validateInput()) {

                    if (cycle.equals("-1")) {
                        saveRollcall("1", taskId);//保存
                    } else {
                        addRollcallTask("1", taskId);
                    }
                }
                break;
            // Publish skips the separate save step: after validation it asks for confirmation and
            // sends state "2" directly with the current taskId.
            case R.id.bt_fabu:
                if (validateInput()) {
                    showPublishConfirm(taskId);
                }
                break;
            case R.id.bt_esc:
                // Cancelling asks first. Only the positive button finishes the screen, and the
                // negative one just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您确定取消配置吗？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .show();
                builder.create();
                break;
            // Each time field opens a picker bound to that view, and the label tells the picker
            // which time it sets.
            case R.id.tv_begin_time:
                showTimePicker(beginTimeView, "开始点名");
                break;
            case R.id.tv_end_time:
                showTimePicker(endTimeView, "结束点名");
                break;
            case R.id.tv_kc_time:
                showTimePicker(courseTimeView, "点名类型");
                break;
        }
    }


    /**
     * Shared by the publish button and the post-save dialogs. taskId1 is either the field, when
     * the publish button was pressed, or the id a save just returned. Confirming sends state "2"
     * to the endpoint that cycle selects, and cancel sends nothing.
     */
    private void showPublishConfirm(final String taskId1) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(statusText + "后信息将不能修改,同时关联组圈的成员将会收到点名提醒，是否确定" + statusText + "?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (cycle.equals("-1")) {
                            saveRollcall("2", taskId1);//发布
                        } else {
                            addRollcallTask("2", taskId1);
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
        builder.create();

    }

    /**
     * The picker receives the current time as "yyyyMMddHHmmss", the view to fill, its label and
     * cycle. Its width is nine tenths of the screen in integer math: a 1080-pixel screen gives
     * 1080 * 9 / 10 = 972.
     */
    private void showTimePicker(TextView timeView, String startOrEnd) {
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String str = df.format(date);
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        timePopup = new DateTimePickerPopup(this, str, timeView, startOrEnd, cycle);
        timePopup.setWidth(width * 9 / 10);
        timePopup.setFocusable(false);
        timePopup.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Setting alpha to 0.5 dims the activity window while the popup is shown over the root
        // view.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        timePopup.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);

    }


    /**
     * Recurring tasks need both begin and end text; one-off rollcalls go straight to the end-time
     * check.
     */
    private boolean validateInput() {
        if (!cycle.equals("-1")) {
            if (beginTimeView.getText().toString().trim().equals("")) {
                ToastUtil.showShort(this, "请输入点名开始时间");
                return false;
            }

            if (endTimeView.getText().toString().trim().equals("")) {
                ToastUtil.showShort(this, "请输入点名结束时间");
                return false;
            }
        }
        // For either mode, the end text is parsed as "yyyy-MM-dd HH:mm" and rejected if it is
        // earlier than now; an end equal to now passes. Text that does not parse, including a
        // blank end, throws ParseException, which is caught, so the check is skipped and the
        // method returns true.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date currentTemp = new Date(System.currentTimeMillis());
            Date endTime = dateFormat.parse(endTimeView.getText().toString());

            if (currentTemp.compareTo(endTime) > 0) {//当前时间大于结束时间则报错
                ToastUtil.showShort(this, "结束时间不能早于当前时间");
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Sets end to begin plus 40 minutes for "宿舍", or 15 minutes otherwise, so a begin ending
     * "22:00" gives "22:40" or "22:15". If the begin text does not parse, end is left as it was.
     */
    public static void setEndTimeFromBegin(){
        try {
            Date date = dateFormat.parse(beginTimeView.getText().toString());
            if (currentTitle.equals("宿舍"))
                endTimeView.setText(dateFormat.format(new Date(date.getTime() + 40 * 60 * 1000)));//宿舍默认40分钟
            else endTimeView.setText(dateFormat.format(new Date(date.getTime() + 15 * 60 * 1000)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * The inverse of setEndTimeFromBegin: an end ending "22:40" gives a begin ending "22:00" for
     * "宿舍", or "22:25" otherwise. If the end text does not parse, begin is left as it was.
     */
    public static void setBeginTimeFromEnd() {
        try {
            Date date = dateFormat.parse(endTimeView.getText().toString());
            if (currentTitle.equals("宿舍"))
                beginTimeView.setText(dateFormat.format(new Date(date.getTime() - 40 * 60 * 1000)));//宿舍默认40分钟
            else beginTimeView.setText(dateFormat.format(new Date(date.getTime() - 15 * 60 * 1000)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Response shape for the save call. saveRollcall parses only the nested RollcallData, reading
     * it directly from the "Rollcall" object, so the outer fields are not filled there.
     */
    static class RollcallResponse {
        private RollcallData rollcall;
        private String errmsg;
        private int errcode;

        public RollcallData getRollcall() {
            return rollcall;
        }

        public void setRollcall(RollcallData rollcall) {
            this.rollcall = rollcall;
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
         * fastjson fills this through its setters by property name, so renaming a field or
         * accessor changes which JSON key it reads.
         */
        public static class RollcallData {
            private String rcId;
            private String rcName;
            private long rcStart;
            private String rcStartTime;
            private long rcEnd;
            private String rcEndTime;
            private String courseStartTime;
            private long courseStart;
            /**
             * Read after a successful save and passed to showPublishConfirm; when the whole object
             * is null, the publish step is skipped.
             */
            private String taskId;
            private String rcAddr;
            private long rollcallTime;
            private String ringTheme;
            private String rcState;
            private String createPersonId;
            private String rcType;//点名类型：2-宿舍点名，3-活动点名

            public String getRcId() {
                return rcId;
            }

            public void setRcId(String rcId) {
                this.rcId = rcId;
            }

            public String getRcName() {
                return rcName;
            }

            public void setRcName(String rcName) {
                this.rcName = rcName;
            }

            public long getRcStart() {
                return rcStart;
            }

            public void setRcStart(long rcStart) {
                this.rcStart = rcStart;
            }

            public String getRcStartTime() {
                return rcStartTime;
            }

            public void setRcStartTime(String rcStartTime) {
                this.rcStartTime = rcStartTime;
            }

            public long getRcEnd() {
                return rcEnd;
            }

            public void setRcEnd(long rcEnd) {
                this.rcEnd = rcEnd;
            }

            public String getRcEndTime() {
                return rcEndTime;
            }

            public void setRcEndTime(String rcEndTime) {
                this.rcEndTime = rcEndTime;
            }

            public String getCourseStartTime() {
                return courseStartTime;
            }

            public void setCourseStartTime(String courseStartTime) {
                this.courseStartTime = courseStartTime;
            }

            public long getCourseStart() {
                return courseStart;
            }

            public void setCourseStart(long courseStart) {
                this.courseStart = courseStart;
            }

            public String getTaskId() {
                return taskId;
            }

            public void setTaskId(String taskId) {
                this.taskId = taskId;
            }

            public String getRcAddr() {
                return rcAddr;
            }

            public void setRcAddr(String rcAddr) {
                this.rcAddr = rcAddr;
            }

            public long getRollcallTime() {
                return rollcallTime;
            }

            public void setRollcallTime(long rollcallTime) {
                this.rollcallTime = rollcallTime;
            }

            public String getRingTheme() {
                return ringTheme;
            }

            public void setRingTheme(String ringTheme) {
                this.ringTheme = ringTheme;
            }

            public String getRcState() {
                return rcState;
            }

            public void setRcState(String rcState) {
                this.rcState = rcState;
            }

            public String getCreatePersonId() {
                return createPersonId;
            }

            public void setCreatePersonId(String createPersonId) {
                this.createPersonId = createPersonId;
            }

            public String getRcType() {
                return rcType;
            }

            public void setRcType(String rcType) {
                this.rcType = rcType;
            }
        }
    }
}
