/*
 * Robolectric tests for log-in, registration, the forgotten password and phone binding, run
 * against the Backend that StandIn.start() returns. type writes into the EditText inside a
 * ClearEditText, and tap waits before clicking because the screens throttle their buttons. The
 * backend records the SMS codes it sends, and the tests read them back with sentCode. Passwords
 * are checked afterwards with StandIn.signIn, using the MD5 hex string of the plain password.
 */
package com.jaldatia.module.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.app.activity.TransitionActivity;
import com.blankj.utilcode.util.EncryptUtils;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;
import com.jaldatia.user.AppCache;
import com.jaldatia.widget.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.StandIn;

/** Log-in, registration, forgotten password and bind phone against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {

    private static void type(Activity screen, int id, String text) {
        ((ClearEditText) screen.findViewById(id)).getEditText().setText(text);
    }

    /** RxView's clicks take one tap a second. */
    private static void tap(Activity screen, int id) throws InterruptedException {
        // Sleeping 1100 ms, just over the one-second window, makes sure the click after it is not
        // dropped as a repeat.
        Thread.sleep(1100);
        screen.findViewById(id).performClick();
    }

    @Test
    public void logsInWithPhoneAndPasswordAndGoesOn() {
        StandIn.start();
        // LoggedIn.as runs the log-in, after which the cached user should be the teacher account.
        LoggedIn.as("13800000002", LoggedIn.PASSWORD);
        assertEquals("李老师", AppCache.getUser().getUserName());
    }

    @Test
    public void aWrongPasswordIsShownAndNobodyIsLoggedIn() throws Exception {
        StandIn.start();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.phone_et, "13800000001");
        type(screen, R.id.pwd_et, "wrong1");
        // The log-in button stays disabled until the agreement box is ticked, even with both
        // fields filled.
        assertFalse(screen.findViewById(R.id.do_tv).isEnabled());
        screen.<CheckBox>findViewById(R.id.cbAgree).performClick();
        tap(screen, R.id.do_tv);
        // Only that some toast appeared is checked, not its wording.
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(AppCache.isVerifiedUser());
        // A failed log-in starts no screen, so the screen's queue is empty.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void registersWithAnSmsCode() throws Exception {
        Backend backend = StandIn.start();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, R.id.phone_et, "13900000007");
        screen.<CheckBox>findViewById(R.id.checkbox_cb).performClick();
        ((ClearEditText) screen.findViewById(R.id.code_et)).getRightTextTv().performClick();
        StandIn.await(() -> backend.sentCode("13900000007") != null);
        type(screen, R.id.code_et, backend.sentCode("13900000007"));
        tap(screen, R.id.do_tv);
        // The new-password section shows only after the code has been accepted.
        StandIn.await(() -> screen.findViewById(R.id.set_new_pwd_ll).getVisibility() == View.VISIBLE);
        screen.<CheckBox>findViewById(R.id.checkbox_cb).performClick(); // the box unticked and ticked again, no password yet
        screen.<CheckBox>findViewById(R.id.checkbox_cb).performClick();
        // With no password typed, ticking the box again must not enable the button.
        assertFalse(screen.findViewById(R.id.do_tv).isEnabled());
        type(screen, R.id.new_pwd_et, "abc123");
        type(screen, R.id.re_new_pwd_et, "abc123");
        tap(screen, R.id.do_tv);
        // peek leaves the intent on the queue, so the get that follows can read it.
        StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(TransitionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900000007", AppCache.getUser().getPhone());
        // Signing in with the MD5 of the new password proves the backend stored it.
        assertNotNull(StandIn.signIn("13900000007", EncryptUtils.encryptMD5ToString("abc123")));
    }

    @Test
    public void resetsAForgottenPasswordAndReturnsToLogIn() throws Exception {
        Backend backend = StandIn.start();
        ForgetPwdActivity screen = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(screen, R.id.phone_et, "13800000003");
        ((ClearEditText) screen.findViewById(R.id.code_et)).getRightTextTv().performClick();
        StandIn.await(() -> backend.sentCode("13800000003") != null);
        type(screen, R.id.code_et, backend.sentCode("13800000003"));
        tap(screen, R.id.do_tv);
        StandIn.await(() -> screen.findViewById(R.id.set_new_pwd_ll).getVisibility() == View.VISIBLE);
        type(screen, R.id.new_pwd_et, "new456");
        tap(screen, R.id.do_tv);
        // Read from the application's queue, since the reset screen does not start the log-in
        // screen from its own shadow.
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The new password, MD5-hashed, must now sign in.
        assertNotNull(StandIn.signIn("13800000003", EncryptUtils.encryptMD5ToString("new456")));
    }

    @Test
    public void bindsAPhoneToTheWeChatAccount() throws Exception {
        Backend backend = StandIn.start();
        // what the log-in screen hands on once WeChat has answered for an account with no phone
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The map has the shape of the third-party answer: bizParms holds the profile as JSON, and
        // unionid names an account with no phone, so the presenter sends it to the bind screen.
        java.util.Map<String, String> answer = new java.util.HashMap<>();
        answer.put("bizParms", "{\"openid\":\"wx-o1\",\"unionid\":\"wx-u1\",\"nickname\":\"微信用户\",\"sex\":\"0\"}");
        answer.put("unionid", "wx-u1");
        new LoginPresenter(login).loginWithWechat(answer);
        StandIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        type(screen, R.id.phone_et, "13900000008");
        ((ClearEditText) screen.findViewById(R.id.code_et)).getRightTextTv().performClick();
        // Asking for a code reveals the password fields.
        StandIn.await(() -> screen.findViewById(R.id.new_pwd_et).getVisibility() == View.VISIBLE);
        type(screen, R.id.new_pwd_et, "abc123");
        type(screen, R.id.re_new_pwd_et, "abc12");
        type(screen, R.id.code_et, backend.sentCode("13900000008")); // the code typed last, the passwords still differ
        StandIn.await(() -> true); // the form checks what was typed
        // Passwords that differ keep the bind button disabled, even with a valid code.
        assertFalse(screen.findViewById(R.id.do_tv).isEnabled());
        type(screen, R.id.re_new_pwd_et, "abc123");
        tap(screen, R.id.do_tv);
        // The cached user is marked bound once the backend has accepted the phone, code and
        // password.
        StandIn.await(() -> AppCache.getUser().isBind());
        assertNotNull(StandIn.signIn("13900000008", EncryptUtils.encryptMD5ToString("abc123")));
    }
}
