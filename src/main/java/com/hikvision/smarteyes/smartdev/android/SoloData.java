package com.hikvision.smarteyes.smartdev.android;

/**
 * Build progress sent with board command 202 (Gson bean): status is the progress value.
 */
public class SoloData {
    private int status;

    public int getStatus() {
        return status;
    }
}
