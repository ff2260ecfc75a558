// Callback that receives the result of a device auth requested through IClientAidlInterface.
package com.alsarex.spacebridge.iot.aidlinterface;

interface IInformListenerAidlInterface {
    void authResult(String result);
}
