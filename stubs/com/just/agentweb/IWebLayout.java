// Stand-in for AgentWeb (com.just.agentweb, not served): a layout that holds the web view.
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
    ViewGroup getLayout();

    WebView getWebView();
}
