// Binder pool: hands out the client binder that a code names.
package com.alsarex.spacebridge.iot.aidlinterface;

interface IBindPollAidlInterface {
    IBinder queryBind(String code);
}
