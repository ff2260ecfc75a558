/*
 * Fulfils ContrastRequester by handing the date range and callback straight to
 * NetWorkHelper.doContrast.
 */
package com.alsarex.businesscenter.fragment.AccountCheck;

import com.alsarex.businesscenter.network.ApiCallback;
import com.alsarex.businesscenter.network.NetWorkHelper;

/**
 * 网络请求对账
 */
public class NetContrastRequester implements ContrastSource.ContrastRequester {


    @Override
    public void request(String startDate, String endDate, ApiCallback callback) {
        NetWorkHelper.doContrast(startDate, endDate, callback);
    }

}
