// Stand-in for the board's system API (com.hikvision.dmb), which only the device has:
// the capability query. This device does face recognition on Android, not on a HiSi chip.
package com.hikvision.dmb.capability;

public class InfoCapabilityApi {
    private static final int HISI_FACE = 0;
    private static final int ANDROID_FACE = 1;

    public static String isSupportHisiFace() {
        return String.valueOf(HISI_FACE);
    }

    public static String isSupportAndroidFace() {
        return String.valueOf(ANDROID_FACE);
    }
}
