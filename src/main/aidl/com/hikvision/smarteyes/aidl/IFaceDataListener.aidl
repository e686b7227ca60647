// The face service's result callback: type 1/3 solo results, 2 board results (ClientConnection).
package com.hikvision.smarteyes.aidl;

import android.os.ParcelFileDescriptor;

oneway interface IFaceDataListener {
    void faceDataCall(int type, int code, String json, in ParcelFileDescriptor pfd);
}
