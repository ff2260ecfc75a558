package com.alsarex.businesscenter.bean;

/**
 * EventBus payload; type -1 carries the store/org choice for the H5 page as JSON.
 */
public class MessageEvent {
    private int type;
    private String message;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
