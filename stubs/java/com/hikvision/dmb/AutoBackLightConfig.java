// Stand-in for the board's system API (com.hikvision.dmb), which only the device has:
// the automatic backlight setting.
package com.hikvision.dmb;

public class AutoBackLightConfig {
    private final boolean enable;
    private final int level;

    public AutoBackLightConfig(boolean enable, int level) {
        this.enable = enable;
        this.level = level;
    }
}
