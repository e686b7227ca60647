package com.hikvision.smarteyes.smartdev.smartboard.stream;

/**
 * Receives the preview stream's packets as HikPlayer gets them.
 */
public interface IStreamDataCallBack {
    /** dataType 1: the stream header, 0: stream data. */
    void onStreamData(int dataType, byte[] data, int len);
}
