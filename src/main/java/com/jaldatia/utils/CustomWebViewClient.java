/*
 * Adds no behavior to BridgeWebViewClient; subclasses reach its constructor, which needs the
 * bridge web view, through this one.
 */
package com.jaldatia.utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * The web pages' client: the JS bridge's client of that web view, which screens extend.
 */
public class CustomWebViewClient extends BridgeWebViewClient {

    public CustomWebViewClient(BridgeWebView webView) {
        super(webView);
    }
}
