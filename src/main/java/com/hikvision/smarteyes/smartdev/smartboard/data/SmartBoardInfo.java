/*
 * Extracts version strings from a board info block that starts at the given offset in a buffer.
 * Three 64-byte strings sit at fixed offsets, and a camera version follows only in longer buffers.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

public class SmartBoardInfo {
    private String appVersion;
    private String dspVersion;
    private String bspVersion;
    private String camVersion;


    /**
     * sum is where the block starts within buf, and each string is read relative to it.
     */
    public static SmartBoardInfo createFromBuf(byte[] buf, int sum) {
        SmartBoardInfo info = new SmartBoardInfo();

        info.appVersion = BytesUtils.recvBufToString(buf, sum, 64);
        info.dspVersion = BytesUtils.recvBufToString(buf, sum + 320, 64);
        info.bspVersion = BytesUtils.recvBufToString(buf, sum + 688, 64);
        // sum now marks where the camera version would start. Example: with sum 0, a 1008-byte
        // buffer has no camera version and camVersion stays null, while a 1072-byte buffer has it
        // read from 1008.
        sum += 1008;
        // camera version is only present in longer buffers
        if (buf.length > sum) {
            info.camVersion = BytesUtils.recvBufToString(buf, sum, 64);
        }

        return info;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDspVersion() {
        return dspVersion;
    }

    public void setDspVersion(String dspVersion) {
        this.dspVersion = dspVersion;
    }

    public String getBspVersion() {
        return bspVersion;
    }

    public void setBspVersion(String bspVersion) {
        this.bspVersion = bspVersion;
    }

    public String getCamVersion() {
        return camVersion;
    }

    public void setCamVersion(String camVersion) {
        this.camVersion = camVersion;
    }

    @Override
    public String toString() {
        return "SmartBoardInfo["
                + "appVersion = " + appVersion
                + ","
                + "dspVersion = " + dspVersion
                + ","
                + "bspVersion = " + bspVersion
                + ","
                + "camVersion = " + camVersion
                + ","
                + "]";
    }
}
