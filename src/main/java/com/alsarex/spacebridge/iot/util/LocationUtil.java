/*
 * Sends one location fix to MQTTService as a broadcast with type net_info, carrying latitude and
 * longitude as strings. All the work starts in the constructor. It broadcasts the first non-null
 * last known location among enabled providers; otherwise it asks the network provider for one
 * update, whose callback sends it the same way.
 */
package com.alsarex.spacebridge.iot.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alsarex.spacebridge.iot.service.MQTTService;

/**
 * 取一次位置（最近已知位置，没有时请求一次网络定位），以 type=net_info 广播给 MQTTService。
 */
public class LocationUtil {
    private final Context context;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            sendLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public LocationUtil(Context context) {
        // The application context is kept for sending the broadcast, because it outlives the
        // listener's pending callback.
        this.context = context.getApplicationContext();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    sendLocation(location);
                    // The loop stops at the first provider with a cached fix, so it sends at most
                    // one broadcast.
                    return;
                }
            }
            // With no cached fix and the network provider off, nothing is sent.
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // The main looper delivers the callback on the main thread, whichever thread built
                // this object.
                manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, Looper.getMainLooper());
            }
        } catch (Exception e) {
            // Failures, such as a SecurityException when location permission is missing, are only
            // logged.
            LoggerUtils.d("location: " + e);
        }
    }

    private void sendLocation(Location location) {
        Intent intent = new Intent(MQTTService.ACTION);
        intent.putExtra("type", "net_info");
        intent.putExtra("latitude", String.valueOf(location.getLatitude()));
        intent.putExtra("longitude", String.valueOf(location.getLongitude()));
        context.sendBroadcast(intent);
    }
}
