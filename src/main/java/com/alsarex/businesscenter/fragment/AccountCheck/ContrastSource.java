/*
 * Declares how reconciliation data for a start and end date is requested, with results delivered
 * through an ApiCallback.
 */
package com.alsarex.businesscenter.fragment.AccountCheck;

import com.alsarex.businesscenter.network.ApiCallback;

/**
 * 关于获取对账的数据源头
 */
public interface ContrastSource<T> {

    /**
     * 对账数据的请求
     */
    interface ContrastRequester extends ContrastSource {
        void request(String startDate, String endDate, ApiCallback callback);
    }

}
