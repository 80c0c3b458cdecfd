package com.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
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
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;
import com.velsanor.fragment.UnsignedAttendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.StandIn;

/** Campus jobs (issue 15), each from the app menu's "more" page as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CampusJobsTest {

    /** Logs in on the old UI's log-in screen, which also keeps the user's details on the device as the campus screens read them. */
    static Backend logIn(String phone) {
        Backend backend = StandIn.start();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.<EditText>findViewById(R.id.login_user_et).setText(phone);
        screen.<EditText>findViewById(R.id.login_password).setText(LoggedIn.PASSWORD);
        screen.findViewById(R.id.login_btn).performClick();
        StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return backend;
    }

    /** The position of the first row of the list that shows the text, or -1. */
    static int position(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && shows(row, text)) return i;
        }
        return -1;
    }

    /** Taps the first row of the list that shows the text. */
    static void tap(ListView list, String text) {
        int at = position(list, text);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
    }

    /** The first child of this view that shows the text. */
    static View row(View parent, String text) {
        if (!(parent instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
            View child = ((ViewGroup) parent).getChildAt(i);
            if (shows(child, text)) return child;
        }
        return null;
    }

    /** Opens the app menu's "more" page and taps the entry with this name; returns the screen it opens. */
    static Activity fromMenu(String name) {
        MianMoreTabsActivity more = Robolectric.buildActivity(MianMoreTabsActivity.class).setup().get();
        LinearLayout groups = more.findViewById(R.id.ly_app_list);
        StandIn.await(() -> groups.getChildCount() > 0);
        for (int g = 0; g < groups.getChildCount(); g++) {
            GridView grid = groups.getChildAt(g).findViewById(R.id.gv_app);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View item = grid.getAdapter().getView(i, null, grid);
                if (name.equals(((TextView) item.findViewById(R.id.tv_tab_name)).getText().toString())) {
                    grid.performItemClick(item, i, i);
                    return next(more);
                }
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    /** Opens the screen that this one started last, as the system would. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a shown TextView under this view holds the text. */
    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ListView) return position((ListView) view, text) >= 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    @Test
    public void timetableIsFoundCollectedAndShownByWeek() {
        logIn("13800000001");
        Activity mine = fromMenu("课程表");
        StandIn.await(() -> shows(mine, "您还没有收藏课表"));
        mine.findViewById(R.id.top_bar_next).performClick();
        Intent forSearch = shadowOf(mine).peekNextStartedActivityForResult().intent;
        Activity search = next(mine);
        search.<EditText>findViewById(R.id.edit_jionyear).setText("2021");
        search.findViewById(R.id.tv_table_find).performClick();
        ListView found = search.<PullToRefreshListView>findViewById(R.id.searchtable_list).getRefreshableView();
        StandIn.await(() -> found.getAdapter().getCount() > 0);
        ListAdapter rows = found.getAdapter();
        rows.getView(rows.getCount() - 1, null, found).findViewById(R.id.tv_table_moren).performClick();
        StandIn.await(() -> "课表收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        search.findViewById(R.id.top_back_bg).performClick();
        shadowOf(mine).receiveResult(forSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        StandIn.await(() -> shows(mine, "汉语言文学2101班课表"));
        ListView list = mine.<PullToRefreshListView>findViewById(R.id.mytable_list).getRefreshableView();
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Activity week = next(mine);
        StandIn.await(() -> shows(week, "文学概论"));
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
    public void teacherOpensALaunchedRollCallAndMarksAnAbsentStudentOnLeave() {
        Backend backend = logIn("13800000002");
        Activity hub = fromMenu("点名");
        hub.findViewById(R.id.rel_faqi).performClick();
        Activity launched = next(hub);
        RecyclerView records = launched.findViewById(R.id.rcv_dianming_faqi);
        StandIn.await(() -> row(records, "写作课点名") != null);
        row(records, "写作课点名").findViewById(R.id.rel_faqi_item).performClick();
        AppCompatActivity attendance = (AppCompatActivity) next(launched);
        attendance.findViewById(R.id.rl_my_collection).performClick();
        ShadowLooper.idleMainLooper();
        ListView unsigned = null;
        for (Fragment f : attendance.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnsignedAttendFragment) unsigned = f.getView().<PullToRefreshListView>findViewById(R.id.attend_list).getRefreshableView();
        }
        ListView absent = unsigned;
        StandIn.await(() -> position(absent, "王小红") >= 0);
        tap(absent, "王小红");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_leave).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> backend.table("rollcallLeave").size() == 1);
        assertEquals("rc2", backend.table("rollcallLeave").get(0).getString("rcId"));
    }

    @Test
    public void aMeetingNoticeLeadsToTheMeetingWhereTheStudentRegisters() {
        Backend backend = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.message);
        ShadowLooper.idleMainLooper();
        RecyclerView sessions = main.findViewById(R.id.fragment_message_list_rv);
        StandIn.await(() -> row(sessions, "会议通知") != null);
        row(sessions, "会议通知").performClick();
        Activity meetings = next(main);
        StandIn.await(() -> shows(meetings, "新学期读书分享会"));
        ListView list = meetings.<PullToRefreshListView>findViewById(R.id.list_meeting).getRefreshableView();
        list.getAdapter().getView(position(list, "新学期读书分享会"), null, list).findViewById(R.id.rel_meeting).performClick();
        Activity meeting = next(meetings);
        StandIn.await(() -> shows(meeting, "签到人数:0/0"));
        meeting.findViewById(R.id.attent_rel).performClick();
        StandIn.await(() -> shows(meeting, "已报名"));
        assertEquals("10001", backend.table("meetingReg").get(0).getString("personId"));
    }
}
