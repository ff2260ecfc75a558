/*
 * Wraps the shop list answer: its stores as Response_ListBean rows.
 */
package com.alsarex.businesscenter.bean.response;

import java.util.List;

public class Response_ShopList {
    private List<Response_ListBean> resultList;

    public List<Response_ListBean> getResultList() {
        return resultList;
    }
}
