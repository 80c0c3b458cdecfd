// Stand-in for the app's X5 web view module (com.lyq.thirdpart, not served), on the served Tencent
// X5 WebView (com.tencent.smtt), which falls back to the system web view where the X5 core is absent.
package com.lyq.thirdpart.widget;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
