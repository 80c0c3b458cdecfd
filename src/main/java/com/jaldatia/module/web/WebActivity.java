/*
 * Hosts an X5 web view inside the screen's container and loads a page described by the WebParams
 * passed in the launching Intent. initView reads those params first, because building the URL and
 * setting the toolbar title both depend on them. The page URL gets the page type, the cached
 * person id and access token, a terminal flag and any extra pairs appended as query parameters.
 * File-input requests from the page open the app's image picker, and onActivityResult compresses
 * the picked images and returns their Uris to whichever chooser callback is pending. Lifecycle and
 * back-key events are forwarded to the web view.
 */
package com.jaldatia.module.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.UriUtils;
import com.lyq.thirdpart.widget.X5WebView;
import com.jaldatia.R;
import com.jaldatia.base.AbstractRefreshActivity;
import com.jaldatia.lib.util.StringUtils2;
import com.jaldatia.user.AppCache;
import com.jaldatia.user.NavigationHelper;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhihu.matisse.Matisse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;

@Route(path = "/activity/WebActivity")
public class WebActivity extends AbstractRefreshActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void loadData() {

    }

    /**
     * Created in code rather than taken from the layout; nulled in onDestroy so later lifecycle
     * calls skip it.
     */
    private X5WebView webView;
    private Toolbar toolbar;
    /**
     * Read from the "webParams" Intent extra; it must be non-null, because buildUrl and the title
     * callback read it without a check.
     */
    public WebParams webParams;

    @Override
    public void initView() {
        super.preInitViews();
        toolbar = NavigationHelper.initToolbar(this, "");
        webParams = (WebParams) getIntent().getSerializableExtra("webParams");

        // Must run after webParams is assigned, since initWebView builds the URL from it right
        // away.
        initWebView(R.id.web_view_container);
    }

    private void initWebView(int id) {
        ViewGroup viewGroup = ButterKnife.findById(this, id);
        webView = new X5WebView(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        viewGroup.addView(webView, params);

        String allUrl = buildUrl();
        webView.loadUrl(allUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {

                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);

                if (toolbar != null) {
                    // Takes the toolbar's second child as the title TextView, so it relies on the
                    // layout that NavigationHelper.initToolbar produces. A title supplied in
                    // WebParams always wins over the page's own title; if both are empty the text
                    // is left as it was.
                    TextView textView = (TextView) toolbar.getChildAt(1);

                    if (StringUtils2.isNotEmpty(webParams.getTitle())) {
                        textView.setText(webParams.getTitle());
                    } else if (StringUtils2.isNotEmpty(title)) {
                        textView.setText(title);
                    }
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileCallback = valueCallback;
                openImagePicker();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                WebActivity.this.filePathCallback = filePathCallback;
                openImagePicker();
                return true;
            }
        });
    }


    public X5WebView getWebView() {
        return webView;
    }

    /**
     * Appends query parameters to the URL from WebParams, using & if it already contains a ? after
     * its first character and ? otherwise. For example, page?id=5 with type 2 and extra {k=v}
     * becomes page?id=5&type=2&personId=…&accessToken=…&terminal=0&k=v. Extra keys follow the
     * map's iteration order, and values are appended in their string form as they are. Returns
     * null only when the URL is empty.
     */
    private String buildUrl() {
        String url = webParams.getUrl();
        Log.e("url", "" + url);
        int type = webParams.getType();
        if (StringUtils2.isNotEmpty(url)) {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            builder.append(url.indexOf("?") > 0 ? "&" : "?");
            builder.append("type=");
            builder.append(type);
            builder.append("&personId=");
            builder.append(AppCache.getPersonId2());
            builder.append("&accessToken=");
            builder.append(AppCache.getAccessToken2());
            builder.append("&terminal=0");
            Map<String, Object> extra = webParams.getExtra();
            if (extra != null) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    builder.append("&");
                    builder.append(entry.getKey());
                    builder.append("=");
                    builder.append(entry.getValue());
                }
            }
            return String.valueOf(builder);
        }
        return null;
    }

    public WebParams getWebParams() {
        return webParams;
    }

    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Opens the picker through NavigationHelper with FILE_CHOOSER_REQUEST, so onActivityResult can
     * match the reply.
     */
    private void openImagePicker() {
        NavigationHelper.pickImages(this, false, FILE_CHOOSER_REQUEST);
    }

    public static final int FILE_CHOOSER_REQUEST = 0;

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are left to the superclass, and result codes other than OK and
        // CANCELED leave both callbacks pending.
        if (requestCode == FILE_CHOOSER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> list = Matisse.obtainPathResult(data);
                // Each picked path is compressed with Luban, turned into a Uri and collected into
                // one array on an io thread, then delivered on the main thread. If the picker
                // returned no paths, the filter drops the empty array and neither callback is
                // answered.
                Observable.fromIterable(list)
                        .map(new Function<String, File>() {
                            @Override
                            public File apply(String s) throws Exception {
                                return Luban.with(WebActivity.this).get(s);
                            }
                        })
                        .map(new Function<File, Uri>() {
                            @Override
                            public Uri apply(File file) throws Exception {
                                return UriUtils.file2Uri(file);
                            }
                        })
                        .toList()
                        .map(new Function<List<Uri>, Uri[]>() {
                            @Override
                            public Uri[] apply(List<Uri> uris) throws Exception {
                                return uris.toArray(new Uri[]{});
                            }
                        })
                        .filter(new Predicate<Uri[]>() {
                            @Override
                            public boolean test(Uri[] uris) throws Exception {
                                return cn.hutool.core.util.ArrayUtil.isNotEmpty(uris);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Uri[]>() {
                            @Override
                            public void accept(Uri[] uris) throws Exception {
                                // The single-file callback gets only the first Uri. Each callback
                                // is cleared after use, so a later result cannot reach a stale
                                // page request.
                                if (fileCallback != null) {
                                    fileCallback.onReceiveValue(uris[0]);
                                    fileCallback = null;
                                }
                                if (filePathCallback != null) {
                                    filePathCallback.onReceiveValue(uris);
                                    filePathCallback = null;
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.e(throwable.getMessage());
                            }
                        });
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Answering with null on cancel releases the page's pending file input.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy and then nulled, so the null checks in the other
        // handlers skip it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the page's history first and only leaves the activity when there
            // is no earlier page.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);

    }

}
