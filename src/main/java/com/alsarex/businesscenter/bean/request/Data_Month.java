/*
 * Request body holding a comparison period, a source period, an organization id and canteen ids,
 * turned into JSON by one of two Gson-based methods. toJSON keeps only @Expose fields, while
 * toJson keeps every non-transient field. All four fields carry @Expose, so both methods currently
 * emit the same keys.
 */
package com.alsarex.businesscenter.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Data_Month {

    /**
     * dateCompare (原因dateIndex), 必填, 时间维度:month, quarter, half-year, year.
     * dateSource（原因dateIndex）, 选填, 时间维度:year, month.
     * （dateSource != dateCompare） && （dateCompare  < dateSource）
     * 月和季度维度（dateSource 和 orgDataIndex）为必填；
     * 年维度（dateSource 和 orgDataIndex）不必填
     */
    @Expose
    private String dateCompare;
    @Expose
    private String dateSource;
    @Expose
    private String orgId;
    @Expose
    private List<String> canteenIds;

    public String getDateCompare() {
        return dateCompare;
    }

    public void setDateCompare(String dateCompare) {
        this.dateCompare = dateCompare;
    }

    public String getDateSource() {
        return dateSource;
    }

    public void setDateSource(String dateSource) {
        this.dateSource = dateSource;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Never returns null: a missing list is created on first read and kept, so later adds stay in
     * this request.
     */
    public List<String> getCanteenIds() {
        if (canteenIds == null) {
            canteenIds = new ArrayList<>();
        }
        return canteenIds;
    }

    public void setCanteenIds(List<String> canteenIds) {
        this.canteenIds = canteenIds;
    }

    public String toJSON() {
        GsonBuilder gsonb =new GsonBuilder();
        // excludeFieldsWithoutExposeAnnotation drops any field added later without @Expose. With
        // default settings both methods also omit null fields, so an unset dateSource is left out
        // of the JSON.
        Gson gson = gsonb.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(this);
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);

    }

    @Override
    public String toString() {
        return "Data_Month{" +
                "canteenIds=" + canteenIds +
                ", dateCompare='" + dateCompare + '\'' +
                ", dateSource='" + dateSource + '\'' +
                ", orgId='" + orgId + '\'' +
                '}';
    }
}
