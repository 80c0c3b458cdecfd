/*
 * Inflates view_web once and gives AgentWeb, through IWebLayout, the FrameLayout root and the
 * WebView with id web_view inside it.
 */
package com.jaldatia.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.just.agentweb.IWebLayout;
import com.jaldatia.R;

public class WebLayout implements IWebLayout {
    private WebView mWebView = null;
    private FrameLayout mWebViewContainer;

    public WebLayout(Activity activity) {
        mWebViewContainer = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.view_web,null);
        // Null if view_web has no web_view child; getWebView then returns null, as its annotation
        // allows.
        mWebView = (WebView) mWebViewContainer.findViewById(R.id.web_view);

    }

    @Override
    @NonNull
    public ViewGroup getLayout() {
        return mWebViewContainer;
    }

    @Nullable
    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
