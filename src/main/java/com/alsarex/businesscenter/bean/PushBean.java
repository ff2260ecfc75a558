/*
 * Holds a single string, urlEnd, read and written through its accessors.
 */
package com.alsarex.businesscenter.bean;

public class PushBean {

    private String urlEnd;

    public String getUrlEnd() {
        return urlEnd;
    }

    public void setUrlEnd(String urlEnd) {
        this.urlEnd = urlEnd;
    }
}
