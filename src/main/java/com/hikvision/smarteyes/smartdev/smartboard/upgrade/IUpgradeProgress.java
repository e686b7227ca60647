package com.hikvision.smarteyes.smartdev.smartboard.upgrade;

/**
 * Told how an upgrade goes: the percent sent, then the result once.
 */
public interface IUpgradeProgress {
    void onProgress(int pos);

    void onResult(boolean success, String msg);
}
