/*
 * Collects the first step of a roll-call setup: a theme, an ibeacon id, a ring id, a publish
 * checkbox and a sign-in/sign-out flag, plus a type and cycle code in "自动" mode. It then passes
 * them all to one of two next-step activities. Starting values come from intent extras (table
 * info, a copied record, a cycle entry) and from a JSON draft kept in AppUtil.userName. They are
 * later replaced by network responses, picker-activity results and popup callbacks. onCreate reads
 * the extras, then calls initTopBar before initViews, because initTopBar freezes originalTitle
 * before initViews may rewrite title. Three requests fill lookup lists, and each sets a display
 * text when its list holds the id already chosen.
 */
package com.app.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.DianMingPeiZhiActivity;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.MyRingList;
import com.app.vo.MyRingListVo;
import com.database.CycleList;
import com.database.bean.DianMingRecord;
import com.database.bean.FindIbeacon;
import com.database.bean.IsKebiao;
import com.database.bean.MyTableInfo;
import com.database.bean.PeiZhiInfo;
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

public class DianMingFirstActivity extends BaseActivity implements View.OnClickListener, RollCallPopup.OnCategoryListener, ManualRollCallPopup.OnTimeSelectedListener, WeekCyclePopup.OnCycleSelectedListener {

    private TextView courseText;
    private LinearLayout courseLayout;
    private TextView classText;
    private TextView weekText;
    private TextView ringText;
    private EditText themeEdit;
    private TextView ibeaconText;
    /**
     * Names kept index-aligned with ibeacons; both lists are rebuilt together in loadIbeacons.
     */
    private List<String> ibeaconNames = new ArrayList<>();
    private List<FindIbeacon.ListEntity> ibeacons = new ArrayList<>();
    /**
     * Empty means no ibeacon chosen, which checkInput rejects; set from the copied record, cycle
     * entry, draft, loadPeiZhi response or the ibeacon picker result.
     */
    private String ibeaconId = "";
    /**
     * Set in onCreate and used as the Context for toasts, requests, popups and the radio
     * listener's view lookup.
     */
    public static DianMingFirstActivity instance;
    /**
     * Ring objects from loadRingThemes; ringThemes below holds their themes at the same indexes.
     */
    private List<MyRingList> rings = new ArrayList<>();
    private List<String> ringThemes = new ArrayList<>();
    private PeiZhiInfo.ListEntity peiZhi;
    private MyTableInfo.DataEntity tableInfo;
    /**
     * Starts as the intent's "title" extra but may become "课程" or the chosen type; at the next
     * step it decides which activity is opened.
     */
    private String title;
    private boolean isCopy;
    private CheckBox ringCheckBox;
    /**
     * True when the checked radio's text is "签退", false for "签到"; passed on at the next step.
     */
    private boolean isSignOut;
    /**
     * Set just before the ibeacon picker opens so onStart reloads the ibeacon list on return.
     */
    private boolean needRefresh = false;
    private View courseLine;
    private String ringId = "";
    private String ringName = "";
    private String ibeaconName = "";
    private CycleList.ListEntity cycleEntry;

    private RadioButton standardRadio;
    private RadioButton nonStandardRadio;
    /**
     * cycleCode "-1" means no cycle picked, "0" to "4" are the fixed choices, and anything else is
     * day ids joined by ";".
     */
    private String cycleText = "一次";
    private String typeName = "课程";
    private String cycleCode = "-1";
    private DianMingRecord.ListEntity copyRecord;
    /**
     * Title as passed in, frozen by initTopBar; checkInput and the course row use it because title
     * itself can change later.
     */
    private String originalTitle;
    private int ringRequestCode = 1;
    private int ibeaconRequestCode = 2;
    /**
     * Reused buffer, emptied at the start of every onSelected call.
     */
    private StringBuffer cycleBuilder = new StringBuffer();
    /**
     * Custom day selection, filled from a parsed cycle code or onSelected and handed back to
     * WeekCyclePopup so it can show the earlier choice.
     */
    private List<WeekCyclePopup.WeekItem> customDays = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_ming_first);
        // Assigned first because initViews and the requests below use instance as their Context.
        instance = this;
        isCopy = getIntent().getBooleanExtra("iscopy", false);
        title = getIntent().getStringExtra("title");
        tableInfo = (MyTableInfo.DataEntity) getIntent().getSerializableExtra("tableinfo");
        copyRecord = (DianMingRecord.ListEntity) getIntent().getSerializableExtra("copy");
        cycleEntry = (CycleList.ListEntity) getIntent().getSerializableExtra("zidong");
        // Must run before initViews so originalTitle keeps the passed title before initViews
        // replaces it in "自动" mode.
        initTopBar();
        initViews();
        // For a copied record, the stored config is fetched when it has an rcId, and ring themes
        // are loaded so the ringId set in initViews can be shown as a name.
        if (!DataUtil.isEmpty(copyRecord)) {
            if (!DataUtil.isEmpty(copyRecord.getRcId())) {
                loadPeiZhi(copyRecord.getRcId());
            }
            loadRingThemes();
        }
        // The ibeacon list is requested on every create, so a preset ibeaconId can be shown by
        // name.
        loadIbeacons();
    }

    private void initViews() {
        themeEdit = (EditText) findViewById(R.id.edit_theme);
        ibeaconText = (TextView) findViewById(R.id.tv_peizhi_ibeacon);
        weekText = (TextView) findViewById(R.id.tv_peizhi_week);
        classText = (TextView) findViewById(R.id.tv_peizhi_class);
        View lineClass = findViewById(R.id.line_class);
        View lineWeek = findViewById(R.id.line_week);
        LinearLayout relClass = (LinearLayout) findViewById(R.id.rel_peizhi_class);
        LinearLayout relweek = (LinearLayout) findViewById(R.id.rel_peizhi_Week);
        relClass.setOnClickListener(this);
        relweek.setOnClickListener(this);
        courseLayout = (LinearLayout) findViewById(R.id.rel_kc);
        courseText = (TextView) findViewById(R.id.edit_kc);
        courseLayout.setOnClickListener(this);
        courseLine = findViewById(R.id.line_kc);
        findViewById(R.id.rel_ring).setOnClickListener(this);
        ringText = (TextView) findViewById(R.id.tv_peizhi_ring);
        ringCheckBox = (CheckBox) findViewById(R.id.checkBox_ring);
        findViewById(R.id.rel_peizhi_ibecon).setOnClickListener(this);
        findViewById(R.id.tv_ibeacon_next).setOnClickListener(this);
        TextView tvName = (TextView) findViewById(R.id.tv_guanlian_name);
        // Requires a non-null "title" extra; "课程" relabels the link caption and the checkbox text.
        if (title.equals("课程")) {
            tvName.setText("班级");
            ringCheckBox.setText("非班级成员自动加入班级");
        }
        // "自动" mode shows the type and cycle rows; with table info the type is fixed to "课程" and
        // its row disabled.
        if (title.equals("自动")) {
            lineClass.setVisibility(View.VISIBLE);
            lineWeek.setVisibility(View.VISIBLE);
            relClass.setVisibility(View.VISIBLE);
            relweek.setVisibility(View.VISIBLE);
            if (!DataUtil.isEmpty(tableInfo)) {
                title = "课程";
                classText.setText("课程");
                relClass.setEnabled(false);
            }
        } else {
            if (title.equals("课程")) {
                courseLayout.setVisibility(View.VISIBLE);
                courseLine.setVisibility(View.VISIBLE);
            }
            lineClass.setVisibility(View.GONE);
            lineWeek.setVisibility(View.GONE);
            relClass.setVisibility(View.GONE);
            relweek.setVisibility(View.GONE);
        }
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        standardRadio = (RadioButton) findViewById(R.id.radio_true);
        nonStandardRadio = (RadioButton) findViewById(R.id.radio_false);
        // Sets isSignOut from the checked button's text; a button with any other text leaves it
        // unchanged.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) instance.findViewById(radioButtonId);
                if (radioButton.getText().toString().equals("签到")) {
                    isSignOut = false;
                } else if (radioButton.getText().toString().equals("签退")) {
                    isSignOut = true;
                }
            }
        });

        // Table info prefills the theme, e.g. course "数学" with part 3 gives "数学第3节点名", and shows
        // the course row.
        if (!DataUtil.isEmpty(tableInfo)) {
            if (!DataUtil.isEmpty(tableInfo.getCourseName())) {
                themeEdit.setText(tableInfo.getCourseName() + "第" + tableInfo.getPart() + "节点名");
            }
            courseLayout.setVisibility(View.VISIBLE);
            courseLine.setVisibility(View.VISIBLE);
            courseText.setText(tableInfo.getCourseName());
        }
        // Copied record: rcPubFlag 1 checks the box and any other non-empty value clears it; its
        // ibeacon and ring ids are assigned directly, replacing earlier values.
        if (!DataUtil.isEmpty(copyRecord)) {
            if (!DataUtil.isEmpty(copyRecord.getRcName())) {
                themeEdit.setText(copyRecord.getRcName());
            }
            if (!DataUtil.isEmpty(copyRecord.getRcPubFlag())) {
                if (copyRecord.getRcPubFlag() == 1) {
                    ringCheckBox.setChecked(true);
                } else
                    ringCheckBox.setChecked(false);
            }
            ibeaconId = copyRecord.getIbconId();
            ringId = copyRecord.getRingtheme();
        }
        // Cycle entry is applied after the copied record, so where both give a value, this one is
        // kept.
        if (!DataUtil.isEmpty(cycleEntry)) {
            if (!DataUtil.isEmpty(cycleEntry.getRcName())) {
                themeEdit.setText(cycleEntry.getRcName());
            }
            if (cycleEntry.isRcPubFlag()) {
                ringCheckBox.setChecked(true);
            } else
                ringCheckBox.setChecked(false);
            // rcType "1", "2" and "3" map to the three type names; any other non-empty code keeps
            // the current typeName but still sets title and the type text.
            if (!DataUtil.isEmpty(cycleEntry.getRcType())) {
                if (cycleEntry.getRcType().equals("1")) {
                    typeName = "课程";
                } else if (cycleEntry.getRcType().equals("2")) {
                    typeName = "宿舍";
                } else if (cycleEntry.getRcType().equals("3")) {
                    typeName = "活动";
                }
                title = typeName;
                classText.setText(typeName);
            }
            // Same code-to-text mapping as onTimeSelected; e.g. "1;3;5" falls to the custom branch
            // and adds three WeekItems with ids 1, 3 and 5. Each part must parse as an int, since
            // parseInt throws otherwise.
            if (!DataUtil.isEmpty(cycleEntry.getRcCycle())) {
                cycleCode = cycleEntry.getRcCycle();
                if (cycleCode.equals("1")) {
                    cycleText = "一次";
                } else if (cycleCode.equals("0")) {
                    cycleText = "每天";
                } else if (cycleCode.equals("2")) {
                    cycleText = "法定工作日(智能跳过节假日)";
                } else if (cycleCode.equals("3")) {
                    cycleText = "周一至周五";
                } else if (cycleCode.equals("4")) {
                    cycleText = "课表课程";
                } else {
                    cycleText = "自定义";
                    String[] split = cycleCode.split(";");
                    for (int i = 0; i < split.length; i++) {
                        WeekCyclePopup.WeekItem weekItem = new WeekCyclePopup.WeekItem();
                        weekItem.setId(Integer.parseInt(split[i]));
                        customDays.add(weekItem);
                    }
                }
                weekText.setText(cycleText);
            }
            // Checking a radio here also fires the group listener above, which sets isSignOut
            // again from that button's text.
            isSignOut = cycleEntry.isStandard();
            if (cycleEntry.isStandard()) {
                nonStandardRadio.setChecked(true);
            } else {
                standardRadio.setChecked(true);
            }
            ibeaconId = cycleEntry.getIbeacon();
            ringId = cycleEntry.getRingtheme();
            // Fetch ring themes so the restored ringId can be shown by name.
            loadRingThemes();
        }
        // Draft written by saveDraftParams as one JSON object and read into IsKebiao; this block
        // runs last, so its cycle, flag, ibeacon and ring replace values from the extras.
        if (!DataUtil.isEmpty(AppUtil.userName)) {
            Gson gson = new Gson();
            IsKebiao isKebiao = gson.fromJson(AppUtil.userName, IsKebiao.class);
            if (!DataUtil.isEmpty(isKebiao.getCycle())) {
                cycleCode = isKebiao.getCycle();
                if (cycleCode.equals("1")) {
                    cycleText = "一次";
                } else if (cycleCode.equals("0")) {
                    cycleText = "每天";
                } else if (cycleCode.equals("2")) {
                    cycleText = "法定工作日(智能跳过节假日)";
                } else if (cycleCode.equals("3")) {
                    cycleText = "周一至周五";
                } else if (cycleCode.equals("4")) {
                    cycleText = "课表课程";
                } else {
                    cycleText = "自定义";
                    String[] split = cycleCode.split(";");
                    for (int i = 0; i < split.length; i++) {
                        WeekCyclePopup.WeekItem weekItem = new WeekCyclePopup.WeekItem();
                        weekItem.setId(Integer.parseInt(split[i]));
                        customDays.add(weekItem);
                    }
                }
                weekText.setText(cycleText);
            }
            isSignOut = isKebiao.isStandard();
            if (isKebiao.isStandard()) {
                nonStandardRadio.setChecked(true);
            } else {
                standardRadio.setChecked(true);
            }
            // Only non-empty draft ids replace the current ones.
            if (!DataUtil.isEmpty(isKebiao.getIbeaconId())) {
                ibeaconId = isKebiao.getIbeaconId();
            }
            if (!DataUtil.isEmpty(isKebiao.getRingThem())) {
                ringId = isKebiao.getRingThem();
                loadRingThemes();
            }
        }
    }

    private void initTopBar() {
        TextView tvTitle = (TextView) findViewById(R.id.top_bar_content);
        Button tvNext = (Button) findViewById(R.id.top_bar_next);
        // Captured before initViews can change title.
        originalTitle = title;
        if (title.equals("自动")) {
            tvTitle.setText("周期点名配置");
        } else {
            if (isCopy) {
                tvTitle.setText("发起" + title + "点名(复制)");
            } else
                tvTitle.setText("发起" + title + "点名");
        }
        // The bar's next button is hidden; the tv_ibeacon_next view handles the next step instead.
        tvNext.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false: theme, ibeacon,
     * ring, then, only in "自动" mode, the type and cycle texts.
     */
    private boolean checkInput() {
        if (DataUtil.isEmpty(themeEdit.getText().toString().trim())) {
            ToastUtil.showShort(instance, "请输入主题");
            return false;
        }
        if (DataUtil.isEmpty(ibeaconId)) {
            ToastUtil.showShort(instance, "请选择ibeacon");
            return false;
        }
        if (DataUtil.isEmpty(ringId)) {
            ToastUtil.showShort(instance, "请选择组圈");
            return false;
        }
        if (originalTitle.equals("自动")) {
            if (classText.getText().toString().trim().equals("")) {
                ToastUtil.showShort(instance, "请选择点名类型");
                return false;
            }
            // Cycle is checked through its display text, which onCategorySelected clears for
            // non-course types, so the user must pick a cycle again.
            if (weekText.getText().toString().trim().equals("")) {
                ToastUtil.showShort(instance, "请选择循环周期");
                return false;
            }
        }
        return true;
    }

    // 查询配置信息
    private void loadPeiZhi(String rcids) {
        // A one-map list is serialized and its outer brackets cut off, so bizParms is a single
        // object, e.g. [{"rcId":"7"}] becomes {"rcId":"7"}.
        HashMap<String, String> map = new HashMap<>();
        map.put("rcId", rcids);
        List<Map<String, String>> listMap = new ArrayList<>();
        listMap.add(map);
        Gson gson = new Gson();
        String jsonArray = gson.toJson(listMap);
        String jArr = jsonArray.substring(1, jsonArray.length() - 1);
        HashMap<String, String> param = new HashMap<>();
        param.put("bizParms", jArr);
        String url = "https://app.example/userCenter/API/v3/rollcall/findRollcall.do";
        HttpHelper.getAuthenticated(instance, url, param, new StringCallback() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    PeiZhiInfo peiZhiInfo = gson.fromJson(response, PeiZhiInfo.class);
                    // errcode 0 means success; only the first entry is used, and its non-empty
                    // name and ibeacon id replace what initViews set; ringId is left alone.
                    if (peiZhiInfo.getErrcode() == 0) {
                        List<PeiZhiInfo.ListEntity> list = peiZhiInfo.getList();
                        if (!DataUtil.isEmpty(list)) {
                            peiZhi = list.get(0);
                            if (!DataUtil.isEmpty(peiZhi.getRcName())) {
                                themeEdit.setText(peiZhi.getRcName());
                            }
                            if (!DataUtil.isEmpty(peiZhi.getIbconId())) {
                                ibeaconId = peiZhi.getIbconId();
                            }
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only shows a busy toast; fields keep their current values.
                ToastUtil.showShort(instance, R.string.server_is_busy);
            }
        });
    }

    // 查询ibeacon列表
    private void loadIbeacons() {
        HashMap<String, String> map = new HashMap<>();
        // Same single-object bizParms trick as loadPeiZhi, keyed by the cached person id.
        map.put("personId", AppCache.getPersonId2());
        List<Map<String, String>> lists = new ArrayList<>();
        lists.add(map);
        Gson gson = new Gson();
        String jsonArray = gson.toJson(lists);
        String bizParms = jsonArray.substring(1, jsonArray.length() - 1);
        HashMap<String, String> modHashMap = new HashMap<>();
        modHashMap.put("bizParms", bizParms);
        String reqUrl = "https://app.example/userCenter/API/v3/rollcall/findRollcallIbeacon.do";
        HttpHelper.getAuthenticated(instance, reqUrl, modHashMap, new StringCallback() {

            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    FindIbeacon findIbeacon = gson.fromJson(response, FindIbeacon.class);
                    if (findIbeacon.getErrcode() == 0) {
                        // An empty list leaves the previous lists and label as they were;
                        // otherwise both lists are rebuilt and the name for ibeaconId is looked
                        // up, with the last match winning if ids repeat.
                        if (findIbeacon.getList().size() != 0) {
                            ibeacons.clear();
                            List<FindIbeacon.ListEntity> entityList = findIbeacon.getList();
                            ibeacons.addAll(entityList);
                            ibeaconNames.clear();
                            for (int i = 0; i < ibeacons.size(); i++) {
                                FindIbeacon.ListEntity listEntity = ibeacons.get(i);
                                ibeaconNames.add(listEntity.getIbeaconName());
                                if (!DataUtil.isEmpty(ibeaconId)) {
                                    if (ibeaconId.equals(listEntity.getIbeaconId())) {
                                        ibeaconName = listEntity.getIbeaconName();
                                    }
                                }
                            }
                            // Only when a name was matched is it found in ibeaconNames and shown
                            // in the label.
                            if (!DataUtil.isEmpty(ibeaconName)) {
                                int indexOf = ibeaconNames.indexOf(ibeaconName);
                                String s = ibeaconNames.get(indexOf);
                                ibeaconText.setText(s);
                            }
                        }
                    }
                }
            }

            // Failures are ignored, so the label and lists keep their current state.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs when returning from the ibeacon picker; the flag is cleared so later starts don't
        // reload again.
        if (needRefresh) {
            ibeacons.clear();
            loadIbeacons();
            needRefresh = false;
        }
    }

    private void loadRingThemes() {
        String urll = "https://app.example/userCenter/API/v3/ringTheme/getJoinRingThemeList.do?";
        // Signed POST with no parameters; the reply lists the ring themes the user has joined.
        HttpHelper.postSigned(this, urll, null, new StringCallback() {
            // Theme matched for ringId during this response; stays null when nothing matches, so
            // the label is not changed.
            private String ringTheme = null;

            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                if (!DataUtil.isEmpty(response)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(response);
                        // errcode is read through JSONObject before the full Gson parse; a
                        // JSONException from bad JSON or a missing errcode is printed and the
                        // response dropped.
                        String code = json.getString("errcode");
                        if ("0".equals(code)) {
                            Gson gson = new Gson();
                            MyRingListVo myRingListVo = gson.fromJson(response, MyRingListVo.class);
                            rings.clear();
                            List<MyRingList> ringList = myRingListVo.getList();
                            rings.addAll(ringList);
                            // ringThemes is rebuilt only when at least one ring came back, and the
                            // label is set only if ringId matched a ring.
                            if (rings.size() > 0) {
                                ringThemes.clear();
                                for (int i = 0; i < rings.size(); i++) {
                                    ringThemes.add(rings.get(i).getTheme());
                                    if (!DataUtil.isEmpty(ringId))
                                        if (ringId.equals(rings.get(i).getRingId())) {
                                            ringTheme = rings.get(i).getTheme();
                                        }
                                }
                                if (!DataUtil.isEmpty(ringTheme)) {
                                    int indexof = ringThemes.indexOf(ringTheme);
                                    String s = ringThemes.get(indexof);
                                    ringText.setText(s);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other results change nothing; each picker returns a name for the label and
        // the id that checkInput checks.
        if (resultCode == RESULT_OK) {
            if (requestCode == ringRequestCode) {
                Bundle bundle = data.getExtras();
                ringName = bundle.getString("ringName");
                ringId = bundle.getString("ringid");
                ringText.setText(ringName);
            } else if (requestCode == ibeaconRequestCode) {
                Bundle extras = data.getExtras();
                ibeaconName = extras.getString("ibeaconName");
                ibeaconId = extras.getString("ibeaconId");
                ibeaconText.setText(ibeaconName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_ring:
                // Opens the ring picker with the current title; the choice comes back through
                // onActivityResult with ringRequestCode.
                RelateThemeActivity.start(instance,ringRequestCode,title);
                break;
            case R.id.rel_peizhi_ibecon:
                // Build.VERSION.SDK is the API level as a string; only levels above 18 may scan,
                // and a device with no adapter gets a toast and nothing more.
                if (Integer.valueOf(Build.VERSION.SDK) > 18) {
                    BluetoothAdapter bTAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bTAdapter == null) {
                        Toast.makeText(instance, "本机没有找到蓝牙硬件或驱动！,无法获取。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // With Bluetooth on, the picker opens with the current list; with it off,
                    // enable() is requested and AppUtil.flag set, and the user must tap again.
                    if (bTAdapter.isEnabled()) {
                        needRefresh = true;
                        MyIbeaconActivity.start(instance,ibeacons,ibeaconRequestCode);
                    } else {
                        ToastUtil.showShort(instance, "请先打开蓝牙");
                        bTAdapter.enable();
                        AppUtil.flag = true;
                    }
                } else {
                    ToastUtil.showShort(instance, "您手机版本过低，无法获取ibeacon");
                }
                break;
            case R.id.tv_ibeacon_next:// 下一步：用户配置各选项
                // After checkInput passes, "课程" goes to PeiZhiActivity and every other title to
                // DianMingPeiZhiActivity, both with the same arguments.
                if (checkInput()) {
                    if (title.equals("课程")) {
                        PeiZhiActivity.start(instance,peiZhi,tableInfo, copyRecord,cycleEntry,title, ibeaconId,
                                themeEdit.getText().toString().trim(), cycleCode, isCopy, ringId, ringCheckBox.isChecked(), isSignOut);
                    } else {
                        DianMingPeiZhiActivity.start(instance,peiZhi,tableInfo,copyRecord,cycleEntry,title,ibeaconId,
                                themeEdit.getText().toString().trim(),cycleCode,isCopy,ringId,ringCheckBox.isChecked(),isSignOut);
                    }
                }
                break;
            case R.id.rel_kc:
                // Unless the screen was opened as "课程", the current choices are saved as a draft
                // that a later instance of this screen restores in initViews.
                if (!originalTitle.equals("课程"))
                    saveDraftParams();
                startActivity(new Intent(instance, MyTableActivity.class));
                break;
            case R.id.rel_peizhi_class:
                // Type may only be picked when no cycle entry was passed in; RollCallPopup reports
                // back through onCategorySelected.
                if (DataUtil.isEmpty(cycleEntry))
                    new RollCallPopup(instance, classText).setListener(this);
                else
                    ToastUtil.showShort(instance,"类型不能更改");
                break;
            case R.id.rel_peizhi_Week:// 循环周期
                // The cycle popup needs a type first, because it receives typeName; its choice
                // comes back in onTimeSelected.
                if (!classText.getText().toString().trim().equals("")) {
                    new ManualRollCallPopup(instance,typeName, weekText)
                            .setListener(this);
                } else {
                    ToastUtil.showShort(instance, "请先选择类型");
                }
                break;
        }
    }

    /**
     * Writes one JSON object to AppUtil.userName, the form initViews parses into IsKebiao; both
     * "theme" and "ringThem" hold ringId, and booleans become "true" or "false".
     */
    private void saveDraftParams() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("title", title);
        if (!DataUtil.isEmpty(ibeaconId)) {
            hashMap.put("ibeaconId", ibeaconId);
        }
        if (!DataUtil.isEmpty(ringId)) {
            hashMap.put("theme", ringId);
        }
        hashMap.put("cycle", cycleCode);
        hashMap.put("rcPubFlag", ringCheckBox.isChecked() + "");
        hashMap.put("ringThem", ringId);
        hashMap.put("isStandard", isSignOut + "");
        List<Map<String, String>> lists = new ArrayList<>();
        lists.add(hashMap);
        Gson gson = new Gson();
        String json = gson.toJson(lists);
        // Outer brackets are stripped so the draft is a bare object, matching what Gson reads into
        // IsKebiao.
        String msg = json.substring(1, json.length() - 1);
        AppUtil.userName = msg;
    }

    // 启动本Activity所用到的方法
    public static void launch(Context context, MyTableInfo.DataEntity tableInfo, DianMingRecord.ListEntity copyRecord, CycleList.ListEntity cycleEntry, String title, boolean iscopy) {
        // Sends all extras onCreate reads, including the cycle entry under "zidong".
        Intent intent = new Intent(context, DianMingFirstActivity.class);
        intent.putExtra("tableinfo", tableInfo);
        intent.putExtra("copy", copyRecord);
        intent.putExtra("title", title);
        intent.putExtra("iscopy", iscopy);
        intent.putExtra("zidong", cycleEntry);
        context.startActivity(intent);
    }

    /**
     * Sends no "zidong" extra, so the opened screen has no cycle entry and its type can still be
     * changed.
     */
    public static void startForResult(Activity activity, int requestCode,  MyTableInfo.DataEntity tableInfo, DianMingRecord.ListEntity copyRecord, String title, boolean iscopy) {
        Intent intent = new Intent(activity, DianMingFirstActivity.class);
        intent.putExtra("tableinfo", tableInfo);
        intent.putExtra("copy", copyRecord);
        intent.putExtra("title", title);
        intent.putExtra("iscopy", iscopy);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onTimeSelected(int fre) {
        // -1 opens the custom day popup seeded with customDays; cycleCode changes only when
        // onSelected runs, and values outside -1 to 4 are ignored.
        if (fre == -1) {// 自定义
            new WeekCyclePopup( instance, weekText,customDays).setListener(this);
        } else if (fre == 0) {
            cycleCode = "" + fre;
            weekText.setText("每天");
        } else if (fre == 1) {
            cycleCode = "" + fre;
            weekText.setText("一次");
        } else if (fre == 2) {
            cycleCode = "" + fre;
            weekText.setText("法定工作日(智能跳过节假日)");
        } else if (fre == 3) {
            cycleCode = "" + fre;
            weekText.setText("周一至周五");
        } else if (fre == 4) {
            cycleCode = "" + fre;
            weekText.setText("课表课程");
        }
    }

    @Override
    public void onSelected(List<WeekCyclePopup.WeekItem> selectedItems) {
        customDays.clear();
        customDays.addAll(selectedItems);
        // Rebuild the cycle string from this selection only
        cycleBuilder.setLength(0);
        for (int i = 0; i < selectedItems.size(); i++) {
            WeekCyclePopup.WeekItem weekItem = selectedItems.get(i);
            if (cycleBuilder.length() > 0) {
                cycleBuilder.append(";");
            }
            cycleBuilder.append(weekItem.getId());
        }
        cycleCode = cycleBuilder.toString();
        // All seven days collapse to code "0" with text "每天"; an empty selection leaves cycleCode
        // empty and the text unchanged.
        if (customDays.size() == 7) {
            cycleCode = "0";
            weekText.setText("每天");
        } else if (customDays.size() != 0) {
            weekText.setText("自定义");
        }
    }

    @Override
    public void onCategorySelected(String category) {
        typeName = category;
        title = typeName;
        // Course type defaults the cycle to code "4" and shows the course row; any other type
        // resets the code to "-1" and clears the cycle text so a cycle must be picked again.
        if (typeName.equals("课程")) {
            cycleText = "课表课程";
            cycleCode = "4";
            weekText.setText("课表课程");
            courseLayout.setVisibility(View.VISIBLE);
            courseLine.setVisibility(View.VISIBLE);
        } else {
            cycleText = "一次";
            cycleCode = "-1";
            weekText.setText("");
            weekText.setHint("选择点名周期");
            courseLayout.setVisibility(View.GONE);
            courseLine.setVisibility(View.GONE);
        }
        classText.setText(typeName);
    }
}
