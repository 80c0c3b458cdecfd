/*
 * Robolectric tests for the Messages tab: server notices turn into sessions that open their own
 * screens, friends are listed on the contacts page, and a friend request sent from one account is
 * accepted by another. The log-in, next, forResult and shows helpers come from CampusJobsTest.
 * messages selects the tab and returns its session list. session binds every adapter position into
 * a fresh holder, so a row is found by its title whether or not it is on screen; MeJobsTest uses
 * it too.
 */
package com.jaldatia.fragment;

import static com.app.activity.CampusJobsTest.forResult;
import static com.app.activity.CampusJobsTest.logIn;
import static com.app.activity.CampusJobsTest.next;
import static com.app.activity.CampusJobsTest.shows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.GuideActivity;
import com.app.activity.MeetingListActivity;
import com.app.activity.PersonVerificationInfoActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;
import com.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.StandIn;

/** The Messages tab: the server's notices as sessions of their user that open their screen; the friends and their requests. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Test
    public void aMeetingNoticeOpensTheMeetingsAndFriendsAreListed() {
        LoggedIn.student();
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.message);
        // The student gets exactly one session; the wait lets the server's notices arrive and be
        // laid out as children.
        StandIn.await(() -> main.<RecyclerView>findViewById(R.id.fragment_message_list_rv).getChildCount() == 1);
        View notice = main.<RecyclerView>findViewById(R.id.fragment_message_list_rv).getChildAt(0);
        assertEquals("会议通知", text(notice, R.id.fragment_messages_list_item_name));
        assertEquals("2", text(notice, R.id.fragment_message_list_item_tip)); // two meeting notices
        notice.performClick();
        // Read from the main activity's shadow, because the session's click starts the screen from
        // that activity.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MeetingListActivity.class.getName(), opened.getComponent().getClassName());

        main.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        // The contacts page holds the new-friends entry at position 0 and one friend at position
        // 1.
        StandIn.await(() -> main.<ListView>findViewById(R.id.contacts_list).getCount() == 2);
        ListView friends = main.findViewById(R.id.contacts_list);
        View friend = friends.getAdapter().getView(1, null, friends);
        assertEquals("王小红", text(friend, R.id.tv_contacts_name));
    }

    @Test
    public void eachKindOfNoticeOpensItsPage() {
        logIn("13800000003"); // 王小红, whom the library's notices reach, on the log-in that keeps her details
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        RecyclerView sessions = messages(main);
        // This account gets eight sessions; the table below covers seven of them, since the
        // meeting session was covered by the first test.
        StandIn.await(() -> sessions.getAdapter().getItemCount() == 8);
        // Each entry is a session title, the simple class name of the screen it should open, and a
        // text that screen must show once loaded.
        String[][] pages = {{"新书推荐", "NewBooksRecommendActivity", "三体"}, {"热门图书", "HotBooksActivity", "本周热借"},
                {"转借通知", "LentAplyActivity", "张晓明向该书发起转借申请"}, {"转借结果", "LentResultsActivity", "红楼梦"},
                {"图书超期通知", "OutOfDateListActivity", "百年孤独"}, {"系统通知", "SystemNotificationActivity", "系统通知"},
                {"专题会议", "ProjectMeetingActivity", "新学期读书分享会"}};
        Activity page = null;
        // page keeps the last screen opened, the project meeting list, which the steps after the
        // loop go on with.
        for (String[] kind : pages) {
            session(sessions, kind[0]).performClick();
            Activity opened = page = next(main);
            assertEquals(kind[1], opened.getClass().getSimpleName());
            StandIn.await(() -> shows(opened, kind[2]));
        }
        // The meeting list sits inside a pull-to-refresh view, so its ListView is reached through
        // getRefreshableView.
        ListView meetings = page.<PullToRefreshListView>findViewById(R.id.list_meeting).getRefreshableView();
        meetings.getAdapter().getView(0, null, meetings).findViewById(R.id.rel_meeting).performClick();
        Activity meeting = next(page);
        StandIn.await(() -> shows(meeting, "会议签到"));
        // The attend row starts the agenda for a result, and the agenda starts the scanner for a
        // result in turn; each nested callback runs on the screen that was started.
        meeting.findViewById(R.id.attent_rel).performClick();
        forResult(meeting, agenda -> { // the agenda to sign in to: its one item, once
            StandIn.await(() -> shows(agenda, "开场"));
            ListView items = agenda.findViewById(R.id.pop_listView);
            assertEquals(1, items.getCount());
            items.getAdapter().getView(0, null, items).findViewById(R.id.rel_project).performClick();
            forResult(agenda, scanner -> {
                // The scanner's text field takes the sign-in address instead of a camera scan, and
                // the done button submits it.
                scanner.<EditText>findViewById(R.id.capture_text).setText("http://app.campus.example/userCenter/API/specMet/saveMetSign.do?");
                scanner.findViewById(R.id.capture_done).performClick();
            });
        });
        // The success toast appears only after both results have come back to the meeting screen.
        StandIn.await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFriendRequestReachesItsUserWhoAcceptsIt() {
        Backend backend = StandIn.start();
        LoggedIn.as("13800000003", LoggedIn.PASSWORD); // her notices stay hers on this phone
        // Her main screen must load its eight sessions and be destroyed before anyone else logs
        // in, so her notices are tied to her account.
        ActivityController<GuideActivity.MainActivity> hers = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup();
        StandIn.await(() -> messages(hers.get()).getAdapter().getItemCount() == 8);
        hers.pause().stop().destroy();
        // The second account sends the request to 10001 straight from the request screen, with the
        // personId as an extra.
        LoggedIn.as("13800000002", LoggedIn.PASSWORD);
        PersonVerificationInfoActivity ask = Robolectric.buildActivity(PersonVerificationInfoActivity.class,
                new Intent().putExtra("personId", "10001")).setup().get();
        ask.<EditText>findViewById(R.id.edit_verification).setText("我是李老师，加个好友吧");
        ask.findViewById(R.id.top_bar_next).performClick();
        // The request screen finishes once the backend has taken it.
        StandIn.await(ask::isFinishing);

        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        RecyclerView sessions = messages(main);
        StandIn.await(() -> session(sessions, "新的朋友") != null);
        assertEquals(2, sessions.getAdapter().getItemCount()); // with the meeting's, none of hers
        session(sessions, "新的朋友").performClick();
        Activity requests = next(main);
        StandIn.await(() -> shows(requests, "我是李老师，加个好友吧"));
        ListView list = requests.findViewById(R.id.lv_newFriends);
        // The status button on the first request accepts it, and its label changes to show that.
        list.getAdapter().getView(0, null, list).findViewById(R.id.newfriend_item_status).performClick();
        StandIn.await(() -> shows(requests, "已同意"));
        // Row 0 is the student's record; accepting adds the sender's id to its friend list.
        assertTrue(backend.table("person").get(0).getJSONArray("_friend").contains("10002"));
    }

    /** The Messages tab's sessions. */
    private static RecyclerView messages(GuideActivity.MainActivity main) {
        // The session list exists only once the Messages fragment has made its view, so the lookup
        // waits for it.
        main.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.message);
        StandIn.await(() -> main.findViewById(R.id.fragment_message_list_rv) != null);
        return main.findViewById(R.id.fragment_message_list_rv);
    }

    /** The session of this title, bound as the list binds it, or null. */
    @SuppressWarnings("unchecked")
    public static View session(RecyclerView sessions, String title) {
        // The unchecked cast lets createViewHolder and bindViewHolder be called on the adapter's
        // own holder type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = sessions.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is made and bound for every position, so the search does not depend
            // on which rows are laid out; the returned view is bound but not attached to the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(sessions, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The first row whose name matches is returned, and null if none matches, which the
            // callers wait on or assert.
            if (title.equals(text(holder.itemView, R.id.fragment_messages_list_item_name))) return holder.itemView;
        }
        return null;
    }

    private static String text(View row, int id) {
        // Reads a row's TextView by id; a view of another type fails the cast.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
