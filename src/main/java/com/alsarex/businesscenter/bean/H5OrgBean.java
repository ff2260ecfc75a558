package com.alsarex.businesscenter.bean;

import com.google.gson.Gson;

/**
 * The org choice for the H5 page: {type:"org", orgId}.
 */
public class H5OrgBean {
    private String type;
    private String orgId;

    public void setType(String type) {
        this.type = type;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
