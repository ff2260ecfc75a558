package com.alsarex.businesscenter;

import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONArray;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Calls a bridge handler as the H5 page does and reads the answer that goes back to the page. */
public class H5Bridge {

    private static final String ANSWER = "javascript:WebViewJavascriptBridge._handleResponse(";
    private static int calls;

    /** Sends the call and returns its callback id. */
    public static String send(BridgeWebView web, String handler, String data) {
        String id = "cb_" + (++calls);
        ((BridgeWebView.NativeBridge) shadowOf(web).getJavascriptInterface(BridgeWebView.NATIVE_NAME))
                .send(handler, data, id);
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** The answer given to the callback id by the last script the view ran, or null. */
    public static String answer(BridgeWebView web, String id) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        if (url == null || !url.startsWith(ANSWER)) {
            return null;
        }
        JSONArray args = new JSONArray("[" + url.substring(ANSWER.length(), url.length() - 2) + "]");
        return id.equals(args.getString(0)) ? args.getString(1) : null;
    }

    /** Sends the call and waits for its answer. */
    public static String call(final BridgeWebView web, String handler, String data) throws Exception {
        final String id = send(web, handler, data);
        final String[] got = new String[1];
        ApiTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                got[0] = answer(web, id);
                return got[0] != null;
            }
        });
        return got[0];
    }
}
