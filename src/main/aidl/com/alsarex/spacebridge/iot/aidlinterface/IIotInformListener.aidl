// Callback of a client app bound to the IoT service.
package com.alsarex.spacebridge.iot.aidlinterface;

interface IIotInformListener {
    void informClient(String message);
}
