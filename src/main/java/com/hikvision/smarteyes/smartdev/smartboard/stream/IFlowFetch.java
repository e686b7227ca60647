package com.hikvision.smarteyes.smartdev.smartboard.stream;

/**
 * A source of stream packets (a file or the board's live stream) that HikPlayer plays.
 */
public interface IFlowFetch {

    void init();

    void prepareAsync(OnPrepearListener listener);

    void startFetch(OnFlowData onFlowData);

    void stopFetch();

    void release();

    interface OnPrepearListener {
        void onSuccess();

        void onFailed(int errCode);
    }

    interface OnFlowData {
        /** dataType 1: the stream header (first packet), 0: stream data. */
        void onData(int dataType, byte[] data, int len);
    }
}
