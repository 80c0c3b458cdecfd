/*
 * Builds GuideActivity.MainActivity under Robolectric in three states: with a student logged in,
 * with a newer version row in the backend, and with no user at all. The tab test pairs each
 * bottom-navigation item with the fragment class it must show. The version test follows the offer
 * dialog to an install intent, which assertInstalls checks and other tests can reuse.
 */
package com.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.Backend;
import standin.StandIn;

/** The main shell: its bottom navigation opens each tab, it offers a newer version; without a user it sends to log-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachTabOpensItsScreen() {
        LoggedIn.student();
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation_view);
        // items and screens are parallel arrays: entry i of one must match entry i of the other,
        // so both need the same length and order.
        int[] items = {R.id.message, R.id.book_review, R.id.drift_book, R.id.me, R.id.discover};
        Class<?>[] screens = {MessageFragment.class, BookCommentFragment2.class, DriftBookFragment.class, MeFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            tabs.setSelectedItemId(items[i]);
            // The fragment changes made by the selection are posted to the main looper; idling it
            // runs them before the fragment manager is read.
            ShadowLooper.idleMainLooper();
            boolean shown = false;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A tab counts as shown only if some fragment of its class is added and not
                // hidden, so a fragment kept hidden while another tab is up does not pass. The
                // class's simple name labels a failure.
                shown |= screens[i].isInstance(f) && f.isAdded() && !f.isHidden();
            }
            assertTrue(screens[i].getSimpleName(), shown);
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        Backend server = StandIn.start();
        // The version row is added before anyone logs in, so it is already present when the shell
        // starts and looks for updates.
        server.table("version").add(new JSONObject().fluentPut("id", "v9").fluentPut("sysVer", "9")
                .fluentPut("downloadUrl", "http://h5.app.example/download/").fluentPut("fixDescripe", "修复了借阅记录显示的问题"));
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        Robolectric.buildActivity(GuideActivity.MainActivity.class).setup();
        // The offer shows as a MaterialDialog. Pressing its positive button must replace it with a
        // dialog titled as asserted next, and the install intent then comes as a started activity.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("正在下载", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertInstalls(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The downloaded APK is handed to the installer through utilcode's file provider. */
    public static void assertInstalls(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.jaldatia.utilcode.fileprovider", install.getData().toString().replaceFirst("(//[^/]*)/.*", "$1"));
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void withoutAUserTheMainScreenSendsToLogIn() {
        // No LoggedIn call is made, so no user is cached and the shell starts the auth module's
        // log-in screen; its class name is compared as a string.
        Robolectric.buildActivity(GuideActivity.MainActivity.class).setup();
        assertEquals("com.jaldatia.module.auth.LoginActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
