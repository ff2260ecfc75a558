// Stands in for JsBridge's CallBackFunction (com.github.lzyzsd.jsbridge), which no reachable
// registry serves: hands an answer back to the page's callback.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
