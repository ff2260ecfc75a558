/*
 * Holds latitude and longitude as strings; both stay "0.0" until a setter replaces them, and
 * toString prints both values for logging.
 */
package com.alsarex.spacebridge.iot.service.entity;

/**
 * 最近一次定位
 */
public class NetInfo {
    private String lastLat = "0.0";
    private String lastLon = "0.0";

    public void setLastLat(String lastLat) {
        this.lastLat = lastLat;
    }

    public void setLastLon(String lastLon) {
        this.lastLon = lastLon;
    }

    @Override
    public String toString() {
        return "NetInfo{lastLat='" + lastLat + "', lastLon='" + lastLon + "'}";
    }
}
