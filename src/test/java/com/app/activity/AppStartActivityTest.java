/*
 * Drives the launcher through Robolectric as a user would: the agreement dialog, then the
 * permission dialog, then the route to the guide, the log-in screen or the main screen. Each test
 * builds a fresh launcher and reads its dialogs through ShadowAlertDialog's latest-dialog
 * tracking. next() then advances the main looper until the launcher has started another activity.
 * The denial test also builds the activity the launcher starts to ask for permissions, and answers
 * it with a refusal.
 */
package com.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/** The launcher: agreement, permissions, then guide, log-in or main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

    /**
     * The next button stays disabled until the agreement box is ticked. Granting all four
     * permissions before tapping sure lets the flow go straight on, and a first launch ends at the
     * guide.
     */
    @Test
    public void firstLaunchAgreesGrantsAndOpensTheGuide() {
        AppStartActivity screen = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        // Back is pressed while the agreement is the only thing on screen, so the dialog's own
        // back handling is what keeps it open.
        agreement.onBackPressed();
        assertTrue(agreement.isShowing()); // back leaves no blank start screen
        Button next = agreement.findViewById(R.id.btn_next);
        assertFalse(next.isEnabled());
        // Tapping the agreement link starts a view activity, and the screen's shadow records its
        // intent instead of opening it, so the data string can be compared.
        agreement.findViewById(R.id.tv_user_agreement).performClick();
        assertEquals("http://h5.booksite.example/secret1/", shadowOf(screen).getNextStartedActivity().getDataString());
        agreement.<CheckBox>findViewById(R.id.btn_agree).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        // The permission dialog becomes the latest alert dialog. assertNotSame proves the next
        // button opened a new dialog rather than leaving the agreement as the latest.
        AlertDialog permission = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(agreement, permission);
        // The permissions are granted through the application shadow before sure is tapped, so the
        // launcher's check finds them held and routes on at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        permission.findViewById(R.id.btn_sure).performClick();
        assertEquals(GuideActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void afterTheGuideLaunchesGoToLogInOrToTheMainScreen() {
        // The guide is set up before both launches, and the assertions expect each launch to route
        // past it.
        Robolectric.buildActivity(GuideActivity.class).setup();
        // With no user logged in the launcher routes to log-in. After LoggedIn.student(), the same
        // launch routes to the main screen; the class names are compared as strings.
        assertEquals("com.jaldatia.module.auth.LoginActivity", next(launch()).getComponent().getClassName());
        LoggedIn.student();
        assertEquals(GuideActivity.MainActivity.class.getName(), next(launch()).getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsOfferTheSettingsThenGoOn() throws Exception {
        // No permissions are granted here, so tapping sure starts an activity that asks for them.
        AppStartActivity screen = launch();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        agreement.<CheckBox>findViewById(R.id.btn_agree).performClick();
        agreement.findViewById(R.id.btn_next).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure).performClick();
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records started intents, so the asking activity is built from the
        // recorded intent, using the class named in its component.
        Activity asking = Robolectric.buildActivity(Class.forName(ask.getComponent().getClassName()).asSubclass(Activity.class), ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // One denial per requested name keeps the results array the same length as the permissions
        // array that onRequestPermissionsResult receives.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // The follow-up is a MaterialDialog, a plain Dialog rather than an AlertDialog, so it is
        // read through ShadowDialog.
        MaterialDialog settings = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("前往授权", settings.getActionButton(DialogAction.POSITIVE).getText().toString());
        // Turning the settings offer down still lets the launcher go on to the guide.
        settings.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(GuideActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    private static AppStartActivity launch() {
        // setup() runs create, start and resume; every call returns a new launcher instance.
        return Robolectric.buildActivity(AppStartActivity.class).setup().get();
    }

    /** The screen the launcher's handler opens (it routes after 100 ms of the looper's clock). */
    private static Intent next(AppStartActivity screen) {
        // Each attempt moves the looper clock forward and then checks again. peek leaves the
        // intent queued, so the get below still takes it.
        StandIn.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        return shadowOf(screen).getNextStartedActivity();
    }
}
