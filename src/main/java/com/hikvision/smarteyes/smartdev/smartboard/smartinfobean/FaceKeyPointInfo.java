/*
 * Holds five facial landmarks for one face (both eyes, nose tip and both mouth corners) as Android
 * PointF values. createFormBuf reads a 52-byte record: three 4-byte integers (frame index, face
 * id, timestamp) at offsets 0, 4 and 8, then ten 4-byte floats as x,y pairs in the order leftEye,
 * rightEye, noseTip, leftMouth, rightMouth. createFormJsonStr fills the same fields by name
 * through Gson, so any point missing from the JSON stays null. The getters return the stored
 * PointF objects themselves, so changing a returned point's x or y changes this record.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import android.graphics.PointF;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;
import com.hikvision.smarteyes.utils.BytesUtils;

import java.lang.reflect.Type;

public class FaceKeyPointInfo extends BaseSmartInfo {
    private final static int MAX_FACE_VCA_RECT_NUM = 100;
    private int dataIdx;
    private int faceId;//人脸ID
    /**
     * Read as an int and widened to long. There is no getter, so toString is the only place it is
     * shown.
     */
    private long timeStamp;
    private PointF leftEye;
    private PointF rightEye;
    private PointF noseTip;
    private PointF leftMouth;
    private PointF rightMouth;

    @Override
    public String toString() {
        // The base-class text runs straight into dataIdx with no separator between them.
        return "FaceKeyPointInfo{"
                + super.toString()
                +"dataIdx=" + dataIdx +
                ", faceId=" + faceId +
                ", timeStamp=" + timeStamp +
                ", leftEye=" + leftEye +
                ", rightEye=" + rightEye +
                ", noseTip=" + noseTip +
                ", leftMouth=" + leftMouth +
                ", rightMouth=" + rightMouth +
                '}';
    }

    public static FaceKeyPointInfo createFormJsonStr(String str) {
        Type type = new TypeToken<FaceKeyPointInfo>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(str, type);
    }

    public static FaceKeyPointInfo createFormBuf(byte[] buf, int start) {
        FaceKeyPointInfo fi = new FaceKeyPointInfo();
        fi.dataType = DevCons.FACE_UPLOAD_KEY_POINT;
        fi.dataIdx = BytesUtils.recvBufToInt2(buf, start, 4);
        fi.faceId = BytesUtils.recvBufToInt2(buf, start + 4, 4);
        fi.timeStamp = BytesUtils.recvBufToInt2(buf, start + 8, 4);
        // All five points are created first because each coordinate below is written into an
        // existing PointF.
        fi.leftEye = new PointF();
        fi.rightEye = new PointF();
        fi.noseTip = new PointF();
        fi.leftMouth = new PointF();
        fi.rightMouth = new PointF();
        // Each x is followed by its y 4 bytes later. leftEye takes offsets 12 and 16, and
        // rightMouth ends with y at offset 48, so the record spans bytes start to start + 51.
        fi.leftEye.x = BytesUtils.recvBufToFloat(buf, start + 12, 4);
        fi.leftEye.y = BytesUtils.recvBufToFloat(buf, start + 16, 4);
        fi.rightEye.x = BytesUtils.recvBufToFloat(buf, start + 20, 4);
        fi.rightEye.y = BytesUtils.recvBufToFloat(buf, start + 24, 4);
        fi.noseTip.x = BytesUtils.recvBufToFloat(buf, start + 28, 4);
        fi.noseTip.y = BytesUtils.recvBufToFloat(buf, start + 32, 4);
        fi.leftMouth.x = BytesUtils.recvBufToFloat(buf, start + 36, 4);
        fi.leftMouth.y = BytesUtils.recvBufToFloat(buf, start + 40, 4);
        fi.rightMouth.x = BytesUtils.recvBufToFloat(buf, start + 44, 4);
        fi.rightMouth.y = BytesUtils.recvBufToFloat(buf, start + 48, 4);
        return fi;
    }

    public int getDataIdx() {
        return dataIdx;
    }

    public void setDataIdx(int dataIdx) {
        this.dataIdx = dataIdx;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public PointF getLeftEye() {
        return leftEye;
    }

    public void setLeftEye(PointF leftEye) {
        this.leftEye = leftEye;
    }

    public PointF getRightEye() {
        return rightEye;
    }

    public void setRightEye(PointF rightEye) {
        this.rightEye = rightEye;
    }

    public PointF getNoseTip() {
        return noseTip;
    }

    public void setNoseTip(PointF noseTip) {
        this.noseTip = noseTip;
    }

    public PointF getLeftMouth() {
        return leftMouth;
    }

    public void setLeftMouth(PointF leftMouth) {
        this.leftMouth = leftMouth;
    }

    public PointF getRightMouth() {
        return rightMouth;
    }

    public void setRightMouth(PointF rightMouth) {
        this.rightMouth = rightMouth;
    }
}
