/*
 * Loads the native hcnetsdk library through JNA as an HCNetSDKByJNA interface; every getInstance
 * call loads it anew and keeps it in a static field.
 */
package com.hikvision.smarteyes.common.hcnet;

import com.sun.jna.Native;

/**
 * 加载海康 hcnetsdk 库
 */
public enum HCNetSDKJNAInstance {
    CLASS;

    private static HCNetSDKByJNA netSdk = null;

    private HCNetSDKJNAInstance() {
    }

    public synchronized static HCNetSDKByJNA getInstance() {
        synchronized (HCNetSDKByJNA.class) {
            netSdk = Native.loadLibrary("hcnetsdk", HCNetSDKByJNA.class);
        }
        return netSdk;
    }

}
