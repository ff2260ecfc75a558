package com.alsarex.businesscenter.bean.response;

/**
 * Version-check answer (no caller reads it).
 */
public class Response_Upgrade {
}
