package com.hikvision.smarteyes.smartdev.android;

import android.media.Image;

import com.hikvision.smarteyes.smartdev.rk3566.FaceRecogMgr;

/**
 * Manager of the Android capability. Its results come on the same "solo" channel as the rk3566
 * ones (ClientConnection types 1 and 3), so FaceRecogMgr does the work; this class only keeps its
 * own instance and the short setFrameData forms that FaceSdk calls on this capability.
 */
public class SoloFrMgr extends FaceRecogMgr {
    private static SoloFrMgr mInstance = null;

    public static synchronized SoloFrMgr getInstance() {
        if (mInstance == null) {
            mInstance = new SoloFrMgr();
        }
        return mInstance;
    }

    /**
     * Camera frames: no sequence, and data type 0, so they are only sent while a task runs (as
     * FaceSdk passes them to FaceRecogMgr on the combined capability).
     */
    public int setFrameData(byte[] data, int width, int height) {
        return setFrameData(data, width, height, -1, 0);
    }

    public int setFrameData(Image.Plane[] planes, int width, int height) {
        return setFrameData(planes, width, height, -1, 0);
    }

    /**
     * Bitmap frames (FaceSdk.setFrameBmp): the caller's sequence and data type 1, sent whatever
     * the task.
     */
    public int setFrameData(byte[] data, int width, int height, int faceSeq) {
        return setFrameData(data, width, height, faceSeq, 1);
    }

    @Override
    public void destroy() {
        super.destroy();
        synchronized (SoloFrMgr.class) {
            mInstance = null;
        }
    }
}
