// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served): the client that gives each loaded
// page its WebViewJavascriptBridge object; a client of its own for a BridgeWebView extends it.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    /**
     * Only callHandler, with no reply callback, unlike the library's object, which also offers
     * init and registerHandler.
     */
    private static final String BRIDGE_SCRIPT = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge)return;window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data){"
            + BridgeWebView.NATIVE_NAME + ".send(name,typeof data==='string'?data:JSON.stringify(data));}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})()";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl(BRIDGE_SCRIPT);
    }
}
