/*
 * Two d overloads, for a plain message or a format, both empty.
 */
package com.alsarex.businesscenter.view.calendarview;

final class Logr {
    public static void d(String msg) {
    }

    public static void d(String fmt, Object... args) {
    }
}
