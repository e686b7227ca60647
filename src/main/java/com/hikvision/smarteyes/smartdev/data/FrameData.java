/*
 * Plain bean for one frame, with a getter and setter per field and no checks. In SoloFrMgr's
 * calls, camera frames use data type 0 with sequence -1, and bitmap frames use type 1 with the
 * caller's sequence.
 */
package com.hikvision.smarteyes.smartdev.data;

/**
 * One frame for the face service. ClientConnection sends the pixels through shared memory and
 * the other fields as JSON (yuvData left null).
 */
public class FrameData {
    /**
     * The array is not copied; the frame shares it with whoever set it.
     */
    private byte[] yuvData;
    private int dataWidth;
    private int dataHeight;
    private int dataType;
    private int faceSeq;
    private long timeStamp;

    public byte[] getYuvData() {
        return yuvData;
    }

    public void setYuvData(byte[] yuvData) {
        this.yuvData = yuvData;
    }

    public int getDataWidth() {
        return dataWidth;
    }

    public void setDataWidth(int dataWidth) {
        this.dataWidth = dataWidth;
    }

    public int getDataHeight() {
        return dataHeight;
    }

    public void setDataHeight(int dataHeight) {
        this.dataHeight = dataHeight;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getFaceSeq() {
        return faceSeq;
    }

    public void setFaceSeq(int faceSeq) {
        this.faceSeq = faceSeq;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
