/*
 * Single log tag shared by the app's Log calls so their output can be filtered together.
 */
package com.dorridex.scms_display_control_app.utils;

public class LogTag {
    public static final String TAG = "scmsApp";
}
