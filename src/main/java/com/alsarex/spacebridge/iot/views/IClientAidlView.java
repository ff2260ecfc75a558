/*
 * Callback view that receives device authentication results as ResponseBase objects: three methods
 * hand over a device secret, each for a differently named way of obtaining it, and one hands over
 * a user authorisation result.
 */
package com.alsarex.spacebridge.iot.views;

import com.alsarex.spacebridge.iot.base.IBaseView;
import com.alsarex.spacebridge.iot.base.ResponseBase;

/**
 * 设备鉴权结果回调
 */
public interface IClientAidlView extends IBaseView {
    void setDeviceSecret(ResponseBase deviceSecretRespone);

    void setDeviceSecretByDyRegist(ResponseBase deviceSecretRespone);

    void setDeviceSecretByDyOmod(ResponseBase deviceSecretRespone);

    void authUserResult(ResponseBase authResult);
}
