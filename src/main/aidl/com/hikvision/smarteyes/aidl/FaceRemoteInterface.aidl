// The face service's remote interface, as ClientConnection calls it.
package com.hikvision.smarteyes.aidl;

import android.os.ParcelFileDescriptor;
import com.hikvision.smarteyes.aidl.IFaceDataListener;

interface FaceRemoteInterface {
    int RegisterFaceDataListener(IFaceDataListener listener);
    int UnRegisterFaceDataListener(IFaceDataListener listener);
    String getVersionInfo();
    String checkHiVersion();
    int setFaceConfig(String json);
    String getFaceConfig();
    int setFaceTask(String json);
    int setParam(String json);
    void setFrameData(in ParcelFileDescriptor pfd, int len, String json);
    int setMotionDetectParam(String json);
    int setGestureDetectParam(String json);
    int setQRCodeDetectParam(String json);
    int setPreviewDataConfig(String json);
    int switchCameraDirection(int direction);
    int getCameraDirection();
    int hiReset();
    int faceBuildModel(in ParcelFileDescriptor pfd, int len);
    int stopBuildModel();
    ParcelFileDescriptor getfaceBuildResult();
    int addCloudFaceList(in ParcelFileDescriptor pfd, int len);
    ParcelFileDescriptor getAllCloudFace();
    boolean isFaceExist(String faceUuid);
    ParcelFileDescriptor getCloudFaceData(String faceUuid, int dataType);
    int delCloudFaceData(String faceUuid);
    int delAllFaceData();
    int persistEzOtaUrl(String url);
    int triggleSystemUpgrade();
    boolean isUnderUpgrade();
}
