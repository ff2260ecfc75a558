// Stands in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge), which no reachable registry
// serves. The page calls WebViewJavascriptBridge.callHandler(name, data, callback); that object
// (BRIDGE_JS, given to the page by BridgeWebViewClient once it has loaded) passes the call to the
// Java object "nativeBridge" added here, which runs the handler registered under the name (or the
// default handler) on the main thread. The handler's answer goes back to the page's callback with
// loadUrl("javascript:WebViewJavascriptBridge._handleResponse(id, data)"). A callback can be
// answered more than once (a handler may keep it and answer later).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    public static final String NATIVE_NAME = "nativeBridge";

    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},n=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='cb_'+(++n);if(cb)cbs[id]=cb;"
            + NATIVE_NAME + ".send(name,typeof data==='string'?data:JSON.stringify(data),id);},"
            + "_handleResponse:function(id,data){if(cbs[id])cbs[id](data);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** The object the page's bridge calls; the WebView calls it on its own thread. */
    public class NativeBridge {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        handler = defaultHandler;
                    }
                    if (handler != null) {
                        handler.handler(data, new CallBackFunction() {
                            @Override
                            public void onCallBack(final String answer) {
                                runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        // '%' is written as \u0025: loadUrl decodes %xx in javascript: urls.
                                        loadUrl("javascript:WebViewJavascriptBridge._handleResponse("
                                                + JSONObject.quote(callbackId) + ","
                                                + JSONObject.quote(answer).replace("%", "\\u0025") + ");");
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }
}
