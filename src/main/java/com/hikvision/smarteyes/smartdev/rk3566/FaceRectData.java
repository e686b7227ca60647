/*
 * Holds one detected face as a box in 0-1 relative coordinates, together with its live label and
 * sequence number. The constructor fills those six values. Temperature, distance and attributes
 * are added later through their setters.
 */
package com.hikvision.smarteyes.smartdev.rk3566;

import android.graphics.PointF;

import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceAttributes;

/**
 * 人脸位置信息
 */
public class FaceRectData {
    private float fXLeftFR;//人脸检测矩形框左上点x坐标（0-1相对坐标）
    private float fYTopFR;//人脸检测矩形框左上点y坐标（0-1相对坐标）
    private float fWidthFR;//人脸检测矩形框得宽度（0-1相对坐标）
    private float fHeightFR;//人脸检测矩形框得高度(0-1相对坐标)
    private int nLiveLable;// 活体标识
    private int nFaceSeq;//人脸序列号
    /**
     * Stays -1 until setFaceTemperature is called, so -1 is what getFaceTemperature returns for a
     * face with no temperature set.
     */
    private float faceTemperature = -1;//人脸温度
    private PointF faceTemperaturePointF = null; // 温度框的中心坐标
    /**
     * Like faceTemperature, this starts at -1 and keeps that value until setFaceDistance runs.
     */
    private float faceDistance = -1;// 人脸距离
    /**
     * Null until setFaceAttributes is called, so getFaceAttributes can return null.
     */
    private FaceAttributes faceAttributes;

    /**
     * Sets only the box, live label and sequence number. Temperature and distance keep -1, and
     * faceAttributes stays null.
     */
    public FaceRectData(float fXLeftFR, float fYTopFR, float fWidthFR, float fHeightFR, int nLiveLable, int nFaceSeq) {
        this.fXLeftFR = fXLeftFR;
        this.fYTopFR = fYTopFR;
        this.fWidthFR = fWidthFR;
        this.fHeightFR = fHeightFR;
        this.nLiveLable = nLiveLable;
        this.nFaceSeq = nFaceSeq;
    }

    public float getFaceTemperature() {
        return faceTemperature;
    }

    public void setFaceTemperature(float faceTemperature) {
        this.faceTemperature = faceTemperature;
    }

    public float getFaceDistance() {
        return faceDistance;
    }

    public void setFaceDistance(float faceDistance) {
        this.faceDistance = faceDistance;
    }

    public void setFaceAttributes(FaceAttributes faceAttributes) {
        this.faceAttributes = faceAttributes;
    }

    public float getfXLeftFR() {
        return fXLeftFR;
    }

    public void setfXLeftFR(float fXLeftFR) {
        this.fXLeftFR = fXLeftFR;
    }

    public float getfYTopFR() {
        return fYTopFR;
    }

    public void setfYTopFR(float fYTopFR) {
        this.fYTopFR = fYTopFR;
    }

    public float getfWidthFR() {
        return fWidthFR;
    }

    public void setfWidthFR(float fWidthFR) {
        this.fWidthFR = fWidthFR;
    }

    public float getfHeightFR() {
        return fHeightFR;
    }

    public void setfHeightFR(float fHeightFR) {
        this.fHeightFR = fHeightFR;
    }

    public int getnLiveLable() {
        return nLiveLable;
    }

    public void setnLiveLable(int nLiveLable) {
        this.nLiveLable = nLiveLable;
    }

    public int getnFaceSeq() {
        return nFaceSeq;
    }

    public void setnFaceSeq(int nFaceSeq) {
        this.nFaceSeq = nFaceSeq;
    }

    public FaceAttributes getFaceAttributes() {
        return faceAttributes;
    }
}
