/*
 * Models a heartbeat reply. It holds a download rate, a server address, a guid and a heartbeat
 * time. It also holds a list of app update entries, default apps, and black and white lists, each
 * list paired with an MD5 string. Two mkb values come with their own MD5, several string sets
 * cover polling and log handling, and a raw strategy map has its MD5. Most fields have a getter
 * and setter. strategyList and strategyListMd5 have only getters, so they can be set only from
 * inside the class or by reflection, such as a field-based JSON parser. Nested AppMsgBean entries
 * describe one app and its patch, and each can write itself as JSON.
 */
package com.alsarex.spacebridge.iot.network.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Response_Heartbeat {
    private String downloadRate;
    private List<AppMsgBean> appMsg;
    private String serverUrl;
    private String guid;
    private String mkbMd5;
    private List<String> defaultApps;
    /**
     * Each list arrives as a single string beside its own MD5 string. Nothing in this class checks
     * one against the other.
     */
    private String blackList;
    private String blackListMd5;
    private String whiteList;
    private String whiteListMd5;
    private String heartbeatTime;
    private String mkbstlc;//mkb值
    private String mkbstlcFile;//mkb值
    /**
     * These switch and log fields are Sets, so duplicate strings in the incoming data collapse
     * into one. Iteration order depends on the Set implementation supplied.
     */
    private Set<String> pollSwitch;
    private Set<String> logSwitch;//日志处理
    private Set<String> logContent;//日志处理
    private Set<String> logDel;//日志处理
    /**
     * The Map is raw, with no type parameters, so keys and values come back as Object and need
     * casts where they are used.
     */
    private Map strategyList;
    private String strategyListMd5;

    public Set<String> getPollSwitch() {
        return pollSwitch;
    }

    public void setPollSwitch(Set<String> pollSwitch) {
        this.pollSwitch = pollSwitch;
    }

    public Set<String> getLogContent() {
        return logContent;
    }

    public void setLogContent(Set<String> logContent) {
        this.logContent = logContent;
    }

    public Set<String> getLogDel() {
        return logDel;
    }

    public void setLogDel(Set<String> logDel) {
        this.logDel = logDel;
    }

    public Set<String> getLogSwitch() {
        return logSwitch;
    }

    public void setLogSwitch(Set<String> logSwitch) {
        this.logSwitch = logSwitch;
    }

    public String getStrategyListMd5() {
        return strategyListMd5;
    }

    public Map getStrategyList() {
        return strategyList;
    }

    public String getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(String downloadRate) {
        this.downloadRate = downloadRate;
    }

    public List<String> getDefaultApps() {
        return defaultApps;
    }

    public void setDefaultApps(List<String> defaultApps) {
        this.defaultApps = defaultApps;
    }

    public String getBlackList() {
        return blackList;
    }

    public void setBlackList(String blackList) {
        this.blackList = blackList;
    }

    public String getBlackListMd5() {
        return blackListMd5;
    }

    public void setBlackListMd5(String blackListMd5) {
        this.blackListMd5 = blackListMd5;
    }

    public String getWhiteListMd5() {
        return whiteListMd5;
    }

    public void setWhiteListMd5(String whiteListMd5) {
        this.whiteListMd5 = whiteListMd5;
    }

    public String getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(String whiteList) {
        this.whiteList = whiteList;
    }

    public String getMkbMd5() {
        return mkbMd5;
    }

    public void setMkbMd5(String mkbMd5) {
        this.mkbMd5 = mkbMd5;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public List<AppMsgBean> getAppMsg() {
        return appMsg;
    }

    public void setAppMsg(List<AppMsgBean> appMsg) {
        this.appMsg = appMsg;
    }

    public String getHeartbeatTime() {
        return heartbeatTime;
    }

    public void setHeartbeatTime(String heartbeatTime) {
        this.heartbeatTime = heartbeatTime;
    }

    public String getMkbstlc() {
        return mkbstlc;
    }

    public void setMkbstlc(String mkbstlc) {
        this.mkbstlc = mkbstlc;
    }

    public String getMkbstlcFile() {
        return mkbstlcFile;
    }

    public void setMkbstlcFile(String mkbstlcFile) {
        this.mkbstlcFile = mkbstlcFile;
    }

    public static class AppMsgBean {
        /**
         * patchAddress : 更新补丁下载路径
         * patchName : 增量包名字
         */
        @Expose
        private String appId;
        @Expose
        private String deviceAppId;
        @Expose
        private String apkName;
        @Expose
        private String type;
        @Expose
        private String version;
        @Expose
        private String patchHashcode;
        @Expose
        private String versionName;
        @Expose
        private String patchAddress;
        @Expose
        private String patchName;
        /**
         * appModel is typed Object, so Gson writes it according to its runtime type. When read, it
         * arrives as whatever generic value Gson builds, such as a map, list, string or double.
         */
        @Expose
        private Object appModel;

        public String getPatchAddress() {
            return patchAddress;
        }

        public String getPatchHashcode() {
            return patchHashcode;
        }

        public String getPatchName() {
            return patchName;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getApkName() {
            return apkName;
        }

        public void setApkName(String apkName) {
            this.apkName = apkName;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public Object getAppModel() {
            return appModel;
        }

        public void setPatchHashcode(String patchHashcode) {
            this.patchHashcode = patchHashcode;
        }

        public void setAppModel(Object appModel) {
            this.appModel = appModel;
        }

        public String getDeviceAppId() {
            return deviceAppId;
        }

        public void setDeviceAppId(String deviceAppId) {
            this.deviceAppId = deviceAppId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * 对象转为字符串,只将被@Expose注释的属性转为字符串
         */
        public String objectToGson() {
            // Builds a new Gson on each call with excludeFieldsWithoutExposeAnnotation, so only
            // @Expose fields are written. Every field here has the annotation, so all of them
            // qualify. Null fields are left out because serializeNulls is not enabled. For
            // example, an entry with only appId "a" and version "2" set gives
            // {"appId":"a","version":"2"}.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            return gson.toJson(this);
        }
    }
}
