package com.hikvision.smarteyes.utils;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.smarteyes.utils.log.DFLog;

/**
 * Wraps the board's network SDK: login and logout, data queries, file download, reboot and
 * clean-up. Failures are logged with the SDK's last error.
 */
public class HCNetUtils {
    private static final String TAG = "HCNetUtils";
    /** Download end codes, above the 0-100 progress (the manager's success and failure codes). */
    private static final int DOWNLOAD_SUCCESS = 1010;
    private static final int DOWNLOAD_FAILED = 1011;

    private static boolean inited = false;

    /** A login id >= 0, or -1. Initialises the SDK on first use. */
    public static synchronized int login(String ip, int port, String userName, String passWord) {
        if (!inited) {
            inited = HCNetSDK.getInstance().NET_DVR_Init();
        }
        int loginId = HCNetSDK.getInstance().NET_DVR_Login(ip, port, userName, passWord);
        if (loginId < 0) {
            logError("login " + ip + ":" + port);
        }
        return loginId;
    }

    public static void logout(int loginId) {
        if (!HCNetSDK.getInstance().NET_DVR_Logout(loginId)) {
            logError("logout " + loginId);
        }
    }

    /** The board's answer to a query, or null. */
    public static byte[] getData(int loginId, byte[] query) {
        byte[] data = HCNetSDK.getInstance().NET_DVR_TransData(loginId, query);
        if (data == null) {
            logError("getData");
        }
        return data;
    }

    /** Starts downloading the channel's file to savePath; a download handle, or -1. */
    public static int downLoadFile(int loginId, int channel, String savePath) {
        int handle = HCNetSDK.getInstance().NET_DVR_DownloadFile(loginId, channel, savePath);
        if (handle < 0) {
            logError("downLoadFile");
        }
        return handle;
    }

    /**
     * Progress 0-99, then DOWNLOAD_SUCCESS at 100 or DOWNLOAD_FAILED on an error; both end the
     * download.
     */
    public static int downLoadProcess(int loginId, int downHandle) {
        int pos = HCNetSDK.getInstance().NET_DVR_GetDownloadPos(downHandle);
        if (pos >= 0 && pos < 100) {
            return pos;
        }
        if (pos < 0) {
            logError("downLoadProcess");
        }
        HCNetSDK.getInstance().NET_DVR_StopDownload(downHandle);
        return pos == 100 ? DOWNLOAD_SUCCESS : DOWNLOAD_FAILED;
    }

    public static void boardReboot(int loginId) {
        if (!HCNetSDK.getInstance().NET_DVR_RebootDVR(loginId)) {
            logError("boardReboot");
        }
    }

    /** Releases the SDK; the next login initialises it again. */
    public static synchronized void sdkDestory() {
        HCNetSDK.getInstance().NET_DVR_Cleanup();
        inited = false;
    }

    private static void logError(String what) {
        DFLog.e(TAG, what + " failed, error " + HCNetSDK.getInstance().NET_DVR_GetLastError());
    }
}
