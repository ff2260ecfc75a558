package com.alsarex.businesscenter.bean.response;

/**
 * One store row of the shop list.
 */
public class Response_ListBean {
    private String canteenId;
    private String canteenName;

    public String getCanteenId() {
        return canteenId;
    }

    public String getCanteenName() {
        return canteenName;
    }
}
