/*
 * Hook run when the hosting service is destroyed; the binder implementations provide it.
 */
package com.alsarex.spacebridge.iot.aidlmodule.callbck;

public interface IServiceLife {
    /**
     * 在bus service销毁时，通过该接口，统一解绑各个进程的监听。
     */
    void onServiceDestroy();
}
