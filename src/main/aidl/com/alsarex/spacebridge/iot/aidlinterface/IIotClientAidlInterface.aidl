// Client side of the IoT service (binder pool code "code1").
package com.alsarex.spacebridge.iot.aidlinterface;

import com.alsarex.spacebridge.iot.aidlinterface.IIotInformListener;

interface IIotClientAidlInterface {
    void setPackageName(String packageName);
    String setMsgToIot(String msgToIot);
    void registerInformListener(IIotInformListener listener);
    void unRegisterInformListener(IIotInformListener listener);
}
