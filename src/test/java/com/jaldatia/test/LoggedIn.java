/*
 * Logs a seeded user in through the app's own log-in screen: as() fills in the phone and password,
 * ticks the agreement, taps the log-in button and waits until AppCache holds a verified user with
 * that phone. It then runs the transition screen that the log-in starts and discards the
 * main-screen launch that screen makes, so tests start with an empty queue of started activities.
 * Both steps must finish before a test builds its own screens.
 */
package com.jaldatia.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.app.activity.TransitionActivity;
import com.jaldatia.R;
import com.jaldatia.entity.UserEntity;
import com.jaldatia.module.auth.LoginActivity;
import com.jaldatia.user.AppCache;
import com.jaldatia.widget.ClearEditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/**
 * Test support: a logged-in user for any job test, through the app's own log-in screen
 * (LoginActivity and LoginPresenter) against the stand-in server, which then knows the session.
 */
public final class LoggedIn {

    /** The seeded users' password; their phones are 13800000001 (a student) and 13800000002. */
    public static final String PASSWORD = "123456";

    private LoggedIn() {
    }

    /** Starts the stand-in with a fresh install's data and logs the seeded student in. */
    public static UserEntity student() {
        // Resets the backend to its fresh-install data before logging in, so the student starts
        // with no earlier tests' rows.
        StandIn.start();
        return as("13800000001", PASSWORD);
    }

    /** Logs in on the log-in screen with this phone and password; returns the cached user. */
    public static UserEntity as(String phone, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity screen = controller.get();
        ((ClearEditText) screen.findViewById(R.id.phone_et)).getEditText().setText(phone);
        ((ClearEditText) screen.findViewById(R.id.pwd_et)).getEditText().setText(password);
        ((CheckBox) screen.findViewById(R.id.cbAgree)).performClick();
        screen.findViewById(R.id.do_tv).performClick();
        // Matching the phone keeps a user still cached from an earlier as() call from satisfying
        // the wait.
        StandIn.await(() -> AppCache.isVerifiedUser() && phone.equals(AppCache.getUser().getPhone()));
        // The log-in screen is taken down once the user is cached, before the transition screen
        // runs.
        controller.pause().stop().destroy();
        // the hop to the main screen, which keeps the person's details that the old screens read
        Intent hop = shadowOf(screen).getNextStartedActivity();
        ActivityController<TransitionActivity> transition = Robolectric.buildActivity(TransitionActivity.class, hop).setup();
        // The transition screen finishes itself once it has handed off to the main screen.
        StandIn.await(transition.get()::isFinishing);
        // Its launch of the main screen is discarded so a test's next() sees only the screens its
        // own taps start.
        shadowOf(transition.get()).getNextStartedActivity();
        transition.pause().stop().destroy();
        return AppCache.getUser();
    }
}
