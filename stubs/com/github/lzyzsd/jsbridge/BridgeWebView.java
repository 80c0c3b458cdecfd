// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served), on android.webkit.WebView: a page's
// WebViewJavascriptBridge.callHandler(name, data) reaches the handler registered under that name.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    /** The name under which the page's script object reaches the handlers. */
    static final String NATIVE_NAME = "jsbridgeNative";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Called by the page's script (see BridgeWebViewClient), on the bridge's own thread. */
    public class NativeBridge {
        @JavascriptInterface
        public void send(final String handlerName, final String data) {
            mainHandler.post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler != null) {
                    // Handlers get null as reply here; the library passes one that answers the
                    // page.
                    handler.handler(data, null);
                }
            });
        }
    }
}
