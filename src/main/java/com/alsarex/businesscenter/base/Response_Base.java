/*
 * Generic server response envelope: code, message, subCode and timeout, plus a bizContent payload
 * of type T, read and written with Gson. getList re-reads bizContent as a typed list, and toJson
 * writes the whole envelope including nulls. The Parcelable methods carry the four scalar fields
 * between components. Boxed Integer and Long let fields missing from the JSON stay null.
 */
package com.alsarex.businesscenter.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Response_Base<T> implements Parcelable {

    private T bizContent;

    private Integer code;

    private String message;

    private String subCode;

    private Long timeout;

    public List<T> getList(Class<T> itemClass){
       // Writes bizContent back to JSON and reads that as a list of itemClass (T is erased at run
       // time, so the caller names the item class). bizContent must hold a JSON array; null gives null.
       return new Gson().fromJson(new Gson().toJson(this.getBizContent()),TypeToken.getParameterized(List.class, itemClass).getType());
    };

    public T getBizContent() {
        return bizContent;
    }

    public void setBizContent(T bizContent) {
        this.bizContent = bizContent;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public Long getTimeout() {
        return timeout;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return "Response_Base{" +
                "bizContent=" + bizContent +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", subCode='" + subCode + '\'' +
                ", timeout=" + timeout +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. writeValue keeps
        // null Integer and Long values. bizContent is not written, so it reads back null.
        dest.writeValue(this.code);
        dest.writeString(this.message);
        dest.writeString(this.subCode);
        dest.writeValue(this.timeout);
    }

    public Response_Base() {
    }

    protected Response_Base(Parcel in) {
        this.code = (Integer) in.readValue(Integer.class.getClassLoader());
        this.message = in.readString();
        this.subCode = in.readString();
        this.timeout = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Raw type: every object rebuilt from a Parcel is a Response_Base with bizContent null.
     */
    public static final Parcelable.Creator<Response_Base> CREATOR = new Parcelable.Creator<Response_Base>() {
        @Override
        public Response_Base createFromParcel(Parcel source) {
            return new Response_Base(source);
        }

        @Override
        public Response_Base[] newArray(int size) {
            return new Response_Base[size];
        }
    };

    public String toJson() {
        GsonBuilder gsonBuilder=new GsonBuilder();
        // serializeNulls makes null fields appear in the output. For example, a null message gives
        // "message":null instead of being dropped.
        gsonBuilder.serializeNulls();
        Gson gson=gsonBuilder.create();
        return gson.toJson(this);
    }
}
