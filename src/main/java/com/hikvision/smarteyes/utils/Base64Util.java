package com.hikvision.smarteyes.utils;

import android.util.Base64;

public class Base64Util {

    /**
     * Decodes a Base64 string; null for null or malformed input.
     */
    public static byte[] getFromBase64(String str) {
        if (str == null) {
            return null;
        }
        try {
            return Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
