// Stand-in for the board's network SDK (com.hikvision.netsdk), which only the device has:
// the callback that receives a live stream's packets.
package com.hikvision.netsdk;

public interface RealDataCallBack {
    /** dataType 1: the stream header (first packet), 0: stream data. */
    void fRealDataCallBack(int iRealHandle, int dataType, byte[] data, int len);
}
