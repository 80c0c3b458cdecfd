/*
 * Drives the settings screen under Robolectric through the message-notification switches and their
 * stored per-user flags, the about page's update check against a server whose version table the
 * test grows, the confirmed log-out, and two ways the main screen learns the session has ended.
 * Each test first logs a user in through LoggedIn and builds its screen with setup(), so the
 * screen is created, started and resumed. The tests that depend on network replies wait on
 * StandIn.await before they assert.
 */
package com.jaldatia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.QYApplication;
import com.app.activity.GuideActivity;
import com.app.activity.MainActivityTest;
import com.blankj.utilcode.util.EncryptUtils;
import com.database.SPHelper;
import com.jaldatia.R;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.test.LoggedIn;
import com.jaldatia.user.AppCache;
import com.velsanor.activities.AboutQyActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.StandIn;

/** Settings: notification switches, the about page's version check, log-out; forced offline. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void theMasterSwitchTurnsSoundAndVibrationWithIt() {
        LoggedIn.student();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat master = screen.findViewById(R.id.receive_msg_notice_sc);
        master.setChecked(false);
        // Unchecking the master switch must also uncheck sound, hide the detail block and store
        // the voice flag as false under the current user id, so the change is kept and not only
        // shown.
        assertFalse(screen.<SwitchCompat>findViewById(R.id.sound_sc).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.notice_setting_ll).getVisibility());
        assertFalse(SPHelper.getNewMsgComVoiceFlag(QYApplication.getCurrentUserId()));
        // This checks the reverse direction: turning vibration on while the master is off must
        // turn the master back on and store the vibrator flag.
        screen.<SwitchCompat>findViewById(R.id.vibrate_sc).setChecked(true);
        assertTrue(master.isChecked());
        assertTrue(SPHelper.getNewMsgVibratorFlag(QYApplication.getCurrentUserId()));
    }

    @Test
    public void aboutChecksTheVersionWithTheServer() {
        // A fresh server is started so that at first the check finds nothing newer and shows the
        // up-to-date toast.
        Backend server = StandIn.start();
        LoggedIn.as("13800000001", LoggedIn.PASSWORD);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about_us_cl).performClick();
        // The settings screen only fires the intent, and the about screen is built from that same
        // intent so any extras it carries reach it.
        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutQyActivity screen = Robolectric.buildActivity(AboutQyActivity.class, about).setup().get();
        screen.findViewById(R.id.about_qy_update).performClick();
        StandIn.await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // A row with a higher sysVer makes the second check find an update, and its download URL
        // must lead to an install intent, which MainActivityTest.assertInstalls checks.
        server.table("version").add(new JSONObject().fluentPut("id", "v9").fluentPut("sysVer", "9")
                .fluentPut("downloadUrl", "http://h5.app.example/download/"));
        screen.findViewById(R.id.about_qy_update).performClick();
        // The install intent is started on the application, not on the about activity, so the
        // application's shadow is the one that is polled.
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MainActivityTest.assertInstalls(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logOutForgetsTheUser() {
        LoggedIn.student();
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Log-out asks for confirmation in a MaterialDialog, and only its positive button clears
        // the verified user and finishes the screen.
        screen.findViewById(R.id.logout_cl).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(AppCache.isVerifiedUser());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLogInElsewhereForcesThisDeviceOfflineAtItsNextRequest() {
        LoggedIn.student();
        // Signing the same phone in again at the server, with the password MD5-hashed as the app
        // sends it, puts this device's session in the state the test names, so the main screen's
        // next request is refused.
        StandIn.signIn("13800000001", EncryptUtils.encryptMD5ToString(LoggedIn.PASSWORD));
        Robolectric.buildActivity(GuideActivity.MainActivity.class).setup();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The neutral button of the offline alert leads to the login screen, which is checked by
        // its class name string.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.app.activity.LoginActivity", login.getComponent().getClassName());
    }

    @Test
    public void anEndedSessionSendsTheMainScreenToTheLogIn() throws Exception {
        UserEntity user = LoggedIn.student();
        // Ends the session over plain HTTP with the user's own personId and accessToken from
        // outside the app, so the app still holds a token the server has let go.
        HttpURLConnection logout = (HttpURLConnection) new URL("http://app.example/userCenter/API/v3/person/logout.do").openConnection();
        logout.setDoOutput(true);
        logout.getOutputStream().write(("personId=" + user.getPersonId() + "&accessToken=" + user.getAccessToken()).getBytes("UTF-8"));
        // An errcode of 0 confirms the server accepted the log-out; only then does the main
        // screen's reaction test anything.
        assertEquals(0, JSON.parseObject(new String(logout.getInputStream().readAllBytes(), "UTF-8")).getIntValue("errcode"));
        Robolectric.buildActivity(GuideActivity.MainActivity.class).setup();
        // Once the main screen's requests meet the ended session, the app must drop its verified
        // user.
        StandIn.await(() -> !AppCache.isVerifiedUser());
    }
}
