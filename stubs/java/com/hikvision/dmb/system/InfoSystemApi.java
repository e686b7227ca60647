// Stand-in for the board's system API (com.hikvision.dmb), which only the device has:
// ADB switch, serial number, device type and system shell commands.
package com.hikvision.dmb.system;

import android.util.Log;

public class InfoSystemApi {
    private static final String SERIAL_NUMBER = "E50123456";
    private static final String DEVICE_TYPE = "DP-10";
    private static volatile boolean adb = false;

    public static void openAdb() {
        adb = true;
    }

    /** 1 when ADB is on, 0 when off. */
    public static int getAdbStatus() {
        return adb ? 1 : 0;
    }

    public static String getSerialNumber() {
        return SERIAL_NUMBER;
    }

    public static String getDeviceType() {
        return DEVICE_TYPE;
    }

    /** The board runs this as root; here no host process is touched, the command is only logged. */
    public static void execCommand(String command) {
        Log.i("InfoSystemApi", "execCommand: " + command);
    }
}
