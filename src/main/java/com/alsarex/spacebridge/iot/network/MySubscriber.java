package com.alsarex.spacebridge.iot.network;

/**
 * 订阅器
 */
public abstract class MySubscriber<T> extends ApiCallback<T> {


}
