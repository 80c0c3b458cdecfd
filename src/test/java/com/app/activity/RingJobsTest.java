package com.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.fragment.MeFragment;
import com.jaldatia.test.LoggedIn;
import com.velsanor.activities.RingTeamInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Backend;
import standin.StandIn;

/** Reading rings (J38), ring posts (J39), footprints (J40), reached from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class RingJobsTest {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps an entry of the Me tab and returns the intent it starts. */
    private static Intent fromMeTab(int entry) {
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().visible().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.me);
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                f.getView().findViewById(entry).performClick();
                return nextStarted();
            }
        }
        throw new AssertionError("no Me tab");
    }

    @Test
    public void myRingsOpenARingsPage() {
        LoggedIn.student();
        Intent intent = fromMeTab(R.id.personal_group_circle_cl);
        MyRingActivity rings = Robolectric.buildActivity(MyRingActivity.class, intent).setup().visible().get();
        ListView list = rings.findViewById(R.id.ring_listview);
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, first);
        Intent page = nextStarted();
        assertEquals(RingTeamInfoActivity.class.getName(), page.getComponent().getClassName());
        RingTeamInfoActivity ring = Robolectric.buildActivity(RingTeamInfoActivity.class, page).setup().visible().get();
        TextView theme = ring.findViewById(R.id.ring_theme_tv);
        StandIn.await(() -> theme.getText().length() > 0);
        assertEquals("红楼读书会", theme.getText().toString());
    }
}
