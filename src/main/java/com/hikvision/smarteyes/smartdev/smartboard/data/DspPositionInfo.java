/*
 * Decodes one face position record from a byte buffer: a 4-byte face id, then a rectangle parsed
 * by DspRectF. Temperature, distance, the temperature tip point and the fake status are not in
 * that record and are set later through setters.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import android.graphics.PointF;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * 设备上报信息
 */
public class DspPositionInfo {
    private int faceId;//结果id
    private DspRectF rectF;//矩形框
    private float faceTemperature;//温度
    private float distance;//距离
    private PointF faceTempTip;//温度指示点
    /**
     * Stays -1 until setFakeStatus is called. The other optional fields start at 0 or null
     * instead.
     */
    private int fakeStatus = -1;// 人脸防假体状态

    public DspPositionInfo() {
    }

    // 4字节结果id + 矩形框
    public static final int arraySize = 20;

    /**
     * Reads the id from offset..offset+3 and passes offset+4 to DspRectF. Temperature and distance
     * stay 0, faceTempTip stays null and fakeStatus stays -1.
     */
    public static DspPositionInfo createFormBuf(byte[] srcBuf, int offset) {
        DspPositionInfo result = new DspPositionInfo();
        result.faceId = BytesUtils.recvBufToInt2(srcBuf, offset, 4);
        result.rectF = DspRectF.createFormBuf(srcBuf, offset + 4);
        return result;
    }

    /**
     * fakeStatus is not printed.
     */
    @Override
    public String toString() {
        return "DspPositionInfo[" +
                "faceId = " + faceId +
                ",rectF = " + rectF +
                ",faceTemperature = " + faceTemperature +
                ",distance = " + distance +
                ",faceTempTip = " + faceTempTip +
                ",]";
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public DspRectF getRectF() {
        return rectF;
    }

    public void setRectF(DspRectF rectF) {
        this.rectF = rectF;
    }

    public float getFaceTemperature() {
        return faceTemperature;
    }

    public void setFaceTemperature(float faceTemperature) {
        this.faceTemperature = faceTemperature;
    }

    public PointF getFaceTempTip() {
        return faceTempTip;
    }

    public void setFaceTempTip(PointF faceTempTip) {
        this.faceTempTip = faceTempTip;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getFakeStatus() {
        return fakeStatus;
    }

    public void setFakeStatus(int fakeStatus) {
        this.fakeStatus = fakeStatus;
    }
}
