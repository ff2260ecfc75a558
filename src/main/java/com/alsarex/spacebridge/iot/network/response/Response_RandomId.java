/*
 * Holds a single random_id string with a plain getter and setter.
 */
package com.alsarex.spacebridge.iot.network.response;

public class Response_RandomId {
    private String random_id;

    public String getRandom_id() {
        return random_id;
    }

    public void setRandom_id(String random_id) {
        this.random_id = random_id;
    }
}
