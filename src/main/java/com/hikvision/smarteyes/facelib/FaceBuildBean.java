package com.hikvision.smarteyes.facelib;

/**
 * One face to model: its id and picture file. The face service sends it back with errCode
 * (0 modelled, otherwise the failure code). Travels as JSON.
 */
public class FaceBuildBean {
    private String faceUuid;
    private String picPath;
    private int errCode;

    public String getFaceUuid() {
        return faceUuid;
    }

    public void setFaceUuid(String faceUuid) {
        this.faceUuid = faceUuid;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    @Override
    public String toString() {
        return "FaceBuildBean{faceUuid='" + faceUuid + "', picPath='" + picPath + "', errCode=" + errCode + '}';
    }
}
