// Stands in for JsBridge's BridgeHandler (com.github.lzyzsd.jsbridge), which no reachable registry
// serves: Java code that a page calls by name; it answers through the CallBackFunction.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
