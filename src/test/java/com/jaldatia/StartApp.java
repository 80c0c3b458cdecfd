/*
 * Walks the app's first-run path under Robolectric and prints every screen as a flat list of its
 * visible texts and hints. The start method answers each dialog and screen in the order the app
 * shows them, and follow opens whichever activity was started last, from either the current
 * activity or the application. The guide pages are paged through only when the launcher actually
 * lands on GuideActivity; otherwise the log-in screen comes next directly. The log-in waits for
 * the backend's answer and then follows two more starts to reach the main screen.
 */
package com.jaldatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldatia.test.LoggedIn;
import com.jaldatia.widget.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandIn;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): starts the stand-in server, launches
 * the app's launcher under Robolectric with MyApp, goes through the start path as a first-time
 * user (agreement, permissions, guide, log-in as the seeded student) and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        // The launcher is loaded by name, so a wrong name only fails when the test runs, with
        // ClassNotFoundException.
        Activity launcher = Robolectric.buildActivity(Class.forName("com.app.activity.AppStartActivity").asSubclass(Activity.class)).setup().get();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        print("agreement", agreement.getWindow().getDecorView());
        // The checkbox has to be ticked before Next, which leads on to the permissions dialog.
        agreement.<CheckBox>findViewById(R.id.btn_agree).performClick();
        agreement.findViewById(R.id.btn_next).performClick();
        AlertDialog permissions = ShadowAlertDialog.getLatestAlertDialog();
        print("permissions", permissions.getWindow().getDecorView());
        // The permissions are granted before the dialog is confirmed, so the checks that follow
        // find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        permissions.findViewById(R.id.btn_sure).performClick();
        Activity screen = follow(launcher);
        // The guide appears only on a first run; in any other case the screen followed to is
        // already the log-in screen.
        if (screen.getClass().getName().equals("com.app.activity.GuideActivity")) {
            for (int page = 0; page < 4; page++) {
                ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(page);
                ShadowLooper.idleMainLooper();
            }
            screen.findViewById(R.id.iv_start).performClick();
            screen = follow(screen);
        }
        ((ClearEditText) screen.findViewById(R.id.phone_et)).getEditText().setText("13800000001");
        ((ClearEditText) screen.findViewById(R.id.pwd_et)).getEditText().setText(LoggedIn.PASSWORD);
        // The agreement box is ticked because the log-in needs it along with the phone and
        // password.
        screen.<CheckBox>findViewById(R.id.cbAgree).performClick();
        print("log-in, filled in", screen.getWindow().getDecorView());
        screen.findViewById(R.id.do_tv).performClick();
        // An effectively final copy of screen, because screen is reassigned below and the lambda
        // cannot capture it.
        Activity login = screen;
        // The log-in goes to the backend, so the wait lasts until a next screen has actually been
        // started.
        StandIn.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Two hops: the screen started by the log-in, then the one that it starts in turn.
        screen = follow(follow(login));
        print("after log-in", screen.getWindow().getDecorView());
    }

    /** Opens the screen that this one started, as the system would, and prints it. */
    private static Activity follow(Activity from) {
        // Each poll advances the main looper by 100 ms, so delayed starts such as a splash timer
        // get to fire during the wait.
        StandIn.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Some screens are started through the application context rather than the activity,
            // so both lists are checked.
            return shadowOf(from).peekNextStartedActivity() != null
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(from).getNextStartedActivity();
        // Falls back to the application's start only when the activity itself started nothing.
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // Fails with ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            print(type.getSimpleName(), screen.getWindow().getDecorView());
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(String title, View root) {
        System.out.println("=== " + title);
        show(root, "  ");
    }

    private static void show(View view, String indent) {
        // An invisible view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // A view with text prints its type, ", off" when disabled, the text and then any hint in
        // parentheses; for example a disabled Button reading Next with hint x prints "  [Button,
        // off] Next (x)".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
            System.out.println(indent + "[" + view.getClass().getSimpleName() + (view.isEnabled() ? "" : ", off") + "] " + text.getText() + hint);
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println(indent + "[" + view.getClass().getSimpleName() + "] (" + ((TextView) view).getHint() + ")");
        }
        if (view instanceof ViewGroup) {
            // Children reuse the same indent, so the output is flat rather than nested.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
