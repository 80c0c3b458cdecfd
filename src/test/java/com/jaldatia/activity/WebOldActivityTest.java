/*
 * Robolectric tests that drive the app's in-app web pages and the native calls made from them. One
 * test goes from settings to the about page, taps the agreement link, and checks the web page's
 * URL. It then sends a bridge message from that page and checks that a person's page opens.
 * Another hands a custom push message to the push agent's click handler and reads the extras of
 * the page it opens. The last reaches the review-ranking page from the main screen's review tab
 * and calls its share method. Robolectric only records started intents, so each test builds the
 * next activity itself from the recorded intent.
 */
package com.jaldatia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.activity.GuideActivity;
import com.app.activity.MyPersonInfoDetailActivity;
import com.app.activity.X5WebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaldatia.R;
import com.jaldatia.test.LoggedIn;
import com.jaldatia.user.AppCache;
import com.umeng.message.PushAgent;
import com.velsanor.activities.AboutQyActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import standin.StandIn;

/** The in-app web pages, their native calls, and a push notification's target. */
@RunWith(RobolectricTestRunner.class)
public class WebOldActivityTest {

    /**
     * Depth-first search of the view tree that returns the first BridgeWebView found, or null when
     * the tree holds none, so the test can reach the web view without knowing its id or nesting.
     */
    private static BridgeWebView webViewIn(View view) {
        if (view instanceof BridgeWebView) return (BridgeWebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BridgeWebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theAgreementOpensItsPageWhoseToAppCallOpensAPersonsPage() {
        LoggedIn.student();
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start, resume and makes the activity visible, so its views can be
        // clicked right away.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about_us_cl).performClick();
        // The click only records the start on the settings activity's shadow, so the about page is
        // built here from that recorded intent.
        AboutQyActivity about = Robolectric.buildActivity(AboutQyActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView agreement = about.findViewById(R.id.agreement_tv);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        // The agreement span's start is read from the application's shadow, not from the about
        // page's.
        WebOldActivity page = Robolectric.buildActivity(WebOldActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        BridgeWebView web = webViewIn(page.getWindow().getDecorView());
        // The loaded URL must end with the person id the student logs in as and the access token
        // held in AppCache at this moment.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("personid=10001&accessToken=" + AppCache.getAccessToken2()));

        ((BridgeWebView.NativeBridge) shadowOf(web).getJavascriptInterface("jsbridgeNative"))
                .send("toApp", "{\"action\":\"toPersonalHomePage\",\"personId\":\"10003\"}");
        // The toApp message may be handled after the send returns, so the test polls until a start
        // is recorded; peek leaves the intent in place for the getNextStartedActivity call below.
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent person = shadowOf(app).getNextStartedActivity();
        assertEquals(MyPersonInfoDetailActivity.class.getName(), person.getComponent().getClassName());
        // The personId from the JSON message must reach the person page unchanged as a string
        // extra.
        assertEquals("10003", person.getStringExtra("personId"));
    }

    @Test
    public void aPushedPagesClickOpensItWithItsParameters() throws Exception {
        LoggedIn.student();
        Application app = RuntimeEnvironment.getApplication();
        // The click handler is set on the push agent after startup, so the test waits until it
        // exists before using it.
        StandIn.await(() -> PushAgent.getInstance(app).getNotificationClickHandler() != null);
        // params is itself a JSON string nested inside extra, hence the doubled escapes; its
        // ANDROID object supplies the title and the numeric id 3, which the assertion below
        // expects to arrive as the string "3".
        UMessage push = new UMessage(new JSONObject("{\"msg_id\":\"p1\",\"display_type\":\"notification\","
                + "\"body\":{\"after_open\":\"go_custom\",\"title\":\"读书月\"},\"extra\":{\"targetFlag\":\"true\","
                + "\"type\":\"h5\",\"target\":\"http://h5.app.example/month\",\"params\":\"{\\\"ANDROID\\\":{\\\"title\\\":\\\"读书月\\\",\\\"id\\\":3}}\"}}"));
        ((UmengNotificationClickHandler) PushAgent.getInstance(app).getNotificationClickHandler()).dealWithCustomAction(app, push);
        // The custom action is expected to start the page at once, so the intent is read without
        // waiting.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebOldActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://h5.app.example/month", opened.getStringExtra("url"));
        assertEquals("读书月", opened.getStringExtra("title"));
        assertEquals("3", opened.getStringExtra("id"));
    }

    @Test
    public void aPagesShareToWeChatSaysWhenWeChatIsNotInstalled() throws Exception {
        LoggedIn.student();
        GuideActivity.MainActivity main = Robolectric.buildActivity(GuideActivity.MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.bottom_navigation_view).setSelectedItemId(R.id.book_review);
        // Idling the main looper lets the tab switch and its fragment transaction finish before
        // the ranking entry is looked up.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ly_paihangbang).performClick(); // the review ranking, an X5 page
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The X5 web view wraps a platform WebView, reached through getView; the interface
        // registered under "qyandroid" is read from that inner view's shadow.
        Object bridge = shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.qy_web_view))
                .getView()).getJavascriptInterface("qyandroid");
        // The bridge's class is not visible to the test, so share is looked up and invoked by
        // reflection with the JSON string a page would pass.
        Method share = bridge.getClass().getMethod("share", String.class);
        share.setAccessible(true);
        share.invoke(bridge, "{\"title\":\"书评排行\",\"shareContent\":\"本周书评\",\"actionUri\":\"http://wap.reading.example/review/rewardrank\"}");
        // Idling lets the share call post its popup window before the test looks for it.
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin).performClick();
        // The test device has no WeChat app, so tapping the WeChat entry must end in the toast
        // that says so; the test polls because the toast may come later.
        StandIn.await(() -> "您未安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }
}
