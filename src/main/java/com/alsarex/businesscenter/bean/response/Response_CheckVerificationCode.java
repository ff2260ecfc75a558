/*
 * Holds the boolean result of a verification check; it stays false when never set.
 */
package com.alsarex.businesscenter.bean.response;

public class Response_CheckVerificationCode {
    private boolean verRes;

    public boolean isVerRes() {
        return verRes;
    }

    public void setVerRes(boolean verRes) {
        this.verRes = verRes;
    }
}
