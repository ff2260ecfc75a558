package com.alsarex.businesscenter.bean;

/**
 * The H5 page's datePicker request: time day/week/month/year, type "1" (date) or "2" (comparison),
 * a date that may not be picked, and whether the comparison may be cancelled.
 */
public class DateBean {
    private String time;
    private String type;
    private String disabled;
    private boolean cancel;

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getDisabled() {
        return disabled;
    }

    public boolean isCancel() {
        return cancel;
    }

    @Override
    public String toString() {
        return "DateBean{time=" + time + ", type=" + type + ", disabled=" + disabled + ", cancel=" + cancel + "}";
    }
}
