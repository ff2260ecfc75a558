/*
 * Builds a JSON report whose top level holds method, desired, requestId, timestamp and version,
 * plus a state object whose reported key carries the caller's map. toJSON writes only @Expose
 * fields, so the raw map field reaches the output only through State. setMap must run before
 * toJSON; otherwise state stays null and Gson leaves it out.
 */
package com.alsarex.spacebridge.iot.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.IdentityHashMap;
import java.util.Map;

public class ReportBase {
    @Expose
    private String desired;

    public String getDesired() {
        return desired;
    }

    public void setDesired(String desired) {
        this.desired = desired;
    }

    @Expose
    //消息方法名
    private String method = "update";
    @Expose
    private State state;
    @Expose
    private String requestId;
    @Expose
    //消息时间
    private String timestamp = String.valueOf(System.currentTimeMillis());
    @Expose
    private long version;

    public String getMethod() {
        return method;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * State copies the map reference in its field initializer, so the map must be assigned before
     * new State(). With the two lines swapped, reported would be null.
     */
    public void setMap(IdentityHashMap<String, Object> map) {
        this.map = map;
        state = new State();
    }

    /**
     * Being an IdentityHashMap, it can hold two equal strings as separate keys if they are
     * distinct instances, and both are written.
     */
    private IdentityHashMap<String, Object> map;

    public class State {
        //消息主体
        @Expose
        @SerializedName("reported")
        public IdentityHashMap<String, Object> report = map;
    }

    public String toJSON() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        return gson.toJson(this);
    }

    public static <T> String mapToJson(Map<String, T> map) {
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create();
        return gson.toJson(map);
    }
}
