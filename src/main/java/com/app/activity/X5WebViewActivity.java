/*
 * Hosts a full-screen X5 WebView page that opened with a URL and links that page to native
 * features through a script bridge named qyandroid. The bridge either starts native screens (QR
 * scanner, team info, share popup, action dispatcher) or sets flags. onPageFinished reads those
 * flags and pushes phone, token or shopping data back into pages on the start URL's host. Scanner
 * and file-chooser results come back through onActivityResult. QR results then go on to network
 * calls whose replies call page functions such as qrCodeCallback. Fields such as webView, the
 * pending file callbacks and the flags are shared between the activity, the bridge and the two
 * client objects.
 */
package com.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.AppUtil;
import com.app.QYApplication;
import com.app.tools.ActionDispatcher;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.view.ClickableTextview;
import com.app.vo.ShareMsgInfo;
import com.app.vo.UserInfo;
import com.database.DBHelper;
import com.database.bean.NewStudentMess;
import com.google.gson.Gson;
import com.velsanor.activities.RingTeamInfoActivity;
import com.mining.app.zxing.MipcaActivityCapture;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Callers normally enter through openPage, which fills the URL placeholders and passes the result
 * as the "url" extra that onCreate loads.
 */
public class X5WebViewActivity extends BaseActivity {
    /**
     * Pending single-URI upload callback used below Lollipop; onActivityResult answers it once for
     * FILE_PICK_REQUEST_CODE and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-URI callback from onShowFileChooser; at most one is held, and it is answered
     * and cleared in onActivityResult or replaced with a null answer when a new chooser opens.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public static final int FILE_CHOOSER_REQUEST_CODE = 100;
    private static final int FILE_PICK_REQUEST_CODE = 2;

    /**
     * Alias of this, so the anonymous listeners and callbacks can pass the activity as a Context.
     */
    private X5WebViewActivity mActivity;
    private WebView webView;
    private ProgressBar progressBar;
    private ClickableTextview errorView;
    private ImageView topBarNextImage;
    private TextView topBarTitle;
    //用户信息bean
    private UserInfo userInfo;
    //开始加载的url
    private String startUrl;
    //是否需要推送购物车信息
    private boolean needPutShopping;
    //是否需要推送手机号信息
    private boolean needPutPhone;
    //是否需要推送用户token
    private boolean needPutToken;
    //关闭按钮
    private TextView closeView;
    /**
     * Request code for the QR scanner; it differs from 2 and 100, so the scan branch in
     * onActivityResult never overlaps the file-chooser branches.
     */
    private int qrCodeRequestCode = 1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a back key counts; key repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // With web history, back steps one page back and returns false without calling super,
            // so the activity stays open; otherwise the default handling closes it.
            if (webView.canGoBack()) {
                webView.goBack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down after super. Loading a blank page and stopping halts the
        // running page, and removing both clients stops later callbacks from reaching this
        // activity. Setting the field to null is what the network callbacks check before they
        // touch the view.
        super.onDestroy();
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.setWebChromeClient((WebChromeClient) null);
        webView.setWebViewClient((WebViewClient) null);
        webView.destroy();
        webView = null;
    }

    /**
     * Runs before webView is assigned in onCreate, so the listeners below must read webView only
     * when clicked, never here.
     */
    private void initViews() {
        topBarTitle = (TextView) findViewById(R.id.top_bar_content);
        Button topBarNext = (Button) findViewById(R.id.top_bar_next);
        topBarNextImage = (ImageView) findViewById(R.id.top_bar_next_iv);
        topBarNextImage.setVisibility(View.INVISIBLE);
        topBarTitle.setText("正在加载");
        topBarNext.setVisibility(View.GONE);
        findViewById(R.id.top_back_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The top back button closes at once on the start page or when no URL is loaded.
                // On any other page it steps back in history, and it finishes only when there is
                // nothing to go back to.
                if (!DataUtil.isEmpty(webView.getUrl())) {
                    if (webView.getUrl().equals(startUrl)) {
                        mActivity.finish();
                    } else {
                        if (webView.canGoBack()) webView.goBack();
                        else finish();
                    }
                } else {
                    mActivity.finish();
                }
            }
        });
        // The close button always finishes; onPageFinished shows it only on pages other than the
        // start URL.
        closeView = (TextView) findViewById(R.id.web_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_web_view);
        mActivity = this;
        QYApplication.emptyText = "web页";
        // The user record is loaded once here; the bridge, the sends in onPageFinished and the QR
        // network calls all read its phone, and they assume it is non-null.
        userInfo = DBHelper.getInstance().getUserById(AppCache.getPersonId2());
        initViews();

        startUrl = this.getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.qy_web_view);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        errorView = (ClickableTextview) findViewById(R.id.tv_load_error);

        WebSettings webSetting = webView.getSettings();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The app's version is appended to the user agent, so a versionName of 2.3 gives "<default
        // agent> CampusApp/2.3". If the package lookup fails, 1.0.0 is used instead.
        String userAgentSuffix = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(getPackageName(), 0);
            userAgentSuffix = " CampusApp/" + pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            userAgentSuffix = " CampusApp/" + "1.0.0";
        }
        webSetting.setUserAgentString(webSetting.getUserAgentString() + userAgentSuffix);
        // Both clients are fields built when the activity is constructed, so they already exist
        // when registered here.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDrawingCacheEnabled(true);

        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //如果设置为true，WebView会认为内容大小与窗口大小一致，并且缩放WebView
        //如果设置为false，WebView会试图使得内容变得更宽，呈现线性布局
        webSetting.setUseWideViewPort(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDatabaseEnabled(true);
        // getDir creates or opens a private directory named app_database, which holds the
        // geolocation permission data.
        String dir = this.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setGeolocationDatabasePath(dir);
        //启用地理定位
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(true);

        // Downloads are handed to an outside app instead of being saved by the WebView.
        webView.setDownloadListener(new DownloadHandler());
        webView.requestFocus();
        // Page scripts reach JsBridge as window.qyandroid; every bridge method returns the same
        // name.
        webView.addJavascriptInterface(new JsBridge(), "qyandroid");
        // Cache and history are cleared before the first load, so the start page is the oldest
        // history entry and canGoBack is false on it.
        webView.clearCache(true);
        webView.clearHistory();
        // 加载URL
        webView.loadUrl(startUrl);
    }

    /**
     * Builds an ACTION_VIEW intent for the download URL and lets the system choose a handler; the
     * other listener arguments are ignored.
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Serializes the user's phone, name and avatar path into a one-element JSON list. It then
     * strips the outer brackets, so [{"phone":"1"}] becomes {"phone":"1"}. That object text is
     * passed as a single-quoted string to the page's putshoppingCallback.
     */
    private void sendShoppingInfo() {

        Map<String, Object> shoppingMap = new HashMap();
        shoppingMap.put("phone", userInfo.getPhone());
        shoppingMap.put("username", userInfo.getUserName());
        shoppingMap.put("useravatar", userInfo.getPhotoPath());

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(shoppingMap);
        Gson gson = new Gson();
        String newMap = gson.toJson(list);
        newMap = newMap.substring(1, newMap.length() - 1);
        webView.loadUrl("javascript:putshoppingCallback('" + newMap + "')");
    }

    /**
     * Uses the same list-then-strip trick as sendShoppingInfo to send the access token and person
     * id to the page's putTokenCallback. Map key order follows HashMap and is not fixed.
     */
    private void sendTokenInfo() {

        Map<String, Object> tokenMap = new HashMap();
        tokenMap.put("token", AppCache.getAccessToken2());
        tokenMap.put("persionId", AppCache.getPersonId2());

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(tokenMap);
        Gson gson = new Gson();
        String newMap = gson.toJson(list);
        newMap = newMap.substring(1, newMap.length() - 1);
        webView.loadUrl("javascript:putTokenCallback('" + newMap + "')");
    }

    /**
     * 打开web页面
     *
     * @param mContext
     * @param url
     */
    public static void openPage(Context mContext, String url) {
        // mContext must be an Activity because of the cast below, and url must be non-null. The
        // stored user's phone and name must be non-null too, because String.replace rejects a null
        // replacement.
        UserInfo userInfo = DBHelper.getInstance().getUserById(QYApplication.getCurrentUserId());
        // Each placeholder is replaced wherever it appears. For example, {personid} becomes the
        // current user id and {tonken} becomes the current user key.
        String newUrl = url.replace("{personid}", QYApplication.getCurrentUserId())
                .replace("{mobile}", userInfo.getPhone())
                .replace("{username}", userInfo.getUserName())
                .replace("{tonken}", QYApplication.getCurrentUserKey());
        Intent intent = new Intent(mContext, X5WebViewActivity.class);
        intent.putExtra("url", newUrl);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(0,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A scanner result counts only when it came back OK with data. One fixed registration URL
        // starts the lookup-then-sign-in flow, and text starting with QYspecMeetingId# is a
        // meeting check-in. For example, QYspecMeetingId#42 signs into meeting 42; any other text
        // is only printed.
        if (resultCode == RESULT_OK && requestCode == qrCodeRequestCode && intent != null) {
            Bundle bundle = intent.getExtras();
            // 显示扫描到的内容
            String result = bundle.getString("result");
            if (result.equals("http://update.campus-app.example/cip-war/services/student/new/makeRegist")) {
                queryRegistration(result);
            } else if (result.startsWith("QYspecMeetingId#")) {
                signMeeting(result.replace("QYspecMeetingId#", ""));
            }
            // 显示
            System.out.print(result);
        }
        // On Lollipop and later only the onShowFileChooser callback is answered, and earlier
        // versions only answer the legacy upload callback. Either callback is cleared after
        // answering, so the next chooser starts clean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
                if (null == filePathCallback) return;
                // parseResult gives null when the picker was cancelled, and the page still
                // receives that null answer.
                Uri[] uriArray = WebChromeClient.FileChooserParams
                        .parseResult(resultCode, intent);
                filePathCallback.onReceiveValue(uriArray);
                filePathCallback = null;
            }
        } else if (requestCode == FILE_PICK_REQUEST_CODE) {
            if (null == uploadMessage) return;
            // A cancelled or empty pick is reported as a null URI.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    /**
     * 入会签到
     *
     * @param metId
     */
    private void signMeeting(String metId) {
        // The form field bizParms carries one JSON object built with the same strip-the-brackets
        // step as sendShoppingInfo, and phone is also sent as its own field.
        Map<String, Object> map = new HashMap();
        map.put("metId", metId);
        map.put("operType", "3");
        map.put("mobile", userInfo.getPhone());
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        list.add(map);
        Gson gson = new Gson();
        String newMap = gson.toJson(list);
        newMap = newMap.substring(1, newMap.length() - 1);
        Map<String, String> m = new HashMap<>();
        m.put("bizParms", newMap);
        m.put("phone", userInfo.getPhone());
        Log.e("newMap=", newMap + userInfo.getPhone());
        String url = "http://app.campus-app.example/userCenter/API/specMet/saveMetSign.do?";
        HttpHelper.postRequest(mActivity, url, m, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleSignMeetingResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(mActivity, R.string.server_is_busy, Gravity.TOP);
            }

            public void handleSignMeetingResponse(String val) {
                // The reply can arrive after onDestroy set webView to null, so the page is not
                // touched then.
                if (webView == null) return;
                if (val != null) {
                    try {
                        JSONObject object = new JSONObject(val);
                        int code = object.getInt("errcode");
                        String message = object.getString("errmsg");
                        // errcode 0 calls qrCodeMeetingCallback('1') and shows a success toast;
                        // any other code calls it with '0' and shows errmsg. A reply that fails to
                        // parse is only logged.
                        if (code == 0) {
                            webView.loadUrl("javascript:qrCodeMeetingCallback('" + 1 + "')");
                            ToastUtil.showShort(mActivity, "报到成功");
                        } else {
                            webView.loadUrl("javascript:qrCodeMeetingCallback('" + 0 + "')");
                            ToastUtil.showShort(mActivity, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 按手机号查询报到信息，再报到
     *
     * @param url
     */
    private void queryRegistration(final String url) {
        // First of two requests: it looks up the registration by the user's phone, and on success
        // the scanned URL becomes the endpoint for signIn.
        Map<String, String> map = new HashMap<String, String>();
        map.put("registPhone", userInfo.getPhone());
        String url1 = "http://update.campus-app.example/cip-war/services/student/new/queryByPhone?";
        HttpHelper.postRequest(mActivity, url1, map, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleQueryResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(mActivity, R.string.server_is_busy);
            }

            public void handleQueryResponse(String val) {
                try {
                    JSONObject object = new JSONObject(val);
                    int code = object.getInt("code");
                    String message = object.getString("message");
                    // code 1 means found; the data field's text is parsed into NewStudentMess, and
                    // its registration code, student name and notice code go to signIn. Any other
                    // code shows the server message.
                    if (code == 1) {
                        String val1 = object.getString("data");
                        Gson gson = new Gson();
                        NewStudentMess bean = gson.fromJson(val1, NewStudentMess.class);
                        signIn(url, bean.getRegistCode(), bean.getStudentName(), bean.getNoticeCode());
                    } else {
                        ToastUtil.showShort(mActivity, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 报到
     */
    private void signIn(String url, String registCode, String studentName, String noticeCode) {
        // Posts the user's phone plus the three looked-up fields to the URL read from the QR code.
        Map<String, String> map = new HashMap<>();
        map.put("registPhone", userInfo.getPhone());
        map.put("registCode", registCode);
        map.put("studentName", studentName);
        map.put("noticeCode", noticeCode);
        Log.e("signIn", "signIn=" + url + map);
        HttpHelper.postRequest(mActivity, url, map, new StringCallback() {
            @Override
            public void onResponse(Object response) {
                handleSignInResponse((String) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showShort(mActivity, R.string.server_is_busy);
            }

            public void handleSignInResponse(String val) {
                if (webView == null) return;
                if (val != null) {
                    try {
                        JSONObject object = new JSONObject(val);
                        int code = object.getInt("code");
                        String message = object.getString("message");
                        // code 1 calls qrCodeCallback('1') and any other code calls it with '0';
                        // the server message is shown either way.
                        if (code == 1) {
                            webView.loadUrl("javascript:qrCodeCallback('" + 1 + "')");
                            ToastUtil.showShort(mActivity, message);
                        } else {
                            webView.loadUrl("javascript:qrCodeCallback('" + 0 + "')");
                            ToastUtil.showShort(mActivity, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Pauses the page and its timers before the activity pauses; onResume restarts both.
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        // The screen is forced to portrait unless landscape was requested already.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * JS api
     */
    class JsBridge {
        /**
         * 扫一扫
         *
         * @return
         */
        @JavascriptInterface
        public String qrCode() {
            // Opens the scanner; its text returns through onActivityResult with qrCodeRequestCode.
            Intent intent = new Intent(mActivity, MipcaActivityCapture.class);;
            startActivityForResult(intent, qrCodeRequestCode);
            return "qyandroid";
        }

        @JavascriptInterface
        public String ringInfo(final String classInfo) {
            RingTeamInfoActivity.start(mActivity, classInfo);
            return "qyandroid";
        }

        /**
         * 学生信息
         *
         * @param messString
         * @return
         */
        @JavascriptInterface
        public String studentInfo(String messString) {
            Gson gson = new Gson();
            // Deletes every stored NewStudentMess row before saving, so only the latest student
            // record is kept. The registered phone comes from the signed-in user, not from the
            // page.
            NewStudentMess mess = gson.fromJson(messString, NewStudentMess.class);
            DataSupport.deleteAll(NewStudentMess.class);
            NewStudentMess bean = new NewStudentMess();
            bean.setStudentName(mess.getStudentName());
            bean.setRegistCode(mess.getRegistCode());
            bean.setNoticeCode(mess.getNoticeCode());
            bean.setRegistPhone(userInfo.getPhone());
            if (bean.save()) {
                ToastUtil.showShort(mActivity, "信息保存成功");
            } else {
                ToastUtil.showShort(mActivity, "信息保存失败");
            }
            return "qyandroid";
        }

        @JavascriptInterface
        public String putPhone() {
            // Sets a flag only. Nothing resets it, so from now on every finished page on the start
            // host receives putPhoneCallback.
            needPutPhone = true;
            return "qyandroid";
        }

        /**
         * 推送购物车信息
         */
        @JavascriptInterface
        public String putshopping() {
            // Like putPhone, this sets a flag that onPageFinished reads; nothing clears it.
            needPutShopping = true;
            return "qyandroid";
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public String share(String sharemMessString) {
            Gson gson = new Gson();
            ShareMsgInfo sharemMessage = gson.fromJson(sharemMessString, ShareMsgInfo.class);

            // Only title, content, action URI and image path are copied from the page. Style 0
            // means an image is present and style 1 means text only, and the share type is always
            // fixed.
            ShareMsgInfo shareMsgInfo = new ShareMsgInfo();
            shareMsgInfo.setTitle(sharemMessage.getTitle());
            shareMsgInfo.setShareContent(sharemMessage.getShareContent());
            shareMsgInfo.setActionUri(sharemMessage.getActionUri());
            shareMsgInfo.setShareType("H5分享");
            if (!DataUtil.isEmpty(sharemMessage.getImgPath())) {
                shareMsgInfo.setStyle(0);
                shareMsgInfo.setImgPath(sharemMessage.getImgPath());
            } else {
                shareMsgInfo.setStyle(1);
            }
            new SharePopup(mActivity, webView, shareMsgInfo, "", 8, 0, null);
            return "qyandroid";
        }

        @JavascriptInterface
        public String putToekn() {
            // Sets the flag that makes onPageFinished call sendTokenInfo on start-host pages;
            // nothing clears it.
            needPutToken = true;
            return "qyandroid";
        }

        @JavascriptInterface
        public String putApp(int position) {
            // position is ignored; it asks AppUtil to finish every other activity.
            AppUtil.getInstance().finishOtherActivities();
            return "qyandroid";
        }

        @JavascriptInterface
        public String point(String str) {
            // The page's string is turned into an action URI and dispatched as if it were a native
            // action.
            ActionDispatcher.dispatch(mActivity, ActionDispatcher.buildActionUri(str));
            return "qyandroid";
        }

    }

    WebChromeClient chromeClient = new WebChromeClient() {

        /**
         * onReceivedTitle:获取网页标题
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            topBarTitle.setText(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissionsCallback callback) {
            // Grants location to the requesting origin without retaining the grant, so later
            // requests prompt this callback again.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The alert's result is cancelled before the default handling runs.
            result.cancel();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            // Returning true marks every console message as handled.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any lower value shows it again if hidden, so a new navigation
            // after a finished load brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        // acceptType is ignored; the picker always asks for any openable image, and the answer
        // comes back under FILE_PICK_REQUEST_CODE.
        protected void chooseFileWithType(ValueCallback<Uri> valueCallback,
                                          String acceptType) {
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), FILE_PICK_REQUEST_CODE);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // A callback still pending from an earlier chooser is answered with null, so no
            // request is left without an answer when it is replaced.
            if (X5WebViewActivity.this.filePathCallback != null) {
                X5WebViewActivity.this.filePathCallback.onReceiveValue(null);
                X5WebViewActivity.this.filePathCallback = null;
            }

            X5WebViewActivity.this.filePathCallback = filePathCallback;

            Intent i = fileChooserParams.createIntent();

            // If no app can handle the chooser intent, the stored callback is dropped and false is
            // returned. The WebView then knows no answer will come.
            try {
                startActivityForResult(i, FILE_CHOOSER_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                X5WebViewActivity.this.filePathCallback = null;
                Toast.makeText(getBaseContext(),
                        "Cannot Open File Chooser", Toast.LENGTH_LONG)
                        .show();
                return false;
            }

            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback,
                                    String acceptType, String capture) {
            // The legacy entry point passes an empty accept type, which chooseFileWithType ignores
            // anyway.
            chooseFileWithType(valueCallback, "");
        }

        // Does the same as chooseFileWithType, with a different chooser title.
        protected void chooseFileLegacy(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"),
                    FILE_PICK_REQUEST_CODE);

        }

    };

    /**
     * 拨打电话提示
     *
     * @param phone
     */
    private void dialPhone(final String phone) {
        // phone is the full tel: URL from shouldOverrideUrlLoading. The one list item shows it as
        // is, and the same string is parsed directly into the dial intent.
        final String[] infos = {"拨打 " + phone};
        AlertDialog.Builder builder = new AlertDialog.Builder(X5WebViewActivity.this.mActivity);
        builder.setItems(infos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The list has a single item, so index 0 is the only choice.
                if (i == 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Whether the page is on the start page's host; only such pages get the user's phone, token
     * and shopping details.
     */
    private boolean isStartHost(String url) {
        // Only the host parts are compared, so two paths on the same host match but a subdomain
        // does not. A null URL, a URL without a host, or no start URL gives false.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && startUrl != null && host.equals(Uri.parse(startUrl).getHost());
    }

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation hides the error text first.
            errorView.setVisibility(View.GONE);
            //本地web页url处理
            if (url.startsWith("qy://")) {
                ActionDispatcher.dispatch(X5WebViewActivity.this.mActivity, url);
            } else if (url.startsWith("tel:")) {
                dialPhone(url);
            } else {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The close button shows only away from the start URL. After that, each flag set
            // through the bridge pushes its data, but only if the finished page is on the start
            // URL's host. An empty current URL shows a failure toast instead.
            if (!DataUtil.isEmpty(webView.getUrl())) {
                if (webView.getUrl().equals(startUrl)) {
                    closeView.setVisibility(View.GONE);
                } else {
                    closeView.setVisibility(View.VISIBLE);
                }
                if (needPutShopping && isStartHost(webView.getUrl())) {
                    sendShoppingInfo();
                }
                if (needPutPhone && isStartHost(webView.getUrl())) {
                    webView.loadUrl("javascript:putPhoneCallback('" + userInfo.getPhone() + "')");
                }
                if (needPutToken && isStartHost(webView.getUrl())) {
                    sendTokenInfo();
                }
            } else {
                ToastUtil.showShort(mActivity, "获取失败");
            }
        }

    };


    /**
     * Built with no looper, so it runs on the thread that constructs the activity. Message 0 shows
     * the error view with the message object's text, so obj must be non-null.
     */
    protected Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(msg.obj.toString());
            }
        }
    };

}
