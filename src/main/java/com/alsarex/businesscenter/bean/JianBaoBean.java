/*
 * Holds the report page's request: the url and, nested, a start date, end date and type. It has
 * getters only, so its values come from parsing, not from code that builds it.
 */
package com.alsarex.businesscenter.bean;

/**
 * The report page's post request: {url, data:{startDate, endDate, type}}.
 */
public class JianBaoBean {
    private String url;
    private DataBean data;

    public String getUrl() {
        return url;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Nested data object; fields that are not set stay null.
     */
    public static class DataBean {
        private String startDate;
        private String endDate;
        private String type;

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getType() {
            return type;
        }
    }
}
