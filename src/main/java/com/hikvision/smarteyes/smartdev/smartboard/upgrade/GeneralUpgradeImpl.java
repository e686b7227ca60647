package com.hikvision.smarteyes.smartdev.smartboard.upgrade;

import com.hikvision.netsdk.HCNetSDK;

/**
 * Sends an upgrade image to the logged-in board through the network SDK.
 */
public class GeneralUpgradeImpl {
    private int lUserID = -1;
    private int handle = -1;

    public void setlUserID(int lUserID) {
        this.lUserID = lUserID;
    }

    /** Announces an image of totalLen bytes; false when the board refuses. */
    boolean begin(int totalLen) {
        handle = HCNetSDK.getInstance().NET_DVR_StartUpgrade(lUserID, totalLen);
        return handle >= 0;
    }

    /** Sends the next part; the percent the board received, or -1. */
    int send(byte[] data, int len) {
        return HCNetSDK.getInstance().NET_DVR_SendUpgradeData(handle, data, len);
    }

    /** Ends the upgrade; true when the board took the whole image. */
    boolean end() {
        boolean ok = HCNetSDK.getInstance().NET_DVR_FinishUpgrade(handle);
        handle = -1;
        return ok;
    }

    int lastError() {
        return HCNetSDK.getInstance().NET_DVR_GetLastError();
    }
}
