/*
 * Empty base class for request objects; it declares no fields.
 */
package com.alsarex.businesscenter.base;

public class Request_Base {

}
