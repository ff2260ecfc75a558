/*
 * Sends request maps for four server calls through NetWorkRequestHelper and routes each reply back
 * to the attached IClientAidlView. Each public method passes its map to the matching helper call
 * together with an anonymous subscriber. On both success and failure, the same view method
 * receives the ResponseBase, so the view must inspect the response to tell the two outcomes apart.
 * Every callback checks getView() first, so a reply that arrives while getView() returns null is
 * dropped.
 */
package com.alsarex.spacebridge.iot.present;

import com.alsarex.spacebridge.iot.base.ResponseBase;
import com.alsarex.spacebridge.iot.network.AuthSubscriber;
import com.alsarex.spacebridge.iot.network.MySubscriber;
import com.alsarex.spacebridge.iot.network.NetWorkRequestHelper;
import com.alsarex.spacebridge.iot.views.IClientAidlView;

import java.util.Map;

public class ClientAidlPresent extends BasePresenter<IClientAidlView> {

    /**
     * Passes the view to BasePresenter; the callbacks later reach it only through getView().
     */
    public ClientAidlPresent(IClientAidlView view) {
        super(view);
    }

    /**
     * The param map goes to the helper as given, so any keys the server needs must already be in
     * it.
     */
    public void getDeviceSecret(Map<String, String> param) {
        NetWorkRequestHelper.getDeviceSecret(param, new MySubscriber<String>() {
            @Override
            public void onSuccess(ResponseBase t) {
                if (getView() != null) {
                    getView().setDeviceSecret(t);
                }
            }

            @Override
            public void onFail(ResponseBase t) {
                // A failure goes to the same setter as a success; the ResponseBase is the only
                // thing that distinguishes them.
                if (getView() != null) {
                    getView().setDeviceSecret(t);
                }
            }
        });
    }

    /**
     * Same flow as getDeviceSecret, routed through getDeviceSecretByDyRegist and reported through
     * setDeviceSecretByDyRegist.
     */
    public void getDeviceSecretByDyRegist(Map<String, String> param) {
        NetWorkRequestHelper.getDeviceSecretByDyRegist(param, new MySubscriber<String>() {
            @Override
            public void onSuccess(ResponseBase t) {
                if (getView() != null) {
                    getView().setDeviceSecretByDyRegist(t);
                }
            }

            @Override
            public void onFail(ResponseBase t) {
                if (getView() != null) {
                    getView().setDeviceSecretByDyRegist(t);
                }
            }
        });
    }

    /**
     * Same flow again, routed through getDeviceSecretByDyOmod and reported through
     * setDeviceSecretByDyOmod.
     */
    public void getDeviceSecretByDyOmod(Map<String, String> param) {
        NetWorkRequestHelper.getDeviceSecretByDyOmod(param, new MySubscriber<String>() {
            @Override
            public void onSuccess(ResponseBase t) {
                if (getView() != null) {
                    getView().setDeviceSecretByDyOmod(t);
                }
            }

            @Override
            public void onFail(ResponseBase t) {
                if (getView() != null) {
                    getView().setDeviceSecretByDyOmod(t);
                }
            }
        });
    }

    public void authUser(Map<String, String> param) {
        // Only this call uses AuthSubscriber instead of MySubscriber. Otherwise its two callbacks
        // match the others and both feed authUserResult.
        NetWorkRequestHelper.authUser(param, new AuthSubscriber<String>() {
            @Override
            public void onSuccess(ResponseBase t) {
                if (getView() != null) {
                    getView().authUserResult(t);
                }
            }

            @Override
            public void onFail(ResponseBase t) {
                if (getView() != null) {
                    getView().authUserResult(t);
                }
            }
        });
    }
}
