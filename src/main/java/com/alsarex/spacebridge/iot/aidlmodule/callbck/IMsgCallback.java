/*
 * Receives one incoming message string; both the pool and the IoT client binder implement it.
 */
package com.alsarex.spacebridge.iot.aidlmodule.callbck;

public interface IMsgCallback {
    void messageArrived(String message);
}
