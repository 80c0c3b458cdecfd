/*
 * Drives the old log-in screen as AppUtil.goToLogin launches it, then its sign-in and registration
 * flows under Robolectric. oldLogIn fires that launch on the application and builds LoginActivity
 * from the intent Robolectric recorded, so each test starts where the app would send the user. The
 * registration test walks LoginActivity, RegisterActivity2 and PrefectActivity in order, each
 * built from the intent the one before started. It checks the outcome in the Backend's person
 * table rather than only on screen.
 */
package com.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.AppUtil;
import com.blankj.utilcode.util.EncryptUtils;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;
import com.jaldatia.user.AppCache;
import com.velsanor.activities.RegisterActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.StandIn;

/** The old UI's log-in, which the forced-offline notice opens (AppUtil.goToLogin), and its registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * goToLogin only records a started intent on the application's shadow. getNextStartedActivity
     * consumes that intent, so its extras reach the built activity, and setup() runs the activity
     * to resumed so its views can be found.
     */
    private static LoginActivity oldLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtil.getInstance().goToLogin(app);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theOldLogInSignsInAgainWhenALogInElsewhereEndedTheSession() {
        // A user is put in place first. signIn then registers the phone with the MD5 hex of the
        // same password, so the plain password typed below matches only if the screen hashes it
        // the same way.
        LoggedIn.student();
        StandIn.signIn("13800000001", EncryptUtils.encryptMD5ToString(LoggedIn.PASSWORD));
        LoginActivity screen = oldLogIn();
        screen.<EditText>findViewById(R.id.login_user_et).setText("13800000001");
        screen.<EditText>findViewById(R.id.login_password).setText(LoggedIn.PASSWORD);
        screen.findViewById(R.id.login_btn).performClick();
        // The log-in answer arrives asynchronously, so the test waits until some activity has been
        // started. peek leaves the intent in place for getNextStartedActivity just below.
        StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent main = shadowOf(screen).getNextStartedActivity();
        // Success is judged three ways: the main shell is started, AppCache holds the typed phone,
        // and the log-in screen finishes itself.
        assertEquals(GuideActivity.MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13800000001", AppCache.getUser().getPhone());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOldRegistrationSignsTheNewAccountInAndSavesItsSchool() {
        Backend server = StandIn.start();
        oldLogIn().findViewById(R.id.login_regist).performClick();
        Activity register = Robolectric.buildActivity(RegisterActivity2.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        register.<EditText>findViewById(R.id.edit_regist_phone).setText("13800000002");
        // The first phone already has an account, so asking for a code must end in the
        // already-registered toast rather than a sent code.
        register.findViewById(R.id.bt_regist_code).performClick();
        StandIn.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        register.<EditText>findViewById(R.id.edit_regist_phone).setText("13966660001");
        register.findViewById(R.id.bt_regist_code).performClick();
        // sentCode stays null until the backend has issued a code to that phone; the same value is
        // typed into the code field later.
        StandIn.await(() -> server.sentCode("13966660001") != null);
        register.<EditText>findViewById(R.id.edit_regist_nick).setText("书虫小李");
        register.<EditText>findViewById(R.id.edit_regist_password).setText("abc#2345"); // symbols are allowed, as its rule says
        register.<EditText>findViewById(R.id.edit_regist_repassword).setText("abc#2345");
        // Next is pressed with every field but the code filled, so the toast must name only the
        // code. The password with a symbol is then replaced by letters and digits before the real
        // submit.
        register.findViewById(R.id.tv_regist_next).performClick();
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast()); // only the missing code is named
        register.<EditText>findViewById(R.id.edit_regist_code).setText(server.sentCode("13966660001"));
        register.<EditText>findViewById(R.id.edit_regist_password).setText("abc12345");
        register.<EditText>findViewById(R.id.edit_regist_repassword).setText("abc12345");
        register.findViewById(R.id.tv_regist_next).performClick();
        // Registration signs the new account in, so the cached user switches to the new phone;
        // only after that is the started intent read.
        StandIn.await(() -> "13966660001".equals(AppCache.getUser().getPhone()));
        Intent next = shadowOf(register).getNextStartedActivity();
        PrefectActivity prefect = Robolectric.buildActivity(PrefectActivity.class, next).setup().get();
        // Choosing a school starts a screen for a result. The test answers that request itself,
        // with extras under the keys schoolId and shcoolName.
        prefect.findViewById(R.id.linear_pre_school).performClick();
        // the school as SearchClassActivity hands it back
        shadowOf(prefect).receiveResult(shadowOf(prefect).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("schoolId", "1").putExtra("shcoolName", "示例大学"));
        prefect.<EditText>findViewById(R.id.edit_pre_code).setText("2021009");
        prefect.<EditText>findViewById(R.id.edit_pre_name).setText("李书");
        prefect.findViewById(R.id.tv_pre_over).performClick();
        StandIn.await(prefect::isFinishing);
        // findFirst().get() throws when no person row has the phone, which also fails the test.
        JSONObject person = server.table("person").stream().filter(p -> "13966660001".equals(p.getString("phone"))).findFirst().get();
        assertEquals("1", person.getString("schoolId"));
        assertEquals("李书", person.getString("realName"));
    }
}
