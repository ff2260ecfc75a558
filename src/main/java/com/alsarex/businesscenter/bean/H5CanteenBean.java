/*
 * Holds the scope passed to an H5 page (a type, an organization id and canteen ids) and turns it
 * into JSON with a default Gson.
 */
package com.alsarex.businesscenter.bean;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 与H5交互：订单管理，对账管理，际交宝三个页交互传递的类
 */
public class H5CanteenBean {

    /**
     * cashier 多个食堂
     * canteen 单个食堂
     * org
     */
    private String type;
    private ArrayList<String> canteenIds;
    private String orgId;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getCanteenIds() {
        // Creating the list on first read lets callers add ids without a null check. toJson reads
        // the field directly, so if this getter was never called and no list was set, Gson's
        // default settings leave canteenIds out of the JSON.
        if (canteenIds == null) {
            canteenIds = new ArrayList<>();
        }
        return canteenIds;
    }

    public void setCanteenIds(ArrayList<String> canteenIds) {
        this.canteenIds = canteenIds;
    }

    @Override
    public String toString() {
        return "H5CanteenBean{" +
                "type='" + type + '\'' +
                ", canteenIds=" + canteenIds +
                ", orgId='" + orgId + '\'' +
                '}';
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
