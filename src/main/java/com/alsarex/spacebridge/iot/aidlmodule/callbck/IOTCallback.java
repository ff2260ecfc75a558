/*
 * Receives a message string; IotChild passes only non-empty messages to it.
 */
package com.alsarex.spacebridge.iot.aidlmodule.callbck;

public interface IOTCallback {
    void messageArrived(String message);
}
