package com.hikvision.smarteyes.facelib;

/**
 * A face library record as PfdInfo carries it (JSON part); picture and model travel beside it.
 */
public class FaceInfo extends FaceInfoBase {
    private String faceUuid;

    public String getFaceUuid() {
        return faceUuid;
    }

    public void setFaceUuid(String faceUuid) {
        this.faceUuid = faceUuid;
    }

    @Override
    public String toString() {
        return "FaceInfo{faceUuid='" + faceUuid + "', " + super.toString() + '}';
    }
}
