// Device auth for a client app (binder pool code "code2").
package com.alsarex.spacebridge.iot.aidlinterface;

import com.alsarex.spacebridge.iot.aidlinterface.IInformListenerAidlInterface;

interface IClientAidlInterface {
    void authModel(String productkey, String devicename);
    void registerInformListener(IInformListenerAidlInterface listener);
    void unRegisterInformListener(IInformListenerAidlInterface listener);
}
