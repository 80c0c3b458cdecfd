package com.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.app.AppUtil;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;
import com.jaldatia.user.AppCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** The old UI's log-in, which the forced-offline notice opens (AppUtil.goToLogin). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void theOldLogInSignsInAndOpensTheMainScreen() {
        LoggedIn.student();
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.getInstance().goToLogin(app);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        screen.<EditText>findViewById(R.id.login_user_et).setText("13800000002");
        screen.<EditText>findViewById(R.id.login_password).setText(LoggedIn.PASSWORD);
        screen.findViewById(R.id.login_btn).performClick();
        StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(GuideActivity.MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13800000002", AppCache.getUser().getPhone());
        assertTrue(screen.isFinishing());
    }
}
