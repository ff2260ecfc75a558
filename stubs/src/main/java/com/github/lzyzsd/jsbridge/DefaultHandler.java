// Stands in for JsBridge's DefaultHandler (com.github.lzyzsd.jsbridge), which no reachable registry
// serves: answers a call whose handler name is not registered.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
