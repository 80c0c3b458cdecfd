/*
 * Shows one timetable as a week grid of seven day columns with twelve period rows each. The table
 * is fetched from the server by schedule id and optional week number. loadSchedule posts the
 * request, and its callback stores the course list in courseData. fillTable then groups the
 * courses by weekday into dayCourses, and layoutCourses stacks blank and course views into each
 * column. The week header, a pop-up list of 25 weeks, left and right swipes, and the week picker's
 * result all change currentWeekIndex and call loadSchedule again. Tapping a course opens its
 * detail screen.
 */
package com.velsanor.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.activity.ChooseDateActivity;
import com.app.tools.util.BaseViewHolder;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ScrollViewExtend;
import com.app.view.SwipeGestureListener;
import com.app.vo.UserInfo;
import com.database.CourseBeanNew;
import com.database.DBHelper;
import com.database.bean.MyTableInfo;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TableDemoActivity extends BaseActivity {
    /**
     * Set in onCreate and used as the Context for pxToDp and the swipe listener, so it is only
     * usable after onCreate has run.
     */
    public static TableDemoActivity instance;
    private LinearLayout weekLinear, tablesLayout;
    private RelativeLayout weekPanel;
    private ListView weekListView;
    private TextView currentWeekText;
    /**
     * itemUnitHeight is the height in dp given to one period row; the grid has 12 such rows.
     */
    private int tableWidth, itemUnitHeight;// 单元格的最小高度
    /**
     * Course backgrounds are picked from indexes 1 to 7 only (see layoutCourses), so the first
     * entry is never used for a course.
     */
    private int[] courseColors = new int[]{0xffeeffff, 0xfff09609, 0xff8cbf26, 0xff00aba9, 0xff996C33, 0xff3b92bc,
            0xffd54d34, 0xffcccccc};
    private WeekAdapter weekAdapter;
    ArrayList<String> weekNames = new ArrayList<String>();
    private String scheduleId;
    /**
     * Request codes for the week picker and the term branch of onActivityResult; requestWeek is
     * what ChooseDateActivity.start receives.
     */
    private int requestWeek = 1, requestTerm = 2;
    /**
     * Zero-based, so week 1 is index 0; it doubles as the selected row of the week list.
     */
    private int currentWeekIndex = 0;
    private List<MyTableInfo.DataEntity> courseData = new ArrayList<>();
    /**
     * Seven slots, Monday at 0 to Sunday at 6, rebuilt by each fillTable call; a slot stays null
     * when that day has no course.
     */
    private List[] dayCourses;//七天课程数据
    /**
     * Must hold the seven day columns in Monday-to-Sunday order, because layoutCourses looks a
     * column up by the same index as dayCourses.
     */
    private List<LinearLayout> columnList = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * Working reference that layoutCourses points at each day's list in turn.
     */
    private List dayCourseList = new ArrayList();

    /**
     * Reads userInfo, so onCreate must load it first; the header shows the stored current week
     * until a server response replaces it.
     */
    private void initTopBar() {
        currentWeekText = (TextView) findViewById(R.id.tv_currentweek);
        if (!DataUtil.isEmpty(userInfo.getCurrentWeek())) {
            currentWeekText.setText("第" + userInfo.getCurrentWeek() + "周");
        }
        currentWeekText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the week list and swaps the arrow drawable; setBounds is needed because
                // setCompoundDrawables draws nothing for a drawable without bounds.
                if (weekPanel.getVisibility() == View.VISIBLE) {
                    weekPanel.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.img_close);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    currentWeekText.setCompoundDrawables(null, null, drawable, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.img_open);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    currentWeekText.setCompoundDrawables(null, null, drawable, null);
                    weekPanel.setVisibility(View.VISIBLE);
                }
                // Scrolls the list so the current week's row is in view whenever the panel is
                // toggled.
                weekListView.setSelection(currentWeekIndex);


            }
        });

        findViewById(R.id.img_year).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Fills weeks 1 to 25, giving the list exactly 25 rows, so list positions 0 to 24 map to week
     * numbers 1 to 25.
     */
    private void initWeekNames() {
        for (int i = 1; i < 26; i++) {
            String string = "第" + i + "周";
            weekNames.add(string);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum);
        instance = this;
        // Twelve rows share the screen height after 96 dp is subtracted. For example, 1920 px at
        // density 3 is 640 dp, (640 - 96) / 12 gives 45 dp per period with integer division.
        itemUnitHeight = (pxToDp(instance, getWindowManager().getDefaultDisplay().getHeight()) - 48 - 48) / 12;
        tableWidth = pxToDp(instance, getWindowManager().getDefaultDisplay().getWidth()) - 20;
        // Read before initViews, because initViews calls loadSchedule, which sends scheduleId.
        scheduleId = getIntent().getStringExtra("scheduleId");
        userInfo = DBHelper.getInstance()
                .find(UserInfo.class, "personId=?", QYApplication.getCurrentUserId());
        // The adapter is attached in initViews before initWeekNames runs; it reads weekNames
        // through getCount only when the list lays out.
        initTopBar();
        initViews();
        initWeekNames();
    }

    private void initViews() {
        ScrollViewExtend scrollBody = (ScrollViewExtend) findViewById(R.id.scroll_body);

        weekLinear = (LinearLayout) findViewById(R.id.linear_week);
        weekPanel = (RelativeLayout) findViewById(R.id.rel_week);
        weekListView = (ListView) findViewById(R.id.listView_week);
        weekAdapter = new WeekAdapter();
        weekListView.setAdapter(weekAdapter);
        //布局，周一到周日，每天都是列
        dayColumn1 = (LinearLayout) findViewById(R.id.ll1);
        dayColumn2 = (LinearLayout) findViewById(R.id.ll2);
        dayColumn3 = (LinearLayout) findViewById(R.id.ll3);
        dayColumn4 = (LinearLayout) findViewById(R.id.ll4);
        dayColumn5 = (LinearLayout) findViewById(R.id.ll5);
        dayColumn6 = (LinearLayout) findViewById(R.id.ll6);
        dayColumn7 = (LinearLayout) findViewById(R.id.ll7);
        // Keeps the Monday-to-Sunday order that layoutCourses indexes by.
        columnList.add(dayColumn1);
        columnList.add(dayColumn2);
        columnList.add(dayColumn3);
        columnList.add(dayColumn4);
        columnList.add(dayColumn5);
        columnList.add(dayColumn6);
        columnList.add(dayColumn7);
        dayHeader1 = (TextView) findViewById(R.id.week1);
        dayHeader2 = (TextView) findViewById(R.id.week2);
        dayHeader3 = (TextView) findViewById(R.id.week3);
        dayHeader4 = (TextView) findViewById(R.id.week4);
        dayHeader5 = (TextView) findViewById(R.id.week5);
        dayHeader6 = (TextView) findViewById(R.id.week6);
        dayHeader7 = (TextView) findViewById(R.id.week7);
        // An empty week is left out of the request, so the server chooses the week, and the
        // reply's nowWeek then sets the header.
        loadSchedule("");
        findViewById(R.id.tv_updateWeek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns to onActivityResult with request code requestWeek; the panel
                // is closed and the arrow reset at once.
                ChooseDateActivity.start(TableDemoActivity.this, requestWeek,
                        "选择当前周数", "2016", "2017", "1", userInfo.getCurrentWeek());
                Drawable drawable = getResources().getDrawable(R.drawable.img_close);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                currentWeekText.setCompoundDrawables(null, null, drawable, null);
                weekPanel.setVisibility(View.GONE);
            }
        });
        tablesLayout = (LinearLayout) findViewById(R.id.linear_tables);
        // Any touch on the grid closes the week panel; returning false lets the touch continue to
        // the course views and the scroll view.
        tablesLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                weekPanel.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.img_close);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                currentWeekText.setCompoundDrawables(null, null, drawable, null);
                return false;
            }
        });
        weekListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                weekPanel.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.img_close);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                currentWeekText.setCompoundDrawables(null, null, drawable, null);
                // Position is zero-based, so row 4 becomes index 4, header "第5周" and a request for
                // week 5.
                currentWeekIndex = position;
                currentWeekText.setText("第" + (position + 1) + "周");
                loadSchedule(position + 1 + "");
                weekAdapter.setSelectedPosition(position);
            }
        });
        weekListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                weekAdapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Horizontal swipes on the scrolling grid go to WeekGestureListener, which moves one week
        // back or forward.
        scrollBody.setGestureDetector(new WeekGestureListener(instance).getDetector());
    }
/**
 * 填充周一到周日的课程数据
 */
    private void fillTable() {
        // Each column is emptied and gets back only its header, so any earlier courses vanish
        // before regrouping.
        dayColumn1.removeAllViews();
        dayColumn1.addView(dayHeader1);
        dayColumn2.removeAllViews();
        dayColumn2.addView(dayHeader2);
        dayColumn3.removeAllViews();
        dayColumn3.addView(dayHeader3);
        dayColumn4.removeAllViews();
        dayColumn4.addView(dayHeader4);
        dayColumn5.removeAllViews();
        dayColumn5.addView(dayHeader5);
        dayColumn6.removeAllViews();
        dayColumn6.addView(dayHeader6);
        dayColumn7.removeAllViews();
        dayColumn7.addView(dayHeader7);
        List mondayCoures = new ArrayList();
        List tuesdayCoures = new ArrayList();
        List wednesdayCoures = new ArrayList();
        List thursdayCoures = new ArrayList();
        List fridayCoures = new ArrayList();
        List saturdayCoures = new ArrayList();
        List sundayCoures = new ArrayList();
        mondayCoures.clear();
        tuesdayCoures.clear();
        wednesdayCoures.clear();
        thursdayCoures.clear();
        fridayCoures.clear();
        saturdayCoures.clear();
        sundayCoures.clear();
        // 重置之前的课程数据
        dayCourses = new List[7];
        // 按星期分组课程
        for (int i = 0; i < courseData.size(); i++) {
            // Courses with an empty weekday are skipped and do not appear in the grid.
            MyTableInfo.DataEntity data = courseData.get(i);
            if (!DataUtil.isEmpty(data.getWeekFew())) {
                String week = data.getWeekFew();
                String part;
                // A course with no period list is placed at periods 11 to 12.
                if (DataUtil.isEmpty(courseData.get(i).getPart())) {
                    part = "11,12";
                } else {
                    part = courseData.get(i).getPart();
                }
                String[] split = part.split(",");
                // Only the first and last numbers of the list are used. For example, "3,4,5" gives
                // start 3 and step 5 - 3 + 1 = 3 periods.
                int startNum = Integer.parseInt(split[0]);
                int endNum = Integer.parseInt(split[split.length - 1]);
                // Each match adds to that day's list and stores the list in its dayCourses slot. A
                // weekday string outside these seven leaves the course out.
                if (week.equals("周一")) {
                    mondayCoures.add(new CourseBeanNew(startNum, endNum - startNum + 1, data));
                    dayCourses[0] = mondayCoures;
                } else if (week.equals("周二")) {
                    tuesdayCoures.add(new CourseBeanNew(startNum, endNum - startNum + 1, data));
                    dayCourses[1] = tuesdayCoures;
                } else if (week.equals("周三")) {
                    wednesdayCoures.add(new CourseBeanNew(startNum, endNum - startNum + 1, data));
                    dayCourses[2] = wednesdayCoures;
                } else if (week.equals("周四")) {
                    thursdayCoures.add(new CourseBeanNew(startNum, endNum - startNum + 1, data));
                    dayCourses[3] = thursdayCoures;
                } else if (week.equals("周五")) {
                    fridayCoures.add(new CourseBeanNew(startNum, endNum - startNum + 1, data));
                    dayCourses[4] = fridayCoures;
                } else if (week.equals("周六")) {
                    saturdayCoures.add(new CourseBeanNew(startNum, endNum - startNum + 1, data));
                    dayCourses[5] = saturdayCoures;
                } else if (week.equals("周日")) {
                    sundayCoures.add(new CourseBeanNew(startNum, endNum - startNum + 1, data));
                    dayCourses[6] = sundayCoures;
                }
            }
        }
        // dayCourses is complete here, so the columns can be built in one pass.
        layoutCourses();
    }

    /**
     * 将所有课程排列好
     */
    private void layoutCourses() {
        // For each day, every course gets a blank gap for the periods before it, then its own
        // view. The remaining periods up to 12 are filled with blank space so all columns reach
        // the same height.
        LinearLayout dayCourseLayout;
        dayCourseList.clear();
        for (int i = 0; i < dayCourses.length; i++) {
            dayCourseLayout = columnList.get(i);
            if (dayCourses[i] != null) {
                dayCourseList = dayCourses[i];
                // Orders the day's courses by start period, since the gap sums below assume each
                // course begins after the previous one.
                Collections.sort(dayCourseList, new CourseComparator());
                int lastPart = 0;
                int lastStep = 0;
                int usedParts = 0;//已占用的节数
                for (int j = 0; j < dayCourseList.size(); j++) {
                    CourseBeanNew course = (CourseBeanNew) dayCourseList.get(j);
                    String courseName, address, checkMode;
                    int part = course.getStartNum();//起始节数
                    int allPart = course.getStep();
                    MyTableInfo.DataEntity courseListBean = course.getCourseListBeen();
                    //课程
                    if (!DataUtil.isEmpty(courseListBean.getCourseName())) {
                        courseName = courseListBean.getCourseName();
                    } else {
                        courseName = "";
                    }
                    //地点
                    if (!DataUtil.isEmpty(courseListBean.getAddr())) {
                        address = courseListBean.getAddr();
                    } else {
                        address = "";
                    }
                    //考核方式
                    if (!DataUtil.isEmpty(courseListBean.getCheckMode())) {
                        checkMode = courseListBean.getCheckMode();
                    } else {
                        checkMode = "";
                    }
                    // 算经过多少节才到该课
                    int lastItemHeight = j == 0 ? part - 1 : part - lastPart - lastStep;
                    // nextInt(7) yields 0 to 6, and the +1 below turns this into colour index 1 to
                    // 7 on each rebuild.
                    int color = new Random().nextInt(courseColors.length - 1);
                    // Gap for the first course is part - 1, for later ones part - lastPart -
                    // lastStep. For example, with courses at 3 (2 periods) and 7 (2 periods), the
                    // gaps are 2 and 7 - 3 - 2 = 2.
                    addBlankView(dayCourseLayout, lastItemHeight, 0);
                    addCourseView(dayCourseLayout, courseName, address, checkMode, allPart, color + 1, courseListBean);
                    // Continuing that example, 2 + 2 + 2 + 2 = 8 periods are used, and the filler
                    // below adds 12 - 8 = 4 blank periods.
                    usedParts += allPart + lastItemHeight;
                    lastPart = part;
                    lastStep = allPart;
                }
                // No filler is added when courses reach or pass period 12.
                if (usedParts < 12) {
                    addBlankView(dayCourseLayout, 12 - usedParts, 0);
                }
            } else {
                // A day without courses is one blank block of 12 periods.
                addBlankView(dayCourseLayout, 12, 0);
            }
        }
    }

    /**
     * fewWeek is a week number as text, or empty to let the server pick.
     */
    private void loadSchedule(String fewWeek) {
        HashMap map = new HashMap();
        if (!DataUtil.isEmpty(fewWeek)) {
            map.put("fewWeek", fewWeek);
        }
        map.put("scheduleId", scheduleId);
        List list = new ArrayList();
        list.add(map);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        // Gson writes the one-element list as "[{...}]"; trimming the first and last characters
        // leaves the single JSON object sent as bizParms.
        String bizParm = json.substring(1, json.length() - 1);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("bizParms", bizParm);
        HttpHelper.postAuthenticated(this, "https://app.school.example/userCenter/API/v3/schedule/findScheduleDetail.do", params, new StringCallback() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtil.showShort(TableDemoActivity.this, "服务器繁忙，请重试！");
            }

            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            // Runs in the request callback. Input that is not a JSON object, or lacks errCode or
            // errMsg, ends in the JSONException branch with only a stack trace.
            public void parseResponse(String result) {
                if (!DataUtil.isEmpty(result)) {
                    Gson gson = new Gson();
                    JSONObject jsonObject = null;
                    int errCode;
                    String errMsg;
                    try {
                        jsonObject = new JSONObject(result);

                        errCode = jsonObject.getInt("errCode");
                        errMsg = jsonObject.getString("errMsg");
                        // A non-zero errCode shows the server's errMsg, and the grid keeps what it
                        // showed before.
                        if (errCode == 0) {
                            MyTableInfo myTableInfo = null;
                            myTableInfo = gson.fromJson(result, MyTableInfo.class);
                            if (myTableInfo.getErrCode() == 0) {
                                if (!DataUtil.isEmpty(courseData)) {
                                    courseData.clear();
                                }
                                // courseData is replaced by the parsed list, which fillTable
                                // reads.
                                courseData = myTableInfo.getData();
                                if (!DataUtil.isEmpty(courseData)) {
                                    // The column list is rebuilt so it holds exactly the seven
                                    // columns again before layoutCourses indexes it.
                                    columnList.clear();
                                    columnList.add(dayColumn1);
                                    columnList.add(dayColumn2);
                                    columnList.add(dayColumn3);
                                    columnList.add(dayColumn4);
                                    columnList.add(dayColumn5);
                                    columnList.add(dayColumn6);
                                    columnList.add(dayColumn7);
                                    // The first course's nowWeek, when present, becomes the header
                                    // and the selected list row; it must be a whole number or
                                    // parseInt throws.
                                    if (!DataUtil.isEmpty(courseData.get(0).getNowWeek())) {
                                        currentWeekText.setText("第" + courseData.get(0).getNowWeek() + "周");
                                        currentWeekIndex = Integer.parseInt(courseData.get(0).getNowWeek()) - 1;
                                        weekAdapter.setSelectedPosition(currentWeekIndex);
                                    }
                                    fillTable();
                                } else {
                                    // An empty week shows a message and leaves only the seven day
                                    // headers.
                                    ToastUtil.showShort(TableDemoActivity.this, "该周无课程");
                                    dayColumn1.removeAllViews();
                                    dayColumn1.addView(dayHeader1);
                                    dayColumn2.removeAllViews();
                                    dayColumn2.addView(dayHeader2);
                                    dayColumn3.removeAllViews();
                                    dayColumn3.addView(dayHeader3);
                                    dayColumn4.removeAllViews();
                                    dayColumn4.addView(dayHeader4);
                                    dayColumn5.removeAllViews();
                                    dayColumn5.addView(dayHeader5);
                                    dayColumn6.removeAllViews();
                                    dayColumn6.addView(dayHeader6);
                                    dayColumn7.removeAllViews();
                                    dayColumn7.addView(dayHeader7);
                                }
                            }
                        } else {
                            ToastUtil.showShort(TableDemoActivity.this, errMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. On success the user record is read again from the
        // database before its fields are used.
        if (resultCode == RESULT_OK) {
            userInfo = DBHelper.getInstance()
                    .find(UserInfo.class, "personId=?", QYApplication.getCurrentUserId());
            if (requestCode == requestWeek) {
                if (!DataUtil.isEmpty(userInfo.getCurrentWeek())) {
                    currentWeekText.setText("第" + userInfo.getCurrentWeek() + "周");
                    if (!DataUtil.isEmpty(userInfo.getCurrentWeek())) {
                        // Stored week 6 selects row index 5 and requests week 6.
                        currentWeekIndex = Integer.parseInt(userInfo.getCurrentWeek()) - 1;
                        weekAdapter.setSelectedPosition(currentWeekIndex);
                    }
                    loadSchedule(userInfo.getCurrentWeek());
                }
            } else if (requestCode == requestTerm) {
                // Reloads only when start year, end year and term are all present.
                if (!DataUtil.isEmpty(userInfo.getStartYear()) && !DataUtil.isEmpty(userInfo.getEndYear()) && !DataUtil.isEmpty(userInfo.getTerm())) {
                    //重新请求接口
                    loadSchedule(userInfo.getCurrentWeek());
                }
            }
        }
    }

    /**
     * @param context    当前Activity
     * @param scheduleId 要显示的课表ID
     */
    public static void start(Context context, String scheduleId) {
        // scheduleId is read back in onCreate and sent with every request.
        Intent intent = new Intent(context, TableDemoActivity.class);
        intent.putExtra("scheduleId", scheduleId);
        context.startActivity(intent);
    }

    /**
     * Filled in initViews; fillTable and the empty-week branch reuse them to reset each column to
     * its header.
     */
    private LinearLayout dayColumn1, dayColumn2, dayColumn3, dayColumn4, dayColumn5, dayColumn6, dayColumn7;
    private TextView dayHeader1, dayHeader2, dayHeader3, dayHeader4, dayHeader5, dayHeader6, dayHeader7;

    // 为每堂课添加布局和事件
    void addCourseView(LinearLayout parent, String courseName, String address, String checkMode, int step, int color, MyTableInfo.DataEntity myTableInfo) {
        // Minimum height is (itemUnitHeight - 4) dp per period. The two spacers below add step dp
        // each, so the course totals (itemUnitHeight - 2) * step dp, the same as addBlankView
        // gives for step blank periods.
        int height = dpToPx(this, (itemUnitHeight - 4) * step);
        View view = LayoutInflater.from(this).inflate(R.layout.curriculum_item, null);
        view.setMinimumHeight(height);
        view.setBackgroundColor(courseColors[color]);
        TextView textTitle = (TextView) view.findViewById(dev.utils.R.id.title);
        TextView textPlace = (TextView) view.findViewById(R.id.place);
        // A one-period cell is short, so title and place are each held to one line.
        if (step == 1) {//对一节课做特殊优化矫正
            textTitle.setMaxLines(1);
            textPlace.setMaxLines(1);
        }
        textTitle.setText(courseName);
        textPlace.setText(address);
        TextView lastTextView = (TextView) view.findViewById(R.id.last);
        lastTextView.setText(checkMode);
        // Each view keeps its own course entity, so a tap opens the matching course.
        CourseClickListener courseClickListener = new CourseClickListener(myTableInfo);
        view.setOnClickListener(courseClickListener);
        // 添加三个View
        TextView blankTextView = new TextView(this);
        TextView blankLastTextView = new TextView(this);
        blankTextView.setHeight(dpToPx(this, step));
        blankLastTextView.setHeight(dpToPx(this, step));
        parent.addView(blankTextView);
        parent.addView(view);
        parent.addView(blankLastTextView);
    }

    /**
     * Closes the week panel and opens the detail screen for the entity it was built with.
     */
    class CourseClickListener implements View.OnClickListener {
        private MyTableInfo.DataEntity entity;

        public CourseClickListener(MyTableInfo.DataEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            weekPanel.setVisibility(View.GONE);
            TableInfoActivity.start(TableDemoActivity.this, entity);
        }
    }

    /**
     * A zero step adds nothing, which happens when a course starts right after the previous one.
     */
    void addBlankView(LinearLayout parent, int step, int type) {
        if (step == 0) {
            return;
        }
        TextView emptyTextView = new TextView(this);
        if (type == 0) {
            // Only type 0 gets a height, (itemUnitHeight - 2) dp per period; other types add a
            // view with no minimum height.
            emptyTextView.setMinHeight(dpToPx(this, step * (itemUnitHeight - 2)));
        }
        parent.addView(emptyTextView);
        // Clicking the column's empty area closes the week panel; this listener is set on the
        // whole column each time a blank is added.
        parent.setOnClickListener(new View.OnClickListener() {//空白区域点击
            @Override
            public void onClick(View v) {
                weekPanel.setVisibility(View.GONE);
            }
        });

    }

    // 比较器，比较两门课程的大小
    class CourseComparator implements Comparator {
        /**
         * Returns -1 when the first course starts at or before the second, else 0.
         */
        public int compare(Object item1, Object item2) {
            CourseBeanNew course1 = (CourseBeanNew) item1;
            CourseBeanNew course2 = (CourseBeanNew) item2;
            if (course1.getStartNum() > course2.getStartNum()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adds 0.5 before truncating to round. For example, 10 dp at density 2.75 is 27.5 + 0.5 =
        // 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        // Same rounding the other way: 1080 px at density 2.75 is about 392.7, which becomes 393
        // dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Lists the 25 week names and highlights the row at selectedPosition.
     */
    class WeekAdapter extends BaseAdapter {
        int selectedPosition = 0;

        /**
         * Refreshes the list only when the selection really changes.
         */
        public void setSelectedPosition(int selectedPosition) {
            if (selectedPosition != this.selectedPosition) {
                this.selectedPosition = selectedPosition;
                notifyDataSetChanged();
            }

        }

        @Override
        public int getCount() {

            return weekNames.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows, so the background is set in both branches to clear a previous
            // highlight.
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(R.layout.names_item, null);
            }
            TextView textView = BaseViewHolder.get(convertView, R.id.tv_names);
            textView.setText(weekNames.get(position));
            if (selectedPosition == position) {
                convertView.setBackgroundResource(R.drawable.bg_out_school);
            } else {

                convertView.setBackgroundResource(R.drawable.img_bg_false);
            }
            return convertView;
        }

    }

    /**
     * Fades weekLinear from transparent to opaque over 1500 ms.
     */
    private AlphaAnimation fadeAnimation;

    private void startFadeAnimation() {
        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(1500);
        fadeAnimation.setRepeatMode(Animation.REVERSE);
        weekLinear.startAnimation(fadeAnimation);
    }

    public void slideContent(int position) {
        // Slides weekLinear by position pixels along x over 1000 ms, starting from its place.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, position, 0, 0);
        translateAnimation.setDuration(1000);
        weekLinear.startAnimation(translateAnimation);
    }

    /**
     * Turns left and right swipes on the grid into moves to the next or previous week.
     */
    public class WeekGestureListener extends SwipeGestureListener {
        public WeekGestureListener(Context context) {
            super(context);
        }

        //这是左滑
        @Override
        public boolean onSwipeLeft() {
            // The next week's number is the zero-based index plus two. From week 3 (index 2),
            // index 4 shows "第4周" and selects row 3.
            int index = currentWeekIndex + 1 + 1;
            currentWeekText.setText("第" + index + "周");
            weekAdapter.setSelectedPosition(index - 1);//指定选项
            loadSchedule(index + "");
            currentWeekIndex = index - 1;
            return super.onSwipeLeft();
        }

        //这是右滑
        @Override
        public boolean onSwipeRight() {
            // At week 1 (index 0) nothing changes. Otherwise the old index is the previous week's
            // number, so from index 3 it shows and loads week 3 and moves to index 2.
            if (currentWeekIndex > 0) {
                currentWeekText.setText("第" + currentWeekIndex + "周");
                weekAdapter.setSelectedPosition(currentWeekIndex - 1);//上一周
                loadSchedule(currentWeekIndex + "");
                currentWeekIndex = currentWeekIndex - 1;
            }
            return super.onSwipeRight();
        }
    }
}
