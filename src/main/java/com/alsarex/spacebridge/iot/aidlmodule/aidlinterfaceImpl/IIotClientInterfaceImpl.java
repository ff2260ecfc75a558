/*
 * Client-side binder for sending messages to the IoT connection and receiving messages from it.
 * setMsgToIot forwards outgoing text to the hosting MQTTService when the stored context is one.
 * messageArrived, called from the binder pool, pushes each incoming message to every remote
 * listener registered through registerInformListener.
 */
package com.alsarex.spacebridge.iot.aidlmodule.aidlinterfaceImpl;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.alsarex.spacebridge.iot.aidlinterface.IIotClientAidlInterface;
import com.alsarex.spacebridge.iot.aidlinterface.IIotInformListener;
import com.alsarex.spacebridge.iot.aidlmodule.callbck.IMsgCallback;
import com.alsarex.spacebridge.iot.aidlmodule.callbck.IServiceLife;
import com.alsarex.spacebridge.iot.service.MQTTService;

public class IIotClientInterfaceImpl extends IIotClientAidlInterface.Stub implements IMsgCallback,IServiceLife {

    Context context;
    RemoteCallbackList<IIotInformListener> informListeners = new RemoteCallbackList<>();
    public IIotClientInterfaceImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Delegates straight to the generated stub dispatch.
        return super.onTransact(code, data, reply, flags);
    }

    //设置被绑定进程包名
    private String visitorPackageName = "";
    @Override
    public void setPackageName(String packageName) throws RemoteException {
        // The package name is kept in a field and is not read again within this class.
        this.visitorPackageName = packageName;
    }

    @Override
    public String setMsgToIot(String msgToIot) throws RemoteException {
        if (context != null) {
            // The outgoing call goes through only when the stored context is the MQTTService
            // itself.
            if (context instanceof MQTTService) {
                return ((MQTTService) context).sendMsgToIot(msgToIot);
            }
        }
        // A fixed error string is returned when the context is null or is not an MQTTService.
        return "异常异常";
    }

    @Override
    public void registerInformListener(IIotInformListener listener) throws RemoteException {
        informListeners.register(listener);
    }
    @Override
    public void unRegisterInformListener(IIotInformListener listener) throws RemoteException {
        informListeners.unregister(listener);
    }

    private void informClientMsg(String msg){
        // Same broadcast pattern as elsewhere: take a snapshot, notify each listener, and let a
        // failure on one listener not stop the rest.
        int len = informListeners.beginBroadcast();
        for(int i = 0; i < len; i++){
            IIotInformListener broadcastItem = informListeners.getBroadcastItem(i);
            try{
                broadcastItem.informClient(msg);
            }catch (RemoteException e){
                e.printStackTrace();
            }
        }
        informListeners.finishBroadcast();
    }

    @Override
    public void onServiceDestroy() {
    }


    @Override
    public void messageArrived(String message) {
        informClientMsg(message);
    }
}
