package com.alsarex.businesscenter.bean.request;

/**
 * Version-check request body (no caller builds it).
 */
public class Request_Upgrade {
}
