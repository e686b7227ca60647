/*
 * Holds the anti-spoofing result for one face, built from JSON by Gson or from a 16-byte binary
 * record by createFormBuf. The record has four 4-byte integers from start: frame index, face id, a
 * verdict flag and a timestamp. toString prints the base-class fields first and leaves out
 * timeStamp.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;
import com.hikvision.smarteyes.utils.BytesUtils;

import java.lang.reflect.Type;

public class FaceDefendFake extends BaseSmartInfo {
    private int dataIdx;
    private int faceId;
    /**
     * Set from the frame's verdict integer. Only the exact value 1 gives true.
     */
    private boolean bTrue;
    private long timeStamp;

    @Override
    public String toString() {
        return "FaceDefendFake["
                + "(" + super.toString() + ")"
                + "dataIdx = " + dataIdx
                + ",faceId = " + faceId
                + ",bTrue = " + bTrue
                + ","
                + "]";
    }

    public static FaceDefendFake createFormJsonStr(String str) {
        Type type = new TypeToken<FaceDefendFake>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(str, type);
    }

    public static FaceDefendFake createFormBuf(byte[] buf, int start) {
        FaceDefendFake fi = new FaceDefendFake();
        fi.dataType = DevCons.FACE_UPLOAD_DEFEND_FAKE_INFO;
        fi.dataIdx = BytesUtils.recvBufToInt2(buf, start, 4);
        fi.faceId = BytesUtils.recvBufToInt2(buf, start+4, 4);
        // The comparison is exact, so values such as 2 or -1 both give false.
        fi.bTrue = (BytesUtils.recvBufToInt2(buf, start+8, 4)==1);
        // Read as an int and widened to long. This field has no getter, so it is visible only
        // through reflection or Gson output.
        fi.timeStamp = BytesUtils.recvBufToInt2(buf, start + 12, 4);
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

    public boolean isbTrue() {
        return bTrue;
    }

    public void setbTrue(boolean bTrue) {
        this.bTrue = bTrue;
    }
}
