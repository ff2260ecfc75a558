/*
 * Holds the latest business report message: amount, change rate, message type, read status and
 * text.
 */
package com.alsarex.businesscenter.bean.response;

/**
 * The latest business report message.
 */
public class Response_QueryJingyingJB {
    /**
     * Boxed Double, so a missing amount or rate stays null; callers must check before unboxing.
     */
    private Double amount;
    private Double changeRate;
    private int messageType;
    private int readStatus;
    private String content;

    public Double getAmount() {
        return amount;
    }

    public Double getChangeRate() {
        return changeRate;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getContent() {
        return content;
    }
}
