// Stand-in for the board's system API (com.hikvision.dmb), which only the device has:
// status and navigation bars, backlight, automatic backlight and the light sensor.
package com.hikvision.dmb.display;

import com.hikvision.dmb.AutoBackLightConfig;

public class InfoDisplayApi {
    private static volatile boolean navigationBar = true;
    private static volatile boolean statusBar = true;
    private static volatile int backlight = 200;
    private static volatile AutoBackLightConfig autoBackLight = new AutoBackLightConfig(true, 2);
    /** The light sensor (LTR-303) reading in lux. */
    static volatile int lux = 300;

    public static int setNavigationBarEnable(boolean enable) {
        navigationBar = enable;
        return 0;
    }

    public static int setStatusBarEnable(boolean enable) {
        statusBar = enable;
        return 0;
    }

    public static boolean isNavigationBarEnable() {
        return navigationBar;
    }

    public static boolean isStatusBarEnable() {
        return statusBar;
    }

    public static int getBacklightValue() {
        return backlight;
    }

    public static void setBacklightValue(int value) {
        backlight = value;
    }

    public static AutoBackLightConfig getAutoBackLight() {
        return autoBackLight;
    }

    public static void updateAutoBackLight(AutoBackLightConfig config) {
        autoBackLight = config;
    }

    public static int getLtr303LuxValue() {
        return lux;
    }
}
