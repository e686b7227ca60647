package com.hikvision.smarteyes.utils.log;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log, written through android.util.Log. Lines without a tag go under the package
 * name of the app that called init.
 */
public class DFLog {
    private static String defTag = "DFLog";

    public static void init(Context context) {
        defTag = context.getPackageName();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(defTag, msg);
    }
}
