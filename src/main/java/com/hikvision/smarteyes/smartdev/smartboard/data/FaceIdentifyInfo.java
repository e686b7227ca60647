/*
 * Parses one 12-byte face identification record from a receive buffer: data index, model index and
 * similarity at offsets 0, 4 and 8 from the given offset. The two uuid fields are not part of that
 * record; they change only through their setters, and toString leaves them out.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * describe: 人脸识别结果.
 */

public class FaceIdentifyInfo {

    // 以下定义为字节数
    public static final int arraySize = 4 + 4 + 4;
    private int dataIdx;
    private int modelIdx;
    private float sim;
    /**
     * Not read from the buffer; only set through setFaceUuid.
     */
    private String faceUuid;
    /** 第三方人员uuid*/
    private String thirdUuid;

    /**
     * The buffer must hold at least offset + 12 bytes, since the similarity is read from offset +
     * 8 to offset + 11.
     */
    public static FaceIdentifyInfo createFormBuf(byte[] buff, int offset) {
        FaceIdentifyInfo info = new FaceIdentifyInfo();
        info.dataIdx = BytesUtils.recvBufToInt2(buff, offset + 0, 4);
        info.modelIdx = BytesUtils.recvBufToInt2(buff, offset + 4, 4);
        info.sim = BytesUtils.recvBufToFloat(buff, offset + 8, 4);

        return info;
    }

    @Override
    public String toString() {
        return "FaceIdentifyInfo["
                + "dataIdx = " + dataIdx
                + ","
                + "modelIdx = " + modelIdx
                + ","
                + "sim = " + sim
                + ","
                + "]";
    }

    public String getFaceUuid() {
        return faceUuid;
    }

    public void setFaceUuid(String faceUuid) {
        this.faceUuid = faceUuid;
    }

    public int getDataIdx() {
        return dataIdx;
    }

    public void setDataIdx(int dataIdx) {
        this.dataIdx = dataIdx;
    }

    public int getModelIdx() {
        return modelIdx;
    }

    public void setModelIdx(int modelIdx) {
        this.modelIdx = modelIdx;
    }

    public float getSim() {
        return sim;
    }

    public void setSim(float sim) {
        this.sim = sim;
    }

    public String getThirdUuid() {
        return thirdUuid;
    }

    public void setThirdUuid(String thirdUuid) {
        this.thirdUuid = thirdUuid;
    }
}
