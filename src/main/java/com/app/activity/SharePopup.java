/*
 * Shows a full-screen popup anchored to the bottom that lets the user share a message to an in-app
 * target, QQ, QZone, a WeChat chat or WeChat moments, or cancel. The constructor wires the option
 * views, creates the Tencent and WeChat clients, shows the popup at once and, unless shareType is
 * 8, derives actionUrl from the message's action URI. onClick reports some shares to a logging
 * endpoint through reportShare and then hands off to shareToQq or shareToWeChat. Both share
 * methods send baseUrl plus actionUrl, or the raw action URI when shareType is 8. QQ outcomes
 * reach QqShareListener, which shows toasts.
 */
package com.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.app.net.HttpHelper;
import com.app.net.StringCallback;
import com.jaldatia.lib.util.ImageLoader2;
import com.app.tools.util.DataUtil;
import com.app.tools.util.ToastUtil;
import com.app.vo.ShareMsgInfo;
import com.jaldatia.R;
import com.jaldatia.user.AppCache;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Showing is part of construction, so a caller only needs to create an instance; it is dismissed
 * after any share or cancel.
 */
public class SharePopup extends PopupWindow implements View.OnClickListener {

    /**
     * bizType and bizId identify the shared item for reportShare; bizType 1 or 2, or a null or
     * empty bizId, suppresses the report.
     */
    private int bizType;
    private String bizId;
    private String extra;

    /**
     * Path appended to baseUrl for the share link; it is assigned only in the constructor and only
     * when shareType is not 8.
     */
    private String actionUrl;
    /**
     * Route patterns for buildDeepLink; stripPrefix drops the trailing '*' so the pattern can be
     * cut from an incoming URI.
     */
    public static String ringCommentPath = "ringcomment/*";
    public static String bookReviewPath = "bookreview/*";
    private static String scheme = "qy://";
    private static String appName = "jaldatia";

    private Activity activity;
    private ShareMsgInfo shareMsg;

    private final String qqAppId = "YOUR_QQ_APP_ID";
    private final String wxAppId = "YOUR_WECHAT_APP_ID";
    private static final int TYPE_RING_COMMENT = 4;

    private static final int TYPE_BOOK_REVIEW = 5;
    /**
     * 8 selects sharing the action URI unchanged; the constructor always overwrites this default
     * with its argument.
     */
    private int shareType = 8;
    private Tencent tencent;
    private IWXAPI wxApi;

    private String baseUrl = "";

    @SuppressLint("ClickableViewAccessibility")
    public SharePopup(Activity context, View parent, ShareMsgInfo shareMsg, String baseUrl, int shareType, int bizType, String bizId) {
        super();
        View view = View.inflate(context, R.layout.share_item, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.share_qy);
        layout.setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
        view.findViewById(R.id.share_qqzong).setOnClickListener(this);
        view.findViewById(R.id.share_weixin).setOnClickListener(this);
        view.findViewById(R.id.share_pengyou).setOnClickListener(this);
        view.findViewById(R.id.share_cancle).setOnClickListener(this);
        this.bizType = bizType;
        this.bizId = bizId;

        // A shareType of 0 hides the in-app share option; the other targets stay visible.
        if (shareType == 0) {
            layout.setVisibility(View.GONE);
        }

        this.shareMsg = shareMsg;
        this.activity = context;
        this.baseUrl = baseUrl;

        initTencent();
        initWxApi();

        setAnimationStyle(android.R.style.Animation_InputMethod);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is visible before shareType and actionUrl are set; clicks are delivered later
        // on the same UI thread, so both are assigned before a handler reads them.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        this.shareType = shareType;
        if (this.shareType != 8) {
            Uri uri = Uri.parse(shareMsg.getActionUri());
            switch (shareType) {
                case TYPE_RING_COMMENT:
                    actionUrl = stripPrefix(buildDeepLink(SharePopup.ringCommentPath), uri);
                    break;
                case TYPE_BOOK_REVIEW:
                    actionUrl = stripPrefix(buildDeepLink(SharePopup.bookReviewPath), uri);
                    break;
                default:
                    actionUrl = shareMsg.getActionUri();
                    break;
            }
        }

        // A touch that reaches the root content view dismisses the popup; returning false leaves
        // the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

    }

    /**
     * Removes every occurrence of the prefix, not just a leading one; if the URI does not contain
     * it, the whole URI string comes back unchanged.
     */
    private String stripPrefix(String prefix, Uri uri) {
        prefix = prefix.replace("*", "");
        String actionUri = uri.toString().replace(prefix, "");
        return actionUri;
    }

    public static String buildDeepLink(String route) {
        return scheme + appName + "/" + route;

    }

    private void initTencent() {
        tencent = Tencent.createInstance(qqAppId, activity);
    }

    // 初始化WXapi
    private void initWxApi() {
        // The client is created with signature checking enabled and registered under the same app
        // id before any request is sent.
        wxApi = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        wxApi.registerApp(wxAppId);
    }

    @Override
    public void onClick(View v) {

        // Report target codes are 10 for in-app, 20 for QQ and 21 for QZone; the two WeChat
        // options send no report. The in-app option only reports and closes.
        switch (v.getId()) {
            case R.id.share_qy:
                if (bizType != 1 && bizType != 2) {
                    if (bizId != null) {
                        if (!bizId.isEmpty()) {
                            reportShare(bizType, bizId, 10, extra);
                        }
                    }
                }
                dismiss();
                break;
            case R.id.share_qq:
                if (bizType != 1 && bizType != 2) {
                    if (bizId != null) {
                        if (!bizId.isEmpty()) {
                            reportShare(bizType, bizId, 20, extra);
                        }
                    }
                }

                shareToQq(false);
                break;
            case R.id.share_qqzong:
                if (bizType != 1 && bizType != 2) {
                    if (bizId != null) {
                        if (!bizId.isEmpty()) {
                            reportShare(bizType, bizId, 21, extra);
                        }
                    }
                }
                shareToQq(true);
                break;
            case R.id.share_weixin:
                shareToWeChat(0);
                break;
            case R.id.share_pengyou:
                shareToWeChat(1);
                break;
            case R.id.share_cancle:
                dismiss();
                break;
        }
    }

    /**
     * Sends one share log entry and ignores both the response and any error. shareChannel is fixed
     * at 10, and creator comes from AppCache.
     */
    public void reportShare(int bizType, String bizId, int shareTarget, String extra) {

        Map<String, Object> map = new HashMap<>();
        map.put("bizType", bizType);
        map.put("bizId", bizId);
        map.put("shareChannel", 10);
        map.put("shareTarget", shareTarget);
        map.put("creator", AppCache.getPersonId2());

        List<Object> list = new ArrayList<>();
        list.add(map);
        // Gson writes the one-element list as "[{...}]"; dropping the first and last characters
        // leaves the single JSON object text sent as bizParms.
        String params = new Gson().toJson(list);
        params = params.substring(1, params.length() - 1);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("bizParms", params);

        HttpHelper.postAuthenticated(activity, "https://app.circletrip.example/userCenter/API/pub/log/saveSharedLog.do", requestParams, new StringCallback() {

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }

    private void shareToQq(boolean qZone) {
        // Stops with a toast only when the session is valid but has no open id; in every other
        // case the share continues.
        if (tencent.isSessionValid() && tencent.getOpenId() == null) {
            ToastUtil.showShort(activity, "您还未安装QQ");
            return;
        }
        Bundle mBundle = new Bundle();
        mBundle.putInt("req_type", 1);
        mBundle.putString("title", shareMsg.getTitle());
        mBundle.putString("summary", shareMsg.getShareContent());

        // A missing image path falls back to the fixed logo image.
        if (!DataUtil.isEmpty(shareMsg.getImgPath())) {
            mBundle.putString("imageUrl", shareMsg.getImgPath());
        } else {
            mBundle.putString("imageUrl", "http://wap.circletrip.example/logo.jpg");
        }
        // Same link choice as the WeChat path: the derived link unless shareType is 8.
        if (shareType != 8) {
            mBundle.putString("targetUrl", baseUrl + actionUrl);
        } else {
            mBundle.putString("targetUrl", shareMsg.getActionUri());
        }
        mBundle.putString("appName", "环途");

        // cflag 1 is set only for the QZone target; a plain QQ share leaves it unset.
        if (qZone) {
            mBundle.putInt("cflag", 1);
        }
        // The popup closes right after the request is handed to the SDK; the outcome arrives later
        // through the listener.
        tencent.shareToQQ(activity, mBundle, new QqShareListener());
        dismiss();
    }

    /**
     * Turns each QQ share outcome (cancel, success, error) into a short toast.
     */
    private class QqShareListener implements IUiListener {

        @Override
        public void onCancel() {
            ToastUtil.showShort(activity, "分享取消");
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showShort(activity, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showShort(activity, "分享出错");
        }
    }

    /**
     * The parameter selects the WeChat scene and shadows the shareType field, so the link choice
     * below reads the field through SharePopup.this. The request is built on a new thread, and the
     * popup is dismissed without waiting for it.
     */
    private void shareToWeChat(final int shareType) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                // Runs on the worker thread, so the toast is posted back to the UI thread.
                if (!wxApi.isWXAppInstalled()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(activity, "您未安装微信");
                        }
                    });
                    return;
                }
                WXWebpageObject webpage = new WXWebpageObject();
                if (SharePopup.this.shareType != 8) {
                    webpage.webpageUrl = baseUrl + actionUrl;
                } else {
                    webpage.webpageUrl = shareMsg.getActionUri();
                }
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareMsg.getTitle();
                msg.description = shareMsg.getShareContent();
                Bitmap mThumb = null;
                if (!DataUtil.isEmpty(shareMsg.getImgPath())) {
                    mThumb = ImageLoader2.loadBitmap(shareMsg.getImgPath());
                } else {
                    mThumb = ImageLoader2.loadBitmap("http://wap.circletrip.example/logo.jpg");
                }
                // The thumbnail is scaled to 200x200 before it is attached. The scaled copy is
                // recycled after setThumbImage, so it must not be used again.
                if (!DataUtil.isEmpty(mThumb)) {
                    Bitmap thumbScale = Bitmap.createScaledBitmap(mThumb, 200, 200, true);
                    msg.setThumbImage(thumbScale);
                    thumbScale.recycle();
                } else {
                    // If the chosen image failed to load, the logo URL is fetched once more as a
                    // fallback. If that fails too, the share goes without a thumbnail.
                    mThumb = ImageLoader2.loadBitmap("http://wap.circletrip.example/logo.jpg");
                    if (!DataUtil.isEmpty(mThumb)) {
                        mThumb = Bitmap.createScaledBitmap(mThumb, 200, 200, true);
                        msg.setThumbImage(mThumb);
                        mThumb.recycle();
                    }
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // 0 = chat session, 1 = moments timeline
                req.scene = (shareType == 0) ? 0 : 1;
                wxApi.sendReq(req);
            }
        }).start();
        dismiss();

    }

    /**
     * PopupWindow has no such callback, so this runs only when the owning activity forwards its
     * result. A fresh listener turns the QQ outcome into a toast, and then the popup is dismissed.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener());
        dismiss();
    }
}
