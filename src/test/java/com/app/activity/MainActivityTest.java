package com.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.fragment.BookCommentFragment2;
import com.jaldatia.fragment.MeFragment;
import com.jaldatia.fragment.MessageFragment;
import com.jaldatia.module.driftbook.DriftBookFragment;
import com.jaldatia.module.home.HomeFragment;
import com.jaldatia.test.LoggedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The main shell: its bottom navigation opens each tab; without a user it sends to log-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachTabOpensItsScreen() {
        LoggedIn.student();
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation_view);
        int[] items = {R.id.message, R.id.book_review, R.id.drift_book, R.id.me, R.id.discover};
        Class<?>[] screens = {MessageFragment.class, BookCommentFragment2.class, DriftBookFragment.class, MeFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            tabs.setSelectedItemId(items[i]);
            ShadowLooper.idleMainLooper();
            boolean shown = false;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                shown |= screens[i].isInstance(f) && f.isAdded() && !f.isHidden();
            }
            assertTrue(screens[i].getSimpleName(), shown);
        }
    }

    @Test
    public void withoutAUserTheMainScreenSendsToLogIn() {
        Robolectric.buildActivity(GuideActivity.MainActivity.class).setup();
        assertEquals("com.jaldatia.module.auth.LoginActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
