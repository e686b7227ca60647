/*
 * Holds the face recognition settings as a mutable bean: match and detection thresholds, the
 * detection rectangle, capture, alarm, upload and light flags, and timing and size limits.
 * configCheck validates the settings in a fixed order and returns 0 on success or the numeric code
 * of the first failing check. It can also rewrite nDecType as a side effect. FaceNameRectView and
 * FaceRectAreaView read the detection rectangle from the instance that FaceSdk returns.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.graphics.Rect;
import android.util.Log;

/**
 * <p>Title:FaceConfig</p>
 */
public class FaceConfig {
    /// <summary>
    /// 人脸检测区域
    /// </summary>
    private Rect detectRect;
    /// <summary>
    /// 温度测量区域
    /// </summary>
    private Rect temperatureRect;
    /// <summary>
    /// 人脸比对阈值
    /// </summary>
    private float faceSim;
    /// <summary>
    /// 人脸检测阈值
    /// </summary>
    private float faceScore;
    /// <summary>
    /// 活体检测阈值
    /// </summary>
    private float liveThreshold;
    /// <summary>
    /// 识别脸最小间距
    /// </summary>
    private int eyeDistance;
    /// <summary>
    /// 是否开启最优识别结果解码抓拍
    /// </summary>
    private int nDecType;
    /// <summary>
    /// 多个人脸识别类型
    /// </summary>
    private int nFaceSelectType;
    /// <summary>
    /// 抓拍上报
    /// </summary>
    private boolean isRecogCapture = true;
    /// <summary>
    /// 陌生人报警
    /// </summary>
    private boolean isAlarmStrange = false;
    /// <summary>
    /// 目标属性检测
    /// </summary>
    private boolean isAttr = false;
    /// <summary>
    /// 是否检测距离
    /// </summary>
    private boolean isDistance = false;
    /// <summary>
    /// 识别间隔 单位：秒
    /// </summary>
    private int recogInterval = 0;
    /// <summary>
    /// 证件门禁超时时间
    /// </summary>
    private int certFaceTimeout = 5;
    /// <summary>
    /// 人脸库大小上限
    /// </summary>
    private int maxFaceLibLimit = 50000;
    /// <summary>
    /// 智能补光
    /// </summary>
    private boolean isSmartLight = false;

    /**
     * 压缩上报的人脸图片
     */
    private boolean isCompressFacePic = false;
    
    /**
     * 是否推送识别记录
     */
    private boolean isUpload = false;
    /**
     * 体温计算的微调值
     */
    private float tempAdjust = 0f;

    /**
     * 陌生人告警持续时长
     */
    private int strangeDelayMs = -1;

    
    /**
     * Defaults to true like isRecogCapture, while every other boolean flag here starts false.
     */
    private boolean isSaveBuildPic = true;

    public boolean isSaveBuildPic() {
        return isSaveBuildPic;
    }

    public void setSaveBuildPic(boolean saveBuildPic) {
        isSaveBuildPic = saveBuildPic;
    }

    /**
     * Defaults to -1, and configCheck does not check this value.
     */
    public int getStrangeDelayMs() {
        return strangeDelayMs;
    }

    public void setStrangeDelayMs(int strangeDelayMs) {
        this.strangeDelayMs = strangeDelayMs;
    }

    public boolean isCompressFacePic() {
        return isCompressFacePic;
    }

    public void setCompressFacePic(boolean compressFacePic) {
        isCompressFacePic = compressFacePic;
    }

    public boolean isSmartLight() {
        return isSmartLight;
    }

    public void setSmartLight(boolean smartLight) {
        isSmartLight = smartLight;
    }

    /**
     * Defaults to 50000, and configCheck does not check this value.
     */
    public int getMaxFaceLibLimit() {
        return maxFaceLibLimit;
    }

    public void setMaxFaceLibLimit(int maxFaceLibLimit) {
        this.maxFaceLibLimit = maxFaceLibLimit;
    }

    public float getFaceSim() {
        return faceSim;
    }

    public void setFaceSim(float faceSim) {
        this.faceSim = faceSim;
    }

    public float getFaceScore() {
        return faceScore;
    }

    public void setFaceScore(float faceScore) {
        this.faceScore = faceScore;
    }

    public float getLiveThreshold() {
        return liveThreshold;
    }

    public void setLiveThreshold(float liveThreshold) {
        this.liveThreshold = liveThreshold;
    }

    public int getEyeDistance() {
        return eyeDistance;
    }

    public void setEyeDistance(int eyeDistance) {
        this.eyeDistance = eyeDistance;
    }

    /**
     * configCheck may change this value from 2 to 1, so a value read before the check can differ
     * from one read after it.
     */
    public int getnDecType() {
        return nDecType;
    }

    public void setnDecType(int decType) {
        this.nDecType = decType;
    }

    public int getnFaceSelectType() {
        return nFaceSelectType;
    }

    public void setnFaceSelectType(int nFaceSelectType) {
        this.nFaceSelectType = nFaceSelectType;
    }

    public boolean isRecogCapture() {
        return isRecogCapture;
    }

    public boolean isAttr() {
        return isAttr;
    }

    public void setAttr(boolean attr) {
        isAttr = attr;
    }

    public void setRecogCapture(boolean recogCapture) {
        isRecogCapture = recogCapture;
    }

    public boolean isAlarmStrange() {
        return isAlarmStrange;
    }

    public void setAlarmStrange(boolean alarmStrange) {
        isAlarmStrange = alarmStrange;
    }

    public int getRecogInterval() {
        return recogInterval;
    }

    public void setRecogInterval(int recogInterval) {
        this.recogInterval = recogInterval;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public boolean isDistance() {
        return isDistance;
    }

    public void setDistance(boolean distance) {
        isDistance = distance;
    }

    public int getCertFaceTimeout() {
        return certFaceTimeout;
    }

    public void setCertFaceTimeout(int certFaceTimeout) {
        this.certFaceTimeout = certFaceTimeout;
    }

    public float getTempAdjust() {
        return tempAdjust;
    }

    public void setTempAdjust(float tempAdjust) {
        this.tempAdjust = tempAdjust;
    }

    /**
     * Checks run in this order, and the first failure returns its code: faceSim outside 0.5..1
     * gives 1210, faceScore gives 1211, liveThreshold outside 0..1 gives 1212, eyeDistance outside
     * 0..255 gives 1213, nFaceSelectType other than 0, 1 or 3 gives 1215, recogInterval outside
     * 0..3600 seconds gives 1218, and a bad detectRect gives 1216. A freshly built instance
     * returns 1210 because faceSim starts at 0.
     */
    public int configCheck(int nGatherImg) {
        if (getFaceSim() < 0.5 || getFaceSim() > 1) {
            return 1210;
        }
        if (getFaceScore() < 0.2 || getFaceScore() > 1) {
            // Exactly 0 is let through even though it is below 0.2: a score of 0 passes, while 0.1
            // or 1.5 returns 1211.
            if (this.getFaceScore() != 0) {
                return 1211;
            }
        }
        if (getLiveThreshold() < 0.0 || getLiveThreshold() > 1) {
            return 1212;
        }
        if (getEyeDistance() < 0 || getEyeDistance() > 255) {
            return 1213;
        }
        if (getnFaceSelectType() != 0 && getnFaceSelectType() != 1 && getnFaceSelectType() != 3) {
            return 1215;
        }
        if (getRecogInterval() < 0 || getRecogInterval() > 3600) {
            return 1218;
        }
        // This combination is changed to 1 rather than rejected. The change stays in place even if
        // a later rectangle check fails.
        if (nDecType == 2 && (isRecogCapture || isAlarmStrange)) {
            nDecType = 1;
        }
        // A null rectangle skips every rectangle check, and the method returns 0.
        if (detectRect != null) {
            Log.e("detectRect", "detectRect.top =" + detectRect.top + " detectRect.left = " + detectRect.left
                    + " detectRect.right = " + detectRect.right + "detectRect.bottom = " + detectRect.bottom);
            // Each edge must lie within 0..1920 on its own, whatever the axis.
            if (detectRect.top < 0 || detectRect.left < 0 || detectRect.right < 0 || detectRect.bottom < 0
                    || detectRect.top > 1920 || detectRect.left > 1920 || detectRect.right > 1920 || detectRect.bottom > 1920) {
                return 1216;

            }
            // Only the case where both right and bottom exceed 1080 is rejected: right 1500 with
            // bottom 1000 passes here, while right 1500 with bottom 1200 returns 1216.
            if (detectRect.right > 1080 && detectRect.bottom > 1080) {
                return 1216;
            }
            // If right is less than left, the width comes out negative, and the minimum-size
            // checks below then reject it.
            int width = detectRect.right - detectRect.left;
            int height = detectRect.bottom - detectRect.top;
            // When nGatherImg is 1, only a 64x64 minimum applies, and the method returns at once,
            // skipping the 300 minimum and the 1080 height cap. For example, a 100x100 rectangle
            // passes with 1 but returns 1216 with any other value.
            if (nGatherImg == 1) {
                if (width < 64 || height < 64) {
                    return 1216;
                } else {
                    return 0;
                }
            }
            // Example: left 0, top 0, right 1920, bottom 1080 passes the checks above because
            // bottom is not above 1080. Its size of 1920x1080 then meets this check, so the method
            // returns 0.
            if (width < 300 || height < 300 || height > 1080) {
                return 1216;
            }
        }
        return 0;
    }

    public Rect getDetectRect() {
        return detectRect;
    }

    /**
     * Stores the given Rect reference without validation and always returns 0. Run configCheck to
     * validate it.
     */
    public int setDetectRect(Rect detectRect) {
        this.detectRect = detectRect;
        return 0;
    }

    @Override
    public String toString() {
        return "FaceConfig{" +
                "detectRect=" + detectRect +
                ", temperatureRect=" + temperatureRect +
                ", faceSim=" + faceSim +
                ", faceScore=" + faceScore +
                ", liveThreshold=" + liveThreshold +
                ", eyeDistance=" + eyeDistance +
                ", nDecType=" + nDecType +
                ", nFaceSelectType=" + nFaceSelectType +
                ", isRecogCapture=" + isRecogCapture +
                ", isAlarmStrange=" + isAlarmStrange +
                ", isAttr=" + isAttr +
                ", isDistance=" + isDistance +
                ", recogInterval=" + recogInterval +
                ", certFaceTimeout=" + certFaceTimeout +
                ", maxFaceLibLimit=" + maxFaceLibLimit +
                ", isSmartLight=" + isSmartLight +
                ", isCompressFacePic=" + isCompressFacePic +
                ", isUpload=" + isUpload +
                '}';
    }

    /**
     * Read-only: the class has no setter for temperatureRect.
     */
    public Rect getTemperatureRect() {
        return temperatureRect;
    }
}
