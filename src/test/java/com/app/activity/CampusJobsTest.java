/*
 * Robolectric tests that walk the campus screens as a user would: each starts a Backend through
 * StandIn, signs a phone in, taps its way from the menu's more page, and then checks both what the
 * screens show and which rows the Backend's tables hold. Robolectric never launches the activities
 * a tap starts, so next() takes the started intent from the shadow and builds that activity, and
 * forResult() also feeds the picked result back to the caller. Rows are found by inflating adapter
 * views and searching their visible TextViews. Bluetooth adverts, scan results and accelerometer
 * readings are fed in by hand, and LoggedIn.as swaps the stored user partway through a test.
 */
package com.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.PullToRefreshListView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.alibaba.fastjson.JSONObject;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;
import com.velsanor.fragment.AttendFragment;
import com.velsanor.fragment.LateAttendFragment;
import com.velsanor.fragment.UnsignedAttendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import standin.Backend;
import standin.StandIn;
import standin.StandInServer;

/** Campus jobs, each from the app menu's "more" page as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CampusJobsTest {

    /** Logs in on the old UI's log-in screen, which also keeps the user's details on the device as the campus screens read them. */
    public static Backend logIn(String phone) {
        // The Backend is started before any screen is built; the returned object is the one the
        // tests read tables from.
        Backend backend = StandIn.start();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.<EditText>findViewById(R.id.login_user_et).setText(phone);
        screen.<EditText>findViewById(R.id.login_password).setText(LoggedIn.PASSWORD);
        screen.findViewById(R.id.login_btn).performClick();
        // peekNextStartedActivity leaves the intent queued; any activity the log-in screen starts
        // is taken as the sign that the log-in finished.
        StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return backend;
    }

    /** The position of the first row of the list that shows the text, or -1. */
    static int position(ListView list, String text) {
        // The adapter is read and null-checked on every pass, so a list whose adapter is not set
        // yet gives -1 instead of throwing. Rows are inflated fresh with a null convertView, so
        // rows scrolled off screen are searched too. Example: for rows showing "A" and "AB", the
        // text "B" gives 1, because shows() matches by contains.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && shows(row, text)) return i;
        }
        return -1;
    }

    /** Taps the first row of the list that shows the text. */
    static void tap(ListView list, String text) {
        // tap does not wait: the text must already be listed, or position gives -1 and getView is
        // asked for row -1.
        int at = position(list, text);
        // The click carries a freshly inflated row rather than the on-screen child, together with
        // the adapter's own item id.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
    }

    /** The first child of this view that shows the text. */
    static View row(View parent, String text) {
        // Only direct children are checked, each through its whole subtree, so on a RecyclerView
        // this returns the item's root view; a parent that is not a group gives null.
        if (!(parent instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
            View child = ((ViewGroup) parent).getChildAt(i);
            if (shows(child, text)) return child;
        }
        return null;
    }

    /** Opens the app menu's "more" page and taps the entry with this name; returns the screen it opens. */
    static Activity fromMenu(String name) {
        // A new more page is built on every call, so each trip through the menu starts from a
        // fresh screen.
        MianMoreTabsActivity more = Robolectric.buildActivity(MianMoreTabsActivity.class).setup().get();
        LinearLayout groups = more.findViewById(R.id.ly_app_list);
        // The entry groups appear only after the page loads them, so the search starts once at
        // least one group is attached.
        StandIn.await(() -> groups.getChildCount() > 0);
        for (int g = 0; g < groups.getChildCount(); g++) {
            GridView grid = groups.getChildAt(g).findViewById(R.id.gv_app);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View item = grid.getAdapter().getView(i, null, grid);
                // The tab name must equal the entry name exactly, unlike shows(), which matches by
                // contains.
                if (name.equals(((TextView) item.findViewById(R.id.tv_tab_name)).getText().toString())) {
                    // The position is passed as the item id as well.
                    grid.performItemClick(item, i, i);
                    return next(more);
                }
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    /** Opens the roll-call hub from the app menu and taps this entry; returns the screen it opens. */
    static Activity fromRollCallHub(int entry) {
        // "点名" is the menu entry name of the roll-call hub; entry is the id of the view tapped
        // inside the hub.
        Activity hub = fromMenu("点名");
        hub.findViewById(entry).performClick();
        return next(hub);
    }

    /** Opens the screen that this one started for a result, as the system would; hands its result back once it has finished. */
    public static Activity forResult(Activity from, java.util.function.Consumer<Activity> use) {
        // The request intent is peeked before next() consumes it, because receiveResult must be
        // given that same intent to match the pending request.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity picker = next(from);
        use.accept(picker);
        // The picker is expected to call finish itself; its result code and result intent are then
        // read from its shadow.
        StandIn.await(picker::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Opens the screen that this one started last, as the system would. */
    public static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a second next() for the
        // same start fails the assertion below.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        try {
            // The screen is built with the started intent so its extras reach it, and setup takes
            // it through create, start and resume before it is returned.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a shown TextView under this view holds the text. */
    public static boolean shows(View view, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree; because the walk
        // starts at the top, a hidden ancestor hides all of its descendants.
        if (view.getVisibility() != View.VISIBLE) return false;
        // Matching is by contains, so searching for "在附近" also matches a row showing "未在附近".
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        // A ListView is searched through its adapter, not its attached children, so rows that are
        // off screen count as shown.
        if (view instanceof ListView) return position((ListView) view, text) >= 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    /** Scans this code from the app menu's 扫一扫. */
    static void scan(String code) {
        // The permission is granted before the menu opens; the code is then typed into the capture
        // screen and confirmed, so no camera is involved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity menu = fromMenu("扫一扫");
        menu.findViewById(R.id.linear_sao).performClick();
        Activity scanner = next(menu);
        scanner.<EditText>findViewById(R.id.capture_text).setText(code);
        scanner.findViewById(R.id.capture_done).performClick();
    }

    /** The iBeacon at this address advertises to the app's running scans until the screen shows what it found. */
    static void advertise(String address, java.util.function.BooleanSupplier shown) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The advert is 30 bytes with only the prefix below written into it; each pass of the wait
        // sends it from the given address with a signal strength of -60.
        byte[] advert = new byte[30];
        System.arraycopy(new byte[]{2, 1, 6, 26, -1, 76, 0, 2, 21}, 0, advert, 0, 9);
        StandIn.await(() -> {
            // The callback list is copied first, because a callback may stop its scan, and so
            // leave the list, while this loop runs.
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                scan.onLeScan(adapter.getRemoteDevice(address), -60, advert);
            }
            // The adverts repeat until shown() holds, so a scan that starts later still receives
            // them.
            return shown.getAsBoolean();
        });
    }

    /** Opens 选择ibeacon from 发起活动点名 with no beacon in range and leaves it while it scans. */
    static void leaveTheBeaconPickerAwayFromBeacons() {
        Activity form = fromRollCallHub(R.id.rel_huodong);
        form.findViewById(R.id.rel_peizhi_ibecon).performClick();
        // The picker is built here rather than through next(), so that its controller is kept and
        // can be paused below.
        ActivityController<?> picker = Robolectric.buildActivity(MyIbeaconActivity.class, shadowOf(form).getNextStartedActivity()).setup();
        // The wait ends once the picker has registered an LE scan callback, so the pause comes
        // after its scan has begun.
        StandIn.await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // The picker is only paused, never stopped or destroyed, and it stays in that state for
        // the rest of the test.
        picker.pause();
    }

    /** The list of this tab of a roll call's attendance screen. */
    static ListView attendance(AppCompatActivity screen, Class<? extends Fragment> tab) {
        // Idling the main looper first runs any pending fragment transactions, so the tabs are
        // attached when they are listed.
        ShadowLooper.idleMainLooper();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The tab's pull-to-refresh wrapper holds the ListView that mark() and position() work
            // on.
            if (tab.isInstance(f)) return f.getView().<PullToRefreshListView>findViewById(R.id.attend_list).getRefreshableView();
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** Taps the row of the list that shows the text, then the option of the dialog that opens, then confirms. */
    static void mark(ListView list, String text, int option) {
        // The wait comes first because the rows arrive asynchronously, and tap() itself does not
        // wait.
        StandIn.await(() -> position(list, text) >= 0);
        tap(list, text);
        // The option and the confirm button are both looked up on the latest dialog, which is the
        // one the row tap opened.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(option).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void timetableIsFoundCollectedAndShownByWeek() {
        logIn("13800000001");
        Activity mine = fromMenu("课程表");
        // "您还没有收藏课表" shows while no timetable is collected, so the test starts from an empty list.
        StandIn.await(() -> shows(mine, "您还没有收藏课表"));
        mine.findViewById(R.id.top_bar_next).performClick();
        // The request is kept by hand because the search screen is left through its back button,
        // not through forResult; it is handed back to mine further down.
        Intent forSearch = shadowOf(mine).peekNextStartedActivityForResult().intent;
        Activity search = next(mine);
        search.findViewById(R.id.rel_shcool).performClick();
        // School and class are chosen in pickers that return their results to the search screen.
        forResult(search, schools -> pick(schools.findViewById(R.id.fragment_all_groups_list), "示例大学"));
        search.<EditText>findViewById(R.id.edit_jionyear).setText("2021");
        search.findViewById(R.id.rel_class).performClick();
        forResult(search, classes -> pick(classes.findViewById(R.id.list_class), "汉语言文学2101班"));
        search.findViewById(R.id.tv_table_find).performClick();
        ListView found = search.<PullToRefreshListView>findViewById(R.id.searchtable_list).getRefreshableView();
        StandIn.await(() -> found.getAdapter().getCount() > 0);
        ListAdapter rows = found.getAdapter();
        // The last found row's tv_table_moren collects that timetable, and the toast "课表收藏成功"
        // confirms it.
        rows.getView(rows.getCount() - 1, null, found).findViewById(R.id.tv_table_moren).performClick();
        StandIn.await(() -> "课表收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        search.findViewById(R.id.top_back_bg).performClick();
        // Only after this result is handed back does the test expect mine to show the collected
        // timetable.
        shadowOf(mine).receiveResult(forSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        StandIn.await(() -> shows(mine, "汉语言文学2101班课表"));
        ListView list = mine.<PullToRefreshListView>findViewById(R.id.mytable_list).getRefreshableView();
        // Tapping the newest row opens the week view, which must show both a course and an exam
        // entry.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Activity week = next(mine);
        StandIn.await(() -> shows(week, "文学概论") && shows(week, "考试"));
    }

    /** Waits for the row of the list that shows the text and taps it. */
    static void pick(ListView list, String text) {
        StandIn.await(() -> position(list, text) >= 0);
        // The position is looked up again because the list may have changed since the wait; the
        // row itself is clicked, not through performItemClick.
        list.getAdapter().getView(position(list, text), null, list).performClick();
    }

    @Test
    public void myUniversityListsMyClassmates() {
        logIn("13800000001");
        Activity university = fromMenu("我的大学");
        university.findViewById(R.id.linear_myclass).performClick();
        Activity myClass = next(university);
        StandIn.await(() -> shows(myClass, "王小红"));
    }

    @Test
    public void teacherMarksTheAttendanceOfALaunchedRollCall() {
        // A student's phone signs in first by scanning the roll-call code, which gives one
        // rollcallDl row; LoggedIn.as then switches to the teacher's phone without going through
        // the log-in screen.
        Backend backend = logIn("13800000001");
        scan("QYRCIDrc2");
        StandIn.await(() -> backend.table("rollcallDl").size() == 1);
        LoggedIn.as("13800000002", LoggedIn.PASSWORD);
        Activity launched = fromRollCallHub(R.id.rel_faqi);
        RecyclerView records = launched.findViewById(R.id.rcv_dianming_faqi);
        StandIn.await(() -> row(records, "写作课点名") != null);
        row(records, "写作课点名").findViewById(R.id.rel_faqi_item).performClick();
        // This screen is built by hand so that its controller can later be paused, stopped and
        // destroyed.
        ActivityController<DianMingListActivity> screen = Robolectric.buildActivity(
                DianMingListActivity.class, shadowOf(launched).getNextStartedActivity()).setup();
        AppCompatActivity attendance = screen.get();
        // The statuses awaited below are read from this row object.
        JSONObject signed = backend.table("rollcallDl").get(0);
        mark(attendance(attendance, AttendFragment.class), "13800000001", R.id.tv_zidong_bianji); // 早退 before the start
        // Status "2" is what the first mark leaves on the row; the second mark brings it to "1".
        StandIn.await(() -> "2".equals(signed.getString("status")));
        mark(attendance(attendance, LateAttendFragment.class), "张晓明", R.id.tv_zidong_bianji); // 正常
        screen.pause().stop().destroy(); // left before the answer comes
        // Besides the status, StandInServer.quietFor(300) must hold, so the screen's requests have
        // settled before the list is reopened.
        StandIn.await(() -> "1".equals(signed.getString("status")) && StandInServer.quietFor(300));
        row(records, "写作课点名").findViewById(R.id.rel_faqi_item).performClick();
        // This time the attendance screen comes through next(), because it does not need to be
        // torn down later.
        attendance = (AppCompatActivity) next(launched);
        // The UnsignedAttendFragment list is looked up only after this tap.
        attendance.findViewById(R.id.rl_my_collection).performClick();
        ListView absent = attendance(attendance, UnsignedAttendFragment.class);
        mark(absent, "王小红", R.id.tv_leave);
        // The leave counts as done once its row is stored and the person has dropped off the
        // absent list.
        StandIn.await(() -> backend.table("rollcallLeave").size() == 1 && position(absent, "王小红") < 0);
        assertEquals("rc2", backend.table("rollcallLeave").get(0).getString("rcId"));
        // rcId "rc2" is the roll call that the scanned code "QYRCIDrc2" names, and "10003" is the
        // classmate's personId as the backend holds it.
        assertEquals("10003", backend.table("rollcallLeave").get(0).getString("personId"));
        for (int option : new int[]{R.id.tv_zidong_bianji, R.id.tv_zidong_del}) { // 早退, then 未点名
            row(records, "写作课点名").findViewById(R.id.rel_faqi_item).performClick();
            // Each pass builds a fresh attendance screen from the intent that the row tap started,
            // marks the student's row with one option and then destroys the screen.
            screen = Robolectric.buildActivity(DianMingListActivity.class, shadowOf(launched).getNextStartedActivity()).setup();
            mark(attendance(screen.get(), AttendFragment.class), "13800000001", option);
            synchronized (backend) { // the stand-in answers once the screen is left
                ShadowLooper.idleMainLooper(); // the confirming tap lands
                screen.pause().stop().destroy();
            }
            // Each pass waits for quiet before the next one reopens the list.
            StandIn.await(() -> StandInServer.quietFor(300));
        }
        // After the second option, no sign-in row is left for the student.
        assertTrue(backend.table("rollcallDl").isEmpty());
    }

    @Test
    public void anAttendanceListThatCanNotBeReadShowsTheServerBusy() {
        Backend backend = logIn("13800000001");
        scan("QYRCIDrc2");
        StandIn.await(() -> backend.table("rollcallDl").size() == 1);
        backend.table("rollcallDl").get(0).put("rcTime", "2024-05-01 08:01:00"); // kept as sent, not as a time
        LoggedIn.as("13800000002", LoggedIn.PASSWORD);
        Activity launched = fromRollCallHub(R.id.rel_faqi);
        RecyclerView records = launched.findViewById(R.id.rcv_dianming_faqi);
        StandIn.await(() -> row(records, "写作课点名") != null);
        row(records, "写作课点名").findViewById(R.id.rel_faqi_item).performClick();
        Activity attendance = next(launched);
        // The only check is the busy message; the test makes no claim about the rows.
        StandIn.await(() -> shows(attendance, "服务器繁忙"));
    }

    @Test
    public void aCopiedPublishedRollCallStillOpensItsOwnAttendance() {
        logIn("13800000002");
        Activity launched = fromRollCallHub(R.id.rel_faqi);
        RecyclerView records = launched.findViewById(R.id.rcv_dianming_faqi);
        StandIn.await(() -> row(records, "写作课点名") != null);
        // A long press opens the record's action dialog, and its tv_zidong_bianji entry starts a
        // form copied from the record.
        row(records, "写作课点名").findViewById(R.id.rel_faqi_item).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_zidong_bianji).performClick(); // 复制
        // The copy's theme field carries the original's name.
        assertEquals("写作课点名", next(launched).<EditText>findViewById(R.id.edit_theme).getText().toString());
        // The original record is tapped again after the copy and must still open its own
        // attendance, with the absent classmate listed.
        row(records, "写作课点名").findViewById(R.id.rel_faqi_item).performClick();
        AppCompatActivity attendance = (AppCompatActivity) next(launched);
        attendance.findViewById(R.id.rl_my_collection).performClick();
        ListView absent = attendance(attendance, UnsignedAttendFragment.class);
        StandIn.await(() -> position(absent, "王小红") >= 0);
    }

    @Test
    public void iBeaconSetUpEndsItsScanWithNoBeaconInRange() {
        logIn("13800000002");
        Activity setUp = fromRollCallHub(R.id.rel_ibecon);
        // With no advert fed in, the set-up scan must end on "未获取到设备".
        StandIn.await(() -> shows(setUp, "未获取到设备"));
    }

    @Test
    public void aMeetingNoticeLeadsToTheMeetingWhereTheStudentRegisters() {
        // Here the Backend is started directly, and meetingNotices signs each phone in through
        // LoggedIn.as rather than through the log-in screen.
        Backend backend = StandIn.start();
        Activity meetings = meetingNotices("13800000001");
        ListView list = meetings.<PullToRefreshListView>findViewById(R.id.list_meeting).getRefreshableView();
        // open waits for a meeting's row, taps its rel_meeting area and returns the detail screen;
        // the one notice list is reused for every open.
        java.util.function.Function<String, Activity> open = title -> {
            StandIn.await(() -> position(list, title) >= 0);
            list.getAdapter().getView(position(list, title), null, list).findViewById(R.id.rel_meeting).performClick();
            return next(meetings);
        };
        Activity meeting = open.apply("新学期读书分享会");
        // Traced through the checks below, the counter reads 0/0 before registering, 0/1 after,
        // and 1/1 after the sign-in, so its second number follows registrations and its first
        // follows sign-ins.
        StandIn.await(() -> shows(meeting, "签到人数:0/0"));
        meeting.findViewById(R.id.attent_rel).performClick();
        StandIn.await(() -> shows(meeting, "已报名"));
        // The registration row carries the student's id, "10001".
        assertEquals("10001", backend.table("meetingReg").get(0).getString("personId"));
        // Reopening the meeting checks that the registration is read back, not only shown on the
        // screen that made it.
        Activity again = open.apply("新学期读书分享会");
        StandIn.await(() -> shows(again, "已报名") && shows(again, "签到人数:0/1"));
        Activity today = open.apply("读书月开幕式"); // held today: signed in by its code
        StandIn.await(() -> shows(today, "扫描签到"));
        today.findViewById(R.id.attent_rel).performClick();
        // The scanner is opened for a result; typing "QYMeetingId#mt2" and confirming hands the
        // code back to the meeting screen.
        forResult(today, scanner -> {
            scanner.<EditText>findViewById(R.id.capture_text).setText("QYMeetingId#mt2");
            scanner.findViewById(R.id.capture_done).performClick();
        });
        StandIn.await(() -> shows(today, "已签到"));
        Activity signed = open.apply("读书月开幕式");
        StandIn.await(() -> shows(signed, "已签到") && shows(signed, "签到人数:1/1") && shows(signed, "张晓明"));
        // The return value is unused, since the waits inside meetingNotices are the check.
        meetingNotices("13800000002"); // the organiser's list holds the meetings too
    }

    /** Logs in with this phone and opens the meetings of the 会议通知 session on the messages tab. */
    static Activity meetingNotices(String phone) {
        LoggedIn.as(phone, LoggedIn.PASSWORD);
        // The main screen is built directly; the messages tab is selected and the looper idled so
        // its fragment is attached before the session list is read.
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.message);
        ShadowLooper.idleMainLooper();
        RecyclerView sessions = main.findViewById(R.id.fragment_message_list_rv);
        StandIn.await(() -> row(sessions, "会议通知") != null);
        // The session row's root view is clicked.
        row(sessions, "会议通知").performClick();
        Activity meetings = next(main);
        StandIn.await(() -> shows(meetings, "新学期读书分享会") && shows(meetings, "读书月开幕式"));
        return meetings;
    }

    @Test
    public void aScannedRollCallCodeSignsTheStudentInAndShowsInTheirRecords() {
        Backend backend = logIn("13800000001");
        // as on Android 10 and later, asking for the phone's IMEI throws a SecurityException
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // The code is scanned even though reading the phone state is refused, and the sign-in must
        // still succeed with the toast "签到成功".
        scan("QYRCIDrc2");
        StandIn.await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10001", backend.table("rollcallDl").get(0).getString("personId"));
        // The student's participated list then has to show the roll call.
        Activity records = fromRollCallHub(R.id.rel_canyu);
        StandIn.await(() -> shows(records, "写作课点名"));
    }

    @Test
    public void teacherNamesANearbyIBeaconForRollCalls() {
        Backend backend = logIn("13800000002");
        leaveTheBeaconPickerAwayFromBeacons(); // its scan gives way to this screen's
        Activity setUp = fromRollCallHub(R.id.rel_ibecon);
        ListView found = setUp.findViewById(R.id.dianming_name_listView);
        // "点击定义别名" is the prompt on a found beacon that has no alias yet, and adverts are fed
        // until that row appears.
        advertise("AC:23:3F:00:00:02", () -> position(found, "点击定义别名") >= 0);
        found.getAdapter().getView(position(found, "点击定义别名"), null, found).performClick();
        AlertDialog alias = ShadowAlertDialog.getLatestAlertDialog();
        alias.<EditText>findViewById(R.id.ed_ib_name).setText("教学楼105");
        alias.findViewById(R.id.ib_dia_ok).performClick();
        // The looper is idled so the alias is applied before saving.
        ShadowLooper.idleMainLooper();
        setUp.findViewById(R.id.tv_ibeacon_save).performClick();
        StandIn.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        boolean saved = false;
        for (JSONObject beacon : backend.table("ibeacon")) {
            // The stored ibeaconId is the address without colons, so "AC:23:3F:00:00:02" becomes
            // "AC233F000002". The loop sets saved if any row matches both the id and the alias.
            saved |= "AC233F000002".equals(beacon.getString("ibeaconId")) && "教学楼105".equals(beacon.getString("ibeaconName"));
        }
        assertTrue(saved);
    }

    @Test
    public void teacherConfiguresAndPublishesAnActivityRollCall() {
        Backend backend = logIn("13800000002");
        Activity first = fromRollCallHub(R.id.rel_huodong);
        first.<EditText>findViewById(R.id.edit_theme).setText("读书月签到");
        // The beacon and ring choices are written once as consumers and reused for both the
        // activity roll call and the periodic one.
        java.util.function.Consumer<Activity> classroomBeacon = beacons -> {
            ListView list = beacons.<PullToRefreshListView>findViewById(R.id.ibeacon_sdListView).getRefreshableView();
            // the classroom beacon is in range: the scan ends and marks it
            advertise("AC:23:3F:00:00:01", () -> position(list, "教学楼101") >= 0 && position(list, "未在附近") < 0);
            pick(list, "教学楼101");
        };
        java.util.function.Consumer<Activity> readingRing = rings -> {
            ListView list = rings.findViewById(R.id.forward_listview);
            StandIn.await(() -> position(list, "红楼读书会") >= 0);
            tap(list, "红楼读书会");
            // The ring is selected and then sent through the forward dialog, which is what returns
            // it.
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.forward_dialog_send).performClick();
        };
        // Each picker is opened by the click and then run through forResult, which needs that
        // click to have started it first.
        first.findViewById(R.id.rel_peizhi_ibecon).performClick();
        forResult(first, classroomBeacon);
        first.findViewById(R.id.rel_ring).performClick();
        forResult(first, readingRing);
        first.findViewById(R.id.tv_ibeacon_next).performClick();
        Activity publish = next(first);
        publish.findViewById(R.id.bt_fabu).performClick();
        // Publishing asks for confirmation in a dialog, and only the positive button sends.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The table is expected to hold three rows, with the new one at index 0.
        StandIn.await(() -> backend.table("rollcall").size() == 3);
        JSONObject published = backend.table("rollcall").get(0);
        assertEquals("读书月签到", published.getString("rcName"));
        assertEquals("2", published.getString("rcState"));
        // ibconId stores the chosen beacon's address without colons, as in the alias test.
        assertEquals("AC233F000001", published.getString("ibconId"));

        Activity periodic = fromRollCallHub(R.id.rel_zidong); // 周期点名: its ring picker lists all my rings
        periodic.<EditText>findViewById(R.id.edit_theme).setText("每日晨读打卡");
        periodic.findViewById(R.id.rel_ring).performClick();
        forResult(periodic, readingRing);
        periodic.findViewById(R.id.rel_peizhi_ibecon).performClick();
        forResult(periodic, classroomBeacon);
        periodic.findViewById(R.id.rel_peizhi_class).performClick();
        // The class and week choices are made in popup windows; getLatestPopupWindow gives the one
        // that the preceding click opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_huodong).performClick();
        periodic.findViewById(R.id.rel_peizhi_Week).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_everyday).performClick();
        periodic.findViewById(R.id.tv_ibeacon_next).performClick();
        Activity times = next(periodic);
        // The times are written straight into the TextViews instead of going through a time
        // picker.
        times.<TextView>findViewById(R.id.tv_begin_time).setText("06:23");
        times.<TextView>findViewById(R.id.tv_end_time).setText("07:23");
        times.findViewById(R.id.bt_fabu).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> backend.table("rollcallTask").size() == 1);
        java.util.function.Supplier<CheckBox> taskSwitch = () -> { // in 周期点名列表
            // Each call rebuilds the hub and the list, so the returned checkbox reflects the task
            // as reloaded rather than a stale view.
            ListView tasks = fromRollCallHub(R.id.rel_zidonglist).<PullToRefreshListView>findViewById(R.id.zidong_list).getRefreshableView();
            StandIn.await(() -> position(tasks, "每日晨读打卡") >= 0);
            return tasks.getAdapter().getView(position(tasks, "每日晨读打卡"), null, tasks).findViewById(R.id.check_zidong);
        };
        CheckBox enabled = taskSwitch.get();
        assertTrue(enabled.isChecked());
        enabled.performClick(); // off
        // The switch's change is checked through the backend's enabled flag.
        StandIn.await(() -> !backend.table("rollcallTask").get(0).getBooleanValue("enabled"));
        taskSwitch.get().performClick(); // on again
        StandIn.await(() -> backend.table("rollcallTask").get(0).getBooleanValue("enabled"));
        // A third fresh list must show the task switched on again.
        assertTrue(taskSwitch.get().isChecked());
    }

    @Test
    public void teacherPublishesTheRollCallsSavedEarlier() {
        Backend backend = logIn("13800000002");
        // Two saved roll calls go to the front of the rollcall table before the launched list is
        // opened.
        JSONObject course = saved(backend, "rc3", "写作课补点名", "1");
        JSONObject activity = saved(backend, "rc4", "读书月签到", "3");
        Activity launched = fromRollCallHub(R.id.rel_faqi);
        publish(openSaved(launched, "读书月签到"));
        // get(0) is the activity roll call, because it was saved last and so sits at the front.
        StandIn.await(() -> "2".equals(backend.table("rollcall").get(0).getString("rcState")));
        assertEquals("2", activity.getString("rcState")); // the saved one, not a new one
        Activity form = openSaved(launched, "写作课补点名");
        form.<EditText>findViewById(R.id.edit_kecheng).setText("写作"); // the course has no id, so its name is typed
        // Begin and end are both set to an hour ahead in the yyyy-MM-dd HH:mm format; at 09:30
        // this gives 10:30 on the same day.
        String soon = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(System.currentTimeMillis() + 3600000));
        form.<TextView>findViewById(R.id.tv_begin_time).setText(soon);
        form.<TextView>findViewById(R.id.tv_end_time).setText(soon);
        publish(form);
        StandIn.await(() -> "2".equals(course.getString("rcState")));
        assertEquals("写作", course.getString("courseName"));
        // With both saved rows now in state "2", the table must still hold four rows after both
        // publishes.
        assertEquals(4, backend.table("rollcall").size());
    }

    /** A roll call of this type that the teacher saved without publishing it. */
    static JSONObject saved(Backend backend, String id, String name, String type) {
        // The row is a saved, unpublished roll call: rcState "1", created by "10002", with its
        // beacon and ring already set and rcType taken from the argument.
        JSONObject row = new JSONObject();
        row.fluentPut("rcId", id).fluentPut("rcName", name).fluentPut("rcType", type).fluentPut("createPersonId", "10002")
                .fluentPut("rcState", "1").fluentPut("rcPubFlag", "1").fluentPut("ibconId", "AC233F000001").fluentPut("ringtheme", "g1");
        // Inserting at index 0 puts this row ahead of the rows already in the table.
        backend.table("rollcall").add(0, row);
        return row;
    }

    @Test
    public void aSavedCourseRollCallShowsItsCourseByName() {
        Backend backend = logIn("13800000002");
        // The course id and name are added to the returned row, so the form must show the name.
        saved(backend, "rc3", "写作课补点名", "1").fluentPut("courseId", "c1").fluentPut("courseName", "写作");
        Activity form = openSaved(fromRollCallHub(R.id.rel_faqi), "写作课补点名");
        assertEquals("写作", form.<TextView>findViewById(R.id.edit_kc).getText().toString());
    }

    /** Opens this saved roll call from the list of launched ones; returns its set-up screen. */
    static Activity openSaved(Activity launched, String name) {
        RecyclerView records = launched.findViewById(R.id.rcv_dianming_faqi);
        StandIn.await(() -> row(records, name) != null);
        row(records, name).findViewById(R.id.rel_faqi_item).performClick();
        Activity first = next(launched);
        StandIn.await(() -> StandInServer.quietFor(300)); // its saved set-up has come back
        // The set-up screen's next button leads to the times-and-publish form, which is returned.
        first.findViewById(R.id.tv_ibeacon_next).performClick();
        return next(first);
    }

    static void publish(Activity form) {
        // The publish button opens a confirmation, and its positive button is what sends.
        form.findViewById(R.id.bt_fabu).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aStudentShakesNearTheClassroomBeaconAndSignsInToItsRollCall() {
        logIn("13800000002");
        leaveTheBeaconPickerAwayFromBeacons(); // a teacher left it on this phone; the shake's scan runs after its own
        // The student then logs in, and the Backend returned here is the one the checks at the end
        // read.
        Backend backend = logIn("13800000001");
        // The location and phone-state permissions are granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // An accelerometer is added to the shadow SensorManager so that the screen has one to
        // listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is marked as enabled on the shadow adapter.
        shadowOf(adapter).setEnabled(true);
        Activity shake = fromMenu("摇一摇签到");
        // the classroom beacon's iBeacon advertisement: flags, Apple's iBeacon prefix, UUID, major 1, minor 1, power
        byte[] advert = new byte[30];
        System.arraycopy(new byte[]{2, 1, 6, 26, -1, 76, 0, 2, 21, -3, -91, 6, -109}, 0, advert, 0, 13);
        advert[26] = 1;
        advert[28] = 1;
        advert[29] = -59;
        BluetoothDevice classroom = adapter.getRemoteDevice("AC:23:3F:00:00:01");
        StandIn.await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Once the screen is scanning, each callback receives the classroom advert six times,
        // again from a copied list; the test then waits until every LE scan callback is gone.
        for (int i = 0; i < 6; i++) {
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                scan.onLeScan(classroom, -60, advert);
            }
        }
        StandIn.await(() -> shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // The x reading flips sign on every poll, so the events send -20, then 20, then -20,
        // always with 9.8 on z; the loop stops once the screen has unregistered all sensor
        // listeners.
        float[] tilt = {20};
        StandIn.await(() -> { // the phone shakes, its accelerometer reporting the swings until the screen sees a shake
            tilt[0] = -tilt[0];
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{tilt[0], 0, 9.8f}).build());
            return shadowOf(sensors).getListeners().isEmpty();
        });
        // Three seconds of main-looper time are run so delayed tasks posted after the shake can
        // fire before the started screen is taken.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity sign = next(shake);
        // The sign screen scans through BluetoothLeScanner, so the same advert is delivered again,
        // this time as a ScanResult parsed from those bytes.
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        StandIn.await(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        for (ScanCallback scan : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(classroom, ScanRecord.parseFromBytes(advert), -60, 0));
        }
        // Five seconds of looper time let any delayed handling of the results run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ListView rollCalls = sign.findViewById(R.id.sign_listView);
        // "在附近" is matched by contains, so a row showing either it or "未在附近" ends this wait.
        StandIn.await(() -> position(rollCalls, "在附近") >= 0);
        // The roll call's row is clicked itself, not through performItemClick.
        rollCalls.getAdapter().getView(position(rollCalls, "文学概论点名"), null, rollCalls).performClick();
        // The success message is looked for in the latest dialog's window.
        StandIn.await(() -> shows(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "签到成功"));
        StandIn.await(() -> shows(rollCalls.getAdapter().getView(position(rollCalls, "文学概论点名"), null, rollCalls), "已签到"));
        JSONObject signed = backend.table("rollcallDl").get(0);
        assertEquals("rc1", signed.getString("rcId"));
        assertEquals("10001", signed.getString("personId"));
        // sourceType "1" is the value this sign-in path leaves on the row.
        assertEquals("1", signed.getString("sourceType"));
    }
}
