/*
 * Hands out client binders by request code and relays incoming messages to them. Every incoming
 * transaction first passes the caller permission check in onTransact. queryBind builds a new
 * client binder for "code1" or "code2", stores it in the shared list and returns it; any other
 * code returns null. messageArrived then walks that list and passes the message to each stored
 * binder that can take it.
 */
package com.alsarex.spacebridge.iot.aidlmodule.aidlinterfaceImpl;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.alsarex.spacebridge.iot.aidlinterface.IBindPollAidlInterface;
import com.alsarex.spacebridge.iot.aidlmodule.callbck.IMsgCallback;
import com.alsarex.spacebridge.iot.aidlmodule.callbck.IServiceLife;
import com.alsarex.spacebridge.iot.aidlmodule.utils.AidlPermissionUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The context is passed on to every client binder created here and is also used for the permission
 * check.
 */
public class IBindPoolInterfaceImpl extends IBindPollAidlInterface.Stub implements IMsgCallback, IServiceLife  {
    Context context;
    CopyOnWriteArrayList<Binder> binders = new CopyOnWriteArrayList<>();
    public IBindPoolInterfaceImpl(Context context) {
        this.context=context;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Returning false reports the transaction as not handled, so a caller without the
        // permission never reaches the generated dispatch.
        if(AidlPermissionUtil.checkPermission(this,context)){
            return super.onTransact(code, data, reply, flags);
        }else {
            return false;
        }
    }

    private static final String client_code1="code1";
    private static final String client_code2="code2";
    @Override
    public IBinder queryBind(String code) throws RemoteException {
        // Matching is exact and case-sensitive: "Code1" falls to the default branch and the caller
        // gets null.
        switch(code){
            case client_code1:
                IIotClientInterfaceImpl iotClientAidlInterface = new IIotClientInterfaceImpl(context);
                addBinder(iotClientAidlInterface);
                return iotClientAidlInterface;
            case client_code2:
                IClientInterfaceImpl clientAidlInterface = new IClientInterfaceImpl(context);
                addBinder(clientAidlInterface);
                return clientAidlInterface;
            default:
                return null;
        }
    }

    private void addBinder(Binder binder){
        // contains compares by equals, so a binder already in the list is not stored twice.
        if(!binders.contains(binder)){
            binders.add(binder);
        }
    }

    @Override
    public void onServiceDestroy() {
    }

    @Override
    public void messageArrived(String message) {
        // This class only ever adds to the list, so any index below the current size stays valid
        // while the loop runs.
        for(int i = 0; i < binders.size(); i++){
            Binder binder = binders.get(i);
            // Of the two client types, only IIotClientInterfaceImpl implements IMsgCallback, so
            // binders created for "code2" are skipped.
            if(binder instanceof IMsgCallback){
                ((IMsgCallback) binder).messageArrived(message);
            }
        }
    }
}
