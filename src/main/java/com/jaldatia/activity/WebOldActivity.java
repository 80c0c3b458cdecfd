/*
 * Shows a web page inside AgentWeb, using a BridgeWebView so page scripts can call the app through
 * a bridge handler named toApp. initData builds the URL from the url extra by filling placeholders
 * with cached user data and appending personid and accessToken query parameters when absent. It
 * then attaches AgentWeb to mWebContainer and loads the page. Each bridge message carries an
 * action that picks one open method, which copies fields from the JSON into a Bundle and navigates
 * to a route. Pause, resume, the back key and destroy are forwarded to AgentWeb, and the refresh
 * menu item or a WebEvent reloads the page.
 */
package com.jaldatia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tools.util.ToastUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.just.agentweb.AgentWeb;
import com.jaldatia.R;
import com.jaldatia.base.AppBaseActivity;
import com.jaldatia.event.WebEvent;
import com.jaldatia.lib.net.RxSchedulers;
import com.jaldatia.lib.util.MessageUtil;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.jaldatia.utils.CustomWebViewClient;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 使用AgentWeb 作为内核
 */
@Route(path = "/activity/WebOldActivity")
public class WebOldActivity extends AppBaseActivity {
    /**
     * Assigned in initData; onKeyDown, onPause, onResume and onDestroy use it directly, so those
     * rely on initData having run.
     */
    private AgentWeb agentWeb;
    /**
     * The same instance is handed to AgentWeb through setWebView and is also used here for the
     * bridge handler and for teardown in onDestroy.
     */
    private BridgeWebView webView;
    @Bind(R.id.web_container)
    LinearLayout mWebContainer;
    /**
     * Title from the intent; when it is null or empty, onReceivedTitle puts the page's own title
     * in the toolbar instead.
     */
    private String title = "";
    private Toolbar toolbar;

    @SuppressLint("CheckResult") @Override protected void initData() {
        EventBus.getDefault().register(this);

        String url;
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // Placeholder filling and parameter appending run only for a non-blank url; a blank or
        // missing one goes to go(url) unchanged.
        if (StringUtils2.isNotBlank(url)) {
            // String.replace swaps every occurrence of the braced token literally, not just the
            // first.
            url = url.replace("{personid}", AppCache.getPersonId2());

            // User placeholders are filled only when a user is cached, and each one only when its
            // value is non-blank; otherwise the token stays in the URL.
            if (AppCache.getUser() != null) {
                if (StringUtils2.isNotBlank(AppCache.getUser().getPhone())) {
                    url = url.replace("{mobile}", AppCache.getUser().getPhone());
                }
                if (StringUtils2.isNotBlank(AppCache.getUser().getUserName())) {
                    url = url.replace("{username}", AppCache.getUser().getUserName());
                }

                if (StringUtils2.isNotBlank(AppCache.getUser().getCode())) {
                    url = url.replace("", AppCache.getUser().getCode());
                }
                url = url.replace("{tonken}", AppCache.getAccessToken2());
            }

            // URLs containing either of these two addresses are loaded without the extra query
            // parameters below.
            if (url.contains("http://review.site.example/index.php?") || url.contains(
                    "http://203.0.113.10/site_test/index.php")) {
                // no parameters appended for these pages
            } else {
                // Each parameter is appended only if its name appears nowhere in the URL, joined
                // with ? when the URL has none yet and & otherwise. Example: a URL with no query
                // gets ?personid=P, then &accessToken=T, because the first append already added
                // the ?.
                if (!url.contains("personid")) {
                    url +=
                            (url.contains("?") ? "&" : "?") + "personid=" + AppCache.getPersonId2();
                }

                if (!url.contains("accessToken")) {
                    url += (url.contains("?") ? "&" : "?") + "accessToken="
                            + AppCache.getAccessToken2();
                }
            }
        }

        title = intent.getStringExtra("title");
        toolbar = NavigationHelper.initToolbar(this, "");
        // Created before AgentWeb so it can be passed to setWebView and still be reachable here
        // for registering the bridge handler.
        webView = new BridgeWebView(this);

        //自定义的 webviewclient
        CustomWebViewClient webviewClient = new CustomWebViewClient(webView) {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override public void onReceivedTitle(WebView view, String title_in) {
                super.onReceivedTitle(view, title_in);
                // The page title replaces the toolbar text only when no title extra was given; the
                // toolbar's first child is cast to TextView to set it.
                if (toolbar != null && StringUtils.isEmpty(title)) {
                    ((TextView) toolbar.getChildAt(0)).setText(title_in);
                }
            }
        };

        // go(url) issues the load inside this chain, so the user agent and viewport settings below
        // are applied after the request has started.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(
                        mWebContainer,
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                        )
                )
                .useDefaultIndicator(-1, 2)
                .setWebViewClient(webviewClient)
                .setWebChromeClient(webChromeClient)
                .setWebView(webView)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(url);

        WebSettings webSettings = agentWeb.getAgentWebSettings().getWebSettings();
        String userAgentString = webSettings.getUserAgentString();
        // Appends an app marker and the app version name to the existing user agent, so pages can
        // see both.
        webSettings.setUserAgentString(
                userAgentString + " jaldatia " + AppUtils.getAppVersionName());
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Messages from the page are parsed as JSON and the action field picks the target screen;
        // callBackFunction is never called, so the page gets no reply.
        webView.registerHandler("toApp", new BridgeHandler() {
            @Override public void handler(String message, CallBackFunction callBackFunction) {

                LogUtils.e(message);
                JSONObject jsonObject = JSON.parseObject(message);
                String action = jsonObject.getString("action");
                // A blank or missing action shows a toast and stops before the switch.
                if (StringUtils.isTrimEmpty(action)) {
                    MessageUtil.showToast(WebOldActivity.this, "");
                    return;
                }
                switch (action) {
                    case "toBookReviewDetailPage": //书评详情
                        openBookReviewDetailPage(jsonObject);
                        break;
                    case "toPersonalHomePage"://个人主页
                        openPersonInfoDetailPage(jsonObject);
                        break;
                    case "toBookEditPage":
                        openBookCommentPage(jsonObject);
                        break;
                    case "toPublishClockPage"://打卡
                        openPublishClockPage(jsonObject);
                        break;
                    case "toClockDetailPage"://daka详情
                        openClockDetailPage(jsonObject);
                        break;
                    case "toBookPage":
                        openWriteCommentPage(jsonObject);
                        break;
                    case "toBookClockPage"://读书打卡
                        openClockListPage(jsonObject);
                        break;
                    case "toBookSearchPage"://搜索全民飘书
                        openSearchDriftBookPage(jsonObject);
                        break;
                    case "toBookSearchDKPage"://搜索打卡动态
                        openSearchBookPage(jsonObject);
                        break;
                    case "toGroupCircleDetailPage"://读书群详情
                        openGroupCircleDetailPage(jsonObject);
                        break;
                    case "toGroupCircleSearchPage"://搜索读书群打卡
                        openSearchGroupCircleClockPage(jsonObject);
                        break;
                    case "toBookGroupCircleDetailPage"://书籍读书群详情
                        openBookGroupCircleDetailPage(jsonObject);
                        break;
                    // Any unrecognized action tells the user the feature needs a newer app
                    // version.
                    default:
                        ToastUtil.showShort(getContext(), "该方法在旧版本中无法使用，请更新到最新版本");
                        break;
                }
            }
        });

        // Below Android M the page is reloaded once, one second after setup; bindToLifecycle ends
        // the timer subscription with the activity's lifecycle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Observable.timer(1, TimeUnit.SECONDS)
                    .compose(bindToLifecycle())
                    .compose(RxSchedulers.apply())
                    .subscribe(new Consumer<Long>() {
                        @Override public void accept(Long aLong) throws Exception {
                            reload2();
                        }
                    });
        }
    }

    /**
     * Each open method reads named fields from the bridge JSON and copies them into a Bundle for
     * its route. A missing field is stored as a null string.
     */
    private void openClockDetailPage(JSONObject jsonObject) {
        String clockId = jsonObject.getString("detailId");
        Bundle bundle = new Bundle();
        bundle.putString("detailId", clockId);
        NavigationHelper.navigateWithBundle("/activity/ClockDetailActivity", bundle);
    }

    private void openBookCommentPage(JSONObject jsonObject) {
        String bookId = jsonObject.getString("");
        String activityId = jsonObject.getString("activityId");
        String activityName = jsonObject.getString("activityName");
        Bundle bundle = new Bundle();
        bundle.putString("", bookId);
        bundle.putString("activityId", activityId);
        bundle.putString("activityName", activityName);
        NavigationHelper.navigateWithBundle("/activity/AddBookCommentActivityNew", bundle);
    }

    private void openWriteCommentPage(JSONObject jsonObject) {
        String activityId = jsonObject.getString("activityId");
        String activityName = jsonObject.getString("activityName");
        Bundle bundle = new Bundle();
        bundle.putString("activityId", activityId);
        bundle.putString("activityName", activityName);
        NavigationHelper.navigateWithBundle("/activity/WriteCommetnActivity", bundle);
    }

    private void openClockListPage(JSONObject jsonObject) {
        String activityId = jsonObject.getString("");
        Bundle bundle = new Bundle();
        bundle.putString("", activityId);
        NavigationHelper.navigateWithBundle("/activity/ClockListActivity", bundle);
    }

    private void openSearchDriftBookPage(JSONObject jsonObject) {
        // getInteger returns an Integer, so unboxing it into int throws a NullPointerException
        // when the message has no type field.
        int type = jsonObject.getInteger("type");
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        NavigationHelper.navigateWithBundle("/activity/SearchDriftBookActivity", bundle);
    }

    /**
     * The JSON is accepted for a uniform signature but not read; the route opens without extras.
     */
    private void openSearchBookPage(JSONObject jsonObject) {
        NavigationHelper.navigate("/activity/SearchBookActivity");
    }

    private void openSearchGroupCircleClockPage(JSONObject jsonObject) {
        NavigationHelper.navigate("/activity/SearchGroupCircleClockActivity");
    }

    private void openGroupCircleDetailPage(JSONObject jsonObject) {
        String groupCircleId = jsonObject.getString("groupCircleId");
        Bundle bundle = new Bundle();
        bundle.putString("groupCircleId", groupCircleId);
        NavigationHelper.navigateWithBundle("/activity/GroupCircleDetailActivity", bundle);
    }

    /**
     * Opens the same route with the same key as openGroupCircleDetailPage.
     */
    private void openBookGroupCircleDetailPage(JSONObject jsonObject) {
        String groupCircleId = jsonObject.getString("groupCircleId");
        Bundle bundle = new Bundle();
        bundle.putString("groupCircleId", groupCircleId);
        NavigationHelper.navigateWithBundle("/activity/GroupCircleDetailActivity", bundle);
    }

    private void openPublishClockPage(JSONObject jsonObject) {
        String bookId = jsonObject.getString("");
        String clockId = jsonObject.getString("clockId");
        Bundle bundle = new Bundle();
        bundle.putString("", bookId);
        bundle.putString("clockId", clockId);
        NavigationHelper.navigateWithBundle("/activity/PublishClockActivity", bundle);
    }

    private void openBookReviewDetailPage(JSONObject jsonObject) {
        String bookReviewId = jsonObject.getString("bookReviewId");
        Bundle bundle = new Bundle();
        bundle.putString("bookReviewId", bookReviewId);
        NavigationHelper.navigateWithBundle("/activity/BookReviewDetailActivity", bundle);
    }

    private void openPersonInfoDetailPage(JSONObject jsonObject) {
        String personId = jsonObject.getString("personId");
        Bundle bundle = new Bundle();
        bundle.putString("personId", personId);
        NavigationHelper.navigateWithBundle("/activity/MyPersonInfoDetailActivity", bundle);
    }

    /**
     * Lets AgentWeb consume the key first, such as Back stepping through page history, before the
     * default activity handling.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The web lifecycle is paused before the activity's own onPause, and in onResume it is resumed
     * before super.onResume.
     */
    @Override protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    /**
     * The bridge view is stopped, stripped of JavaScript, history and children, and destroyed
     * before AgentWeb's own destroy. The EventBus registration from initData is removed last,
     * before super.
     */
    @Override protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }

        agentWeb.getWebLifeCycle().onDestroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web_old, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item reloads the current page; super still runs for every item.
        if (item.getItemId() == R.id.refresh) {
            reload2();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The null check covers calls such as a WebEvent or the timer arriving while agentWeb is not
     * yet set.
     */
    private void reload2() {
        if (agentWeb != null) {
            agentWeb.getUrlLoader().reload();
        }
    }

    /**
     * Any WebEvent reloads the current page on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebEvent event) {
        reload2();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_web_old;
    }

    @Override protected void initView() {

    }

}
