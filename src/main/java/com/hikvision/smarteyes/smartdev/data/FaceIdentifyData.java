/*
 * Carries one recognition result: the face sequence number, the matched face and third-party IDs,
 * the similarity, the measured temperature, the captured Bitmap and the face attributes. It has
 * plain accessors and a toString for logging.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.graphics.Bitmap;

import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceAttributes;

public class FaceIdentifyData {
    private int faceSeq;// 人脸序列
    private String faceId;// 唯一ID
    private String thirdUuid;// 第三方ID
    /**
     * Holds -1 rather than 0 until setSim is called.
     */
    private float sim = -1;// 相似度
    private float faceTemperature;
    /**
     * Holds the Bitmap reference passed to setCapBitmap; toString prints only the Bitmap object's
     * own string form.
     */
    private Bitmap capBitmap;// 抓拍图片
    private FaceAttributes faceAttributes;

    public String getFaceId() {
        return faceId;
    }

    public String getThirdUuid() {
        return thirdUuid;
    }

    public void setThirdUuid(String thirdUuid) {
        this.thirdUuid = thirdUuid;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public float getSim() {
        return sim;
    }

    public void setSim(float sim) {
        this.sim = sim;
    }

    public Bitmap getCapBitmap() {
        return capBitmap;
    }

    public void setCapBitmap(Bitmap capBitmap) {
        this.capBitmap = capBitmap;
    }

    public FaceAttributes getFaceAttributes() {
        return faceAttributes;
    }

    public void setFaceAttributes(FaceAttributes faceAttributes) {
        this.faceAttributes = faceAttributes;
    }

    public int getFaceSeq() {
        return faceSeq;
    }

    public void setFaceSeq(int faceSeq) {
        this.faceSeq = faceSeq;
    }

    public float getFaceTemperature() {
        return faceTemperature;
    }

    public void setFaceTemperature(float faceTemperature) {
        this.faceTemperature = faceTemperature;
    }

    @Override
    public String toString() {
        return "FaceIdentifyData{" +
                "faceSeq=" + faceSeq +
                ", faceId='" + faceId + '\'' +
                ", thirdUuid='" + thirdUuid + '\'' +
                ", sim=" + sim +
                ", faceTemperature=" + faceTemperature +
                ", capBitmap=" + capBitmap +
                ", faceAttributes=" + faceAttributes +
                '}';
    }
}
