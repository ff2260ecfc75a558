/*
 * Holds the data page's request: a url and a nested data object with canteen ids, the compare and
 * source dates and an org id. It has getters only, like the report request.
 */
package com.alsarex.businesscenter.bean;

import java.util.List;

/**
 * The data page's post request: {url, data:{canteenIds, dateCompare, dateSource, orgId}}.
 */
public class PostBean {
    private String url;
    private DataBean data;

    public String getUrl() {
        return url;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints only the url; the nested data stays out of the text.
        return "PostBean{url=" + url + "}";
    }

    public static class DataBean {
        /**
         * May be null or empty; nothing here checks it.
         */
        private List<String> canteenIds;
        private String dateCompare;
        private String dateSource;
        private String orgId;

        public List<String> getCanteenIds() {
            return canteenIds;
        }

        public String getDateCompare() {
            return dateCompare;
        }

        public String getDateSource() {
            return dateSource;
        }

        public String getOrgId() {
            return orgId;
        }
    }
}
