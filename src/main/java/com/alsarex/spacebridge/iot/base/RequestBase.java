package com.alsarex.spacebridge.iot.base;

//通信请求基类
public class RequestBase {
}
