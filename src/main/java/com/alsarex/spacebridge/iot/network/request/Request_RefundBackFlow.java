/*
 * Carries one refund record as strings: payment and refund numbers and amounts, a second trade
 * number and refund amount, creation and completion times, the reason, the pay channel, the device
 * serial, the user id, an Mcode and a Sign value. Every field has a plain getter and setter with
 * no validation, so amounts and times are free text. Any format or consistency checks, such as
 * refund amount against pay amount, are left to callers.
 */
package com.alsarex.spacebridge.iot.network.request;

public class Request_RefundBackFlow {
    /**
     * Mcode and Sign start with capitals, unlike the other fields. A mapper that reads fields
     * directly sees the names Mcode and Sign. One that goes through the accessors getMcode and
     * getSign sees mcode and sign instead.
     */
    private String Mcode;
    private String Sign;
    private String createTime;
    private String deviceSn;
    /**
     * Amounts are strings, so arithmetic needs explicit parsing. The text keeps whatever precision
     * and format the sender used, for example "10.50" stays "10.50".
     */
    private String payAmount;
    private String payChannel;
    private String payNo;
    private String refundAmount;
    private String refundCompleteTime;
    private String refundNo;
    private String refundReason;
    private String thirdRefundAmount;
    private String thirdTradeNo;
    private String userId;

    public String getMcode() {
        return Mcode;
    }

    /**
     * The parameter differs from the field only in case, so the bare name Mcode already refers to
     * the field and needs no this qualifier.
     */
    public void setMcode(String mcode) {
        Mcode = mcode;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundCompleteTime() {
        return refundCompleteTime;
    }

    public void setRefundCompleteTime(String refundCompleteTime) {
        this.refundCompleteTime = refundCompleteTime;
    }

    public String getRefundNo() {
        return refundNo;
    }

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getThirdRefundAmount() {
        return thirdRefundAmount;
    }

    public void setThirdRefundAmount(String thirdRefundAmount) {
        this.thirdRefundAmount = thirdRefundAmount;
    }

    public String getThirdTradeNo() {
        return thirdTradeNo;
    }

    public void setThirdTradeNo(String thirdTradeNo) {
        this.thirdTradeNo = thirdTradeNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
