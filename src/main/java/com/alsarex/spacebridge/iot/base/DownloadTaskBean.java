/*
 * Declares an empty class with no fields or methods.
 */
package com.alsarex.spacebridge.iot.base;

public class DownloadTaskBean {
}
