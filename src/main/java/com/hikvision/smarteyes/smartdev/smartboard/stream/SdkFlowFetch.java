/*
 * Feeds the player the live stream of a board: the login id and stream type set beforehand choose
 * what prepareAsync opens, the play handle it gets is shared by startFetch and stopFetch, and
 * release does no more than stop.
 */
package com.hikvision.smarteyes.smartdev.smartboard.stream;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.RealDataCallBack;

/**
 * The board's live stream through the network SDK, the network counterpart of FileFlowFetch:
 * prepareAsync opens the stream of the logged-in board, startFetch hands its packets on.
 */
public class SdkFlowFetch implements IFlowFetch {

    private int loginId = -1;
    private int streamType;
    /**
     * -1 whenever no stream is open; stopFetch checks it, so a second stop, or a release after a
     * failed prepare, makes no SDK call.
     */
    private int playHandle = -1;

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    @Override public void init() {
    }

    @Override public void prepareAsync(OnPrepearListener listener) {
        playHandle = HCNetSDK.getInstance().NET_DVR_RealPlay(loginId, streamType);
        // A negative handle means the stream did not open; the SDK's last error is passed to the
        // listener as its code.
        if (playHandle < 0) {
            listener.onFailed(HCNetSDK.getInstance().NET_DVR_GetLastError());
        } else {
            listener.onSuccess();
        }
    }

    @Override public void startFetch(final OnFlowData onFlowData) {
        HCNetSDK.getInstance().NET_DVR_SetRealDataCallBack(playHandle, new RealDataCallBack() {
            @Override
            public void fRealDataCallBack(int iRealHandle, int dataType, byte[] data, int len) {
                onFlowData.onData(dataType, data, len);
            }
        });
    }

    @Override public void stopFetch() {
        if (playHandle >= 0) {
            HCNetSDK.getInstance().NET_DVR_StopRealPlay(playHandle);
            playHandle = -1;
        }
    }

    @Override public void release() {
        stopFetch();
    }
}
