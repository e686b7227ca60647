/*
 * Carries one result from the face device as plain fields filled through setters and read through
 * getters. It covers recognition (ids, similarity, picture), build progress, ID card, face boxes,
 * motion boxes, QR code, gesture, error code and temperature. None of the setters copies or checks
 * its argument: each one stores the reference or value it is given.
 */
package com.hikvision.smarteyes.smartdev.rk3566;

import android.graphics.RectF;

import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceAttributes;

import java.util.List;

/**
 * 人脸识别设备返回的数据
 */
public class SmartData {
    /**
     * Starts with a capital letter, unlike the other fields. Only getGestureResult and
     * setGestureResult read or write it.
     */
    private int GestureResult;
    private int buildPro;//人脸建模进度
    private int faceSeq;//人脸序列号
    private String faceId;//人脸id
    private String thirdUuid;//人员id
    private FaceAttributes faceAttributes;//高级属性
    private float sim;//人脸首位相似度
    private String facePic;//人脸Base64图片
    private IDCard idCard;//身份证信息
    /**
     * Null until setList is called. getList returns the same list object that was set, so changes
     * made through either reference show up in the other.
     */
    private List<FaceRectData> list;//人脸位置信息
    private List<RectF> motionRectFS; // 运动检测位置信息
    private int qrCodeId;//二维码类型
    /**
     * An int field, so it reads 0 until setErrCode is called.
     */
    private int errCode;//错误码
    private String qrInfo;//二维码信息
    private RectF qrRectF;//二维码区域(坐标相对位置, 0-1)
    /**
     * As a primitive float this starts at 0, not the -1 that FaceRectData uses for an unset
     * temperature.
     */
    private float faceTemperature;//人脸温度

    /**
     * Prints buildPro, faceSeq, faceId, thirdUuid, faceAttributes, sim, facePic, idCard and list.
     * GestureResult, motionRectFS, the QR fields, errCode and faceTemperature do not appear.
     * facePic is printed in full as its Base64 text.
     */
    @Override
    public String toString() {
        return "SmartData{" +
                "buildPro=" + buildPro +
                ", faceSeq=" + faceSeq +
                ", faceId='" + faceId + '\'' +
                ", thirdUuid='" + thirdUuid + '\'' +
                ", faceAttributes=" + faceAttributes +
                ", sim=" + sim +
                ", facePic='" + facePic + '\'' +
                ", idCard=" + idCard +
                ", list=" + list +
                '}';
    }

    public int getErrCode() {
        return errCode;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setThirdUuid(String thirdUuid) {
        this.thirdUuid = thirdUuid;
    }

    public void setFaceAttributes(FaceAttributes faceAttributes) {
        this.faceAttributes = faceAttributes;
    }

    public void setSim(float sim) {
        this.sim = sim;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    public void setIdCard(IDCard idCard) {
        this.idCard = idCard;
    }

    public void setList(List<FaceRectData> list) {
        this.list = list;
    }

    public void setFaceSeq(int faceSeq) {
        this.faceSeq = faceSeq;
    }

    public void setBuildPro(int buildPro) {
        this.buildPro = buildPro;
    }

    public int getBuildPro() {
        return buildPro;
    }

    public int getFaceSeq() {
        return faceSeq;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getThirdUuid() {
        return thirdUuid;
    }

    public FaceAttributes getFaceAttributes() {
        return faceAttributes;
    }

    public float getSim() {
        return sim;
    }

    public String getFacePic() {
        return facePic;
    }

    public IDCard getIdCard() {
        return idCard;
    }

    public List<FaceRectData> getList() {
        return list;
    }

    public List<RectF> getMotionRectFS() {
        return motionRectFS;
    }

    public void setMotionRectFS(List<RectF> motionRectFS) {
        this.motionRectFS = motionRectFS;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getQrCodeId() {
        return qrCodeId;
    }

    public void setQrCodeId(int qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public String getQrInfo() {
        return qrInfo;
    }

    public void setQrInfo(String qrInfo) {
        this.qrInfo = qrInfo;
    }

    public RectF getQrRectF() {
        return qrRectF;
    }

    public void setQrRectF(RectF qrRectF) {
        this.qrRectF = qrRectF;
    }

    public int getGestureResult() {
        return GestureResult;
    }

    /**
     * Writes the capitalised GestureResult field. The parameter is lower-case, so no this.
     * qualifier is needed.
     */
    public void setGestureResult(int gestureResult) {
        GestureResult = gestureResult;
    }

    public float getFaceTemperature() {
        return faceTemperature;
    }

    public void setFaceTemperature(float faceTemperature) {
        this.faceTemperature = faceTemperature;
    }
}
