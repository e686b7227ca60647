/*
 * Holds the fields shared by every smart-info record from the board: a type code from DevCons, a
 * millisecond timestamp and a raw payload. Each subclass builds itself in a static createFormBuf
 * factory and sets dataType there. toString pairs the type code with a Chinese label from
 * getTypeDesc.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;

public class BaseSmartInfo {
    protected static String TAG = "BaseSmartInfo";
    /**
     * 智能信息类型
     */
    protected int dataType;
    /**
     * 毫秒时间戳,时标
     */
    private long timeMs;
    /**
     * 智能信息,获取对应的数据类型后使用
     */
    protected byte[] smartData;

    /**
     * Starts as FACE_UPLOAD_INVALID and stamps the current time. Subclasses made through this
     * constructor overwrite dataType in their factories, but timeMs keeps this creation time
     * rather than any time read from the frame.
     */
    public BaseSmartInfo() {
        this.dataType = DevCons.FACE_UPLOAD_INVALID;
        this.timeMs = System.currentTimeMillis();
    }

    /**
     * timeMs is not set here, so it stays 0 for records built this way.
     */
    public BaseSmartInfo(int dataType, byte[] smartData) {
        this.dataType = dataType;
        this.smartData = smartData;
    }

    /**
     * Only the nine listed DevCons codes have labels. Any other code, including
     * FACE_UPLOAD_INVALID, gives an empty string, so nothing appears after the comma in toString.
     */
    private String getTypeDesc(int dataType) {
        switch (dataType) {
            case DevCons.FACE_UPLOAD_IDENTIFY_INFO:
                return "识别信息";
            case DevCons.FACE_UPLOAD_ATTR_INFO:
                return "属性信息";
            case DevCons.FACE_UPLOAD_CAPTURE_IMG:
                return "抓图信息";
            case DevCons.FACE_UPLOAD_FEATURE_INFO:
                return "人脸建模信息";
            case DevCons.FACE_UPLOAD_DEFEND_FAKE_INFO:
                return "人脸防假信息";
            case DevCons.FACE_UPLOAD_VCA_INFO:
                return "智能信息";
            case DevCons.FACE_UPLOAD_FACE_PERSON_NUM:
                return "人脸统计结果";
            case DevCons.FACE_UPLOAD_POSITION:
                return "位置信息";
            case DevCons.FACE_UPLOAD_KEY_POINT:
                return "关键点信息";
        }
        return "";
    }

    public int getDataType() {
        return dataType;
    }

    public byte[] getSmartData() {
        return smartData;
    }

    @Override
    public String toString() {
        return "BaseSmartInfo["
                + "dataType = " + dataType + "," + getTypeDesc(dataType)
                + "timeMs = " + timeMs
                + "]";
    }
}
