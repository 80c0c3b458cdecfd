package com.jaldatia.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.GuideActivity;
import com.app.activity.MeetingListActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The Messages tab: the server's notices as sessions that open their screen; the friends. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Test
    public void aMeetingNoticeOpensTheMeetingsAndFriendsAreListed() {
        LoggedIn.student();
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.message);
        StandIn.await(() -> main.<RecyclerView>findViewById(R.id.fragment_message_list_rv).getChildCount() == 1);
        View notice = main.<RecyclerView>findViewById(R.id.fragment_message_list_rv).getChildAt(0);
        assertEquals("会议通知", text(notice, R.id.fragment_messages_list_item_name));
        assertEquals("2", text(notice, R.id.fragment_message_list_item_tip)); // two meeting notices
        notice.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MeetingListActivity.class.getName(), opened.getComponent().getClassName());

        main.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        StandIn.await(() -> main.<ListView>findViewById(R.id.contacts_list).getCount() == 2);
        ListView friends = main.findViewById(R.id.contacts_list);
        View friend = friends.getAdapter().getView(1, null, friends);
        assertEquals("王小红", text(friend, R.id.tv_contacts_name));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
