/*
 * Decodes a fixed-layout binary record of per-channel face counts into a FacePersonNum and formats
 * it for logging. createFormBuf is the only code that fills the object from bytes. It tags the
 * record with its data type and reads a model count. It then reads three counters for each of
 * three VI channels, followed by three counters for each of four DEC channels. The six arrays are
 * created at their channel sizes on construction, and toString walks them by those same sizes, so
 * any array passed to a setter must be at least that long or toString throws.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;
import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * WLP_SDK_FACE_PERSON_NUM  7
 */
public class FacePersonNum extends BaseSmartInfo {

    /**
     * One slot per VI channel; the getter returns this array itself, so a caller that changes it
     * changes the record.
     */
    private int[] viDectionNum = new int[MAX_VIP_CHAN_PER_DSP];
    private int[] viDectionTotleNum = new int[MAX_VIP_CHAN_PER_DSP];
    private int[] viIdentifyNum = new int[MAX_VIP_CHAN_PER_DSP];
    private int[] decDectionNum = new int[MAX_DEC_CHAN_PER_DSP];
    private int[] decDectionTotleNum = new int[MAX_DEC_CHAN_PER_DSP];
    private int[] decIdentifyNum = new int[MAX_DEC_CHAN_PER_DSP];

    private int newModelNum;

    private static final int MAX_VIP_CHAN_PER_DSP = 3;
    private static final int MAX_DEC_CHAN_PER_DSP = 4;

    @Override public String toString() {
        StringBuilder stringBuilder = new StringBuilder(200);
        for (int i = 0; i < MAX_VIP_CHAN_PER_DSP; i++) {
            stringBuilder.append("viDectionNum-" + i + " = " + viDectionNum[i] + ",");
            stringBuilder.append("viDectionTotleNum-" + i + " = " + viDectionTotleNum[i] + ",");
            stringBuilder.append("viIdentifyNum-" + i + " = " + viIdentifyNum[i] + ",");
        }

        for (int i = 0; i < MAX_DEC_CHAN_PER_DSP; i++) {
            stringBuilder.append("decDectionNum-" + i + " = " + decDectionNum[i] + ",");
            stringBuilder.append("decDectionTotleNum-" + i + " = " + decDectionTotleNum[i] + ",");
            stringBuilder.append("decIdentifyNum-" + i + " = " + decIdentifyNum[i] + ",");
        }

        // newModelNum is printed last, although it is the first value read from the buffer.
        return "FacePersonNum[(" + super.toString() + ")" + stringBuilder.toString()
            + "newModelNum = " + newModelNum + "," + "]";
    }


    /**
     * Reads 92 bytes from start: 8 for the model count and a skipped word, 36 for the VI channels
     * and 48 for the DEC channels, so buf must hold at least start + 92 bytes.
     */
    public static FacePersonNum createFormBuf(byte[] buf, int start) {

        FacePersonNum facePersonNum = new FacePersonNum();
        facePersonNum.dataType = DevCons.FACE_UPLOAD_FACE_PERSON_NUM;
        int startbuf = start;

        facePersonNum.newModelNum = BytesUtils.recvBufToInt2(buf, startbuf, 4);

        // The 8-byte step leaves the 4 bytes after the model count unread, so the first channel
        // block begins at start + 8.
        startbuf += 8;
        for (int i = 0; i < MAX_VIP_CHAN_PER_DSP; i++) {
            facePersonNum.viDectionNum[i] = BytesUtils.recvBufToInt2(buf, startbuf, 4);
            facePersonNum.viDectionTotleNum[i] = BytesUtils.recvBufToInt2(buf, startbuf + 4, 4);
            facePersonNum.viIdentifyNum[i] = BytesUtils.recvBufToInt2(buf, startbuf + 8, 4);
            // Each channel takes 12 bytes as three 4-byte counters, so VI channel 1 begins at
            // start + 20 and DEC channel 0 at start + 8 + 36 = start + 44.
            startbuf += 12;
        }
        for (int i = 0; i < MAX_DEC_CHAN_PER_DSP; i++) {
            facePersonNum.decDectionNum[i] = BytesUtils.recvBufToInt2(buf, startbuf, 4);
            facePersonNum.decDectionTotleNum[i] = BytesUtils.recvBufToInt2(buf, startbuf + 4, 4);
            facePersonNum.decIdentifyNum[i] = BytesUtils.recvBufToInt2(buf, startbuf + 8, 4);
            startbuf += 12;
        }

        return facePersonNum;
    }


    public int[] getViDectionNum() {
        return viDectionNum;
    }

    public void setViDectionNum(int[] viDectionNum) {
        this.viDectionNum = viDectionNum;
    }

    public int[] getViDectionTotleNum() {
        return viDectionTotleNum;
    }

    public void setViDectionTotleNum(int[] viDectionTotleNum) {
        this.viDectionTotleNum = viDectionTotleNum;
    }

    public int[] getViIdentifyNum() {
        return viIdentifyNum;
    }

    public void setViIdentifyNum(int[] viIdentifyNum) {
        this.viIdentifyNum = viIdentifyNum;
    }

    public int[] getDecDectionNum() {
        return decDectionNum;
    }

    public void setDecDectionNum(int[] decDectionNum) {
        this.decDectionNum = decDectionNum;
    }

    public int[] getDecDectionTotleNum() {
        return decDectionTotleNum;
    }

    public void setDecDectionTotleNum(int[] decDectionTotleNum) {
        this.decDectionTotleNum = decDectionTotleNum;
    }

    public int[] getDecIdentifyNum() {
        return decIdentifyNum;
    }

    public void setDecIdentifyNum(int[] decIdentifyNum) {
        this.decIdentifyNum = decIdentifyNum;
    }

    public int getNewModelNum() {
        return newModelNum;
    }

    public void setNewModelNum(int newModelNum) {
        this.newModelNum = newModelNum;
    }

}
