// Stand-in for the board's network SDK (com.hikvision.netsdk), which only the device has:
// the callback through which the SDK reports a lost connection.
package com.hikvision.netsdk;

public interface ExceptionCallBack {
    void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
