/*
 * Keeps an older screen name working: both static entry points open the given URL through
 * X5WebViewActivity's openPage.
 */
package com.app.activity;

import android.content.Context;

/**
 * The older screens' name for the in-app web page, X5WebViewActivity: each opens the page there.
 */
public class QYWebviewAvtivity extends X5WebViewActivity {

    public static void start(Context context, String url) {
        openPage(context, url);
    }

    public static void launch(Context context, String url) {
        openPage(context, url);
    }
}
