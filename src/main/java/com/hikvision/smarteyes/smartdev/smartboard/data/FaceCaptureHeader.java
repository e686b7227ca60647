/*
 * Parses the fixed header that precedes a captured face image. It reads four 4-byte ints in order:
 * total frame size, offset index, width and height.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * 针对人脸图像的帧处理,帧标识
 */
public class FaceCaptureHeader {
    private int dataLen;                    ///<  帧总大小
    private int dataIdx;                    ///<  偏移标识
    private int width;                    ///<  图像宽
    private int height;                    ///<  图像高

    public FaceCaptureHeader() {
    }

    /**
     * Header length in bytes: four ints of 4 bytes each.
     */
    public static final int arraySize = 16;

    /**
     * Reads the ints at offset, offset+4, offset+8 and offset+12, so srcBuf needs at least 16
     * bytes from offset. For offset 0 the height comes from bytes 12 to 15.
     */
    public static FaceCaptureHeader createFormBuf(byte[] srcBuf, int offset) {
        FaceCaptureHeader result = new FaceCaptureHeader();

        result.dataLen = BytesUtils.recvBufToInt2(srcBuf, offset, 4);
        result.dataIdx = BytesUtils.recvBufToInt2(srcBuf, offset + 4, 4);
        result.width = BytesUtils.recvBufToInt2(srcBuf, offset + 8, 4);
        result.height = BytesUtils.recvBufToInt2(srcBuf, offset + 12, 4);
        return result;
    }

    @Override
    public String toString() {
        return "FaceCaptureHeader[" +
                "dataLen = " + dataLen +
                ",dataIdx = " + dataIdx +
                ",width = " + width +
                ",height = " + height +
                ",]";
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public int getDataIdx() {
        return dataIdx;
    }

    public void setDataIdx(int dataIdx) {
        this.dataIdx = dataIdx;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
