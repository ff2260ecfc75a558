/*
 * Wraps a payload of any type with a string code for passing between components; setContent fills
 * only the content, callers set code from the constants, and readers cast the content back with
 * getContent.
 */
package com.alsarex.businesscenter.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * * Description:占位事件
 */
public class Events<T> {

    public String code;
    public static final String EVENT_PROGRESS_REFRESH = "event_progress_refresh";
    public static final String PAY_COMPETE_TO_CLOSE = "pay_complete_to_close";
    public static final String EVENT_302CODE = "event_302_code";

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventCode {

    }

    public T content;

    public static <O> Events<O> setContent(O content) {
        Events<O> event = new Events<>();
        event.content = content;
        return event;
    }

    /**
     * The cast is unchecked and its type is inferred from the caller, so a wrong target type
     * throws ClassCastException where the value is used.
     */
    @SuppressWarnings("unchecked")
    public <T> T getContent() {
        return (T) content;
    }
}
