/*
 * Declares an empty response type that carries no fields or behavior.
 */
package com.alsarex.businesscenter.bean.response;

public class Response_Duizhang {
}
