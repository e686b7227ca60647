package com.hikvision.smarteyes.utils;

import android.util.Log;

/**
 * Verbose SDK logging, switched on with the log property of this tag
 * ("setprop log.tag.SmartEyesDebug DEBUG") or by ClientConnection.showDebugLog; reset() reads the
 * property again.
 */
public class DebugSwitch {
    private static final String TAG = "SmartEyesDebug";
    private static final DebugSwitch INSTANCE = new DebugSwitch();
    private volatile boolean debugMode;

    private DebugSwitch() {
        reset();
    }

    public static DebugSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void reset() {
        debugMode = Log.isLoggable(TAG, Log.DEBUG);
    }
}
