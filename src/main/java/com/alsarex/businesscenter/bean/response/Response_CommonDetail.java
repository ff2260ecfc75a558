/*
 * Holds the user's name and ids together with the org and canteen; only org name and canteen name
 * have getters, and CookbookActivity shows those two.
 */
package com.alsarex.businesscenter.bean.response;

/**
 * The user's common detail (user, org and canteen).
 */
public class Response_CommonDetail {
    private String username;
    private String name;
    private String orgId;
    private String orgName;
    private String canteenId;
    private String canteenName;

    public String getOrgName() {
        return orgName;
    }

    public String getCanteenName() {
        return canteenName;
    }
}
