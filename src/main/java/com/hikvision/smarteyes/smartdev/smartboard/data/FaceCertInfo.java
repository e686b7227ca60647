/*
 * Holds one capture-side result, filled by Gson from the JSON nested in FaceCertCompareResult,
 * plus the capture picture bytes that createFormJsonStr attaches afterwards through setPicData.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

public class FaceCertInfo {
    private int picId;
    private int faceId;
    private int procStatus;
    private int extStatus;
    private float sim;
    private int dataLen;
    /**
     * Stays null unless createFormJsonStr read a positive capture length from the descriptor.
     */
    private byte[] picData;

    @Override
    public String toString() {
        // picData is printed as an array reference, not its bytes, which keeps the string short
        // however large the picture is.
        return "FaceCertInfo{" +
                "picId=" + picId +
                ", faceId=" + faceId +
                ", procStatus=" + procStatus +
                ", extStatus=" + extStatus +
                ", sim=" + sim +
                ", dataLen=" + dataLen +
                ", picData=" + picData +
                '}';
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public int getProcStatus() {
        return procStatus;
    }

    public void setProcStatus(int procStatus) {
        this.procStatus = procStatus;
    }

    public int getExtStatus() {
        return extStatus;
    }

    public void setExtStatus(int extStatus) {
        this.extStatus = extStatus;
    }

    public float getSim() {
        return sim;
    }

    public void setSim(float sim) {
        this.sim = sim;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public byte[] getPicData() {
        return picData;
    }

    public void setPicData(byte[] picData) {
        this.picData = picData;
    }
}
