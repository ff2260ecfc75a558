package com.alsarex.spacebridge.iot.appmanager;

/**
 * 下载任务的附加信息（任务 tag 的 json）：key "0" 整包，"1" 热修复，"2" 增量补丁；object 为对应的下发内容
 */
public class ExtendBase {
    private String key;
    private Object object;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
