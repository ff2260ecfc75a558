package com.alsarex.spacebridge.iot.base;

/**
 * 接口返回基类: {"success":true,"code":"..","msg":"..","resultObject":{..}}
 */
public class ResponseBase<T> {
    private boolean success;
    private String code;
    private String msg;
    private T resultObject;

    public boolean success() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getResultObject() {
        return resultObject;
    }

    public void setResultObject(T resultObject) {
        this.resultObject = resultObject;
    }

    @Override
    public String toString() {
        return "ResponseBase{success=" + success + ", code='" + code + "', msg='" + msg + "', resultObject=" + resultObject + "}";
    }
}
