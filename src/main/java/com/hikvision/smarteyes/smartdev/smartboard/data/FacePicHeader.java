/*
 * Holds the per-face header of a face picture block and turns it to and from its fixed 80-byte
 * form. createCfgBuff writes eight 4-byte slots (magic, id, data length, pad length, width,
 * height, format, status) and then the name from byte 32. createFormBuf reads the same offsets
 * back, skipping the magic. FacePicBean builds one header from its picture and places these bytes
 * after its own 16-byte prefix.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * describe: 人脸相关信息.
 */

public class FacePicHeader {
    public static final int arraySize = 80;
    /**
     * Fields left at -1 are written as -1 if no setter ran; picFormat and faceStatus start at 8
     * and 1.
     */
    private int faceId = -1;
    private int dataLen = -1;
    private int padLen = -1; // 字节对齐填充长度
    private int picWidth = -1;
    private int picHeight = -1;
    private int picFormat = 8;
    private int faceStatus = 1;
    private String faceName = null;

    public FacePicHeader(int faceId) {
        this.faceId = faceId;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public int getPadLen() {
        return padLen;
    }

    public void setPadLen(int padLen) {
        this.padLen = padLen;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public int getPicFormat() {
        return picFormat;
    }

    public void setPicFormat(int picFormat) {
        this.picFormat = picFormat;
    }

    public int getFaceStatus() {
        return faceStatus;
    }

    public void setFaceStatus(int faceStatus) {
        this.faceStatus = faceStatus;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        if (null == faceName) {
            return;
        }
        // Names over 32 characters are cut, and null leaves the current name unchanged.
        int len = 32 > faceName.length() ? faceName.length() : 32;

        this.faceName = faceName.substring(0, len);
    }

    public byte[] createCfgBuff() {
        // Offsets: magic 0, faceId 4, dataLen 8, padLen 12, width 16, height 20, format 24, status
        // 28, name from 32.
        byte[] cfgBuf = new byte[FacePicHeader.arraySize];
        int indexed = 0; //file info size;

        BytesUtils.intToSendBuffer(cfgBuf, DevCons.FACE_PICTURE_MAGIC, indexed, 4);
        indexed += 4;

        BytesUtils.intToSendBuffer(cfgBuf, faceId, indexed, 4);
        indexed += 4;
        BytesUtils.intToSendBuffer(cfgBuf, dataLen, indexed, 4);
        indexed += 4;
        // padLen goes into one byte of its slot while the index still moves 4; createFormBuf reads
        // back only that byte.
        BytesUtils.intToSendBuffer(cfgBuf, padLen, indexed, 1);
        indexed += 4;
        BytesUtils.intToSendBuffer(cfgBuf, picWidth, indexed, 4);
        indexed += 4;
        BytesUtils.intToSendBuffer(cfgBuf, picHeight, indexed, 4);
        indexed += 4;
        BytesUtils.intToSendBuffer(cfgBuf, picFormat, indexed, 4);
        indexed += 4;
        BytesUtils.intToSendBuffer(cfgBuf, faceStatus, indexed, 4);
        indexed += 4;
        BytesUtils.stringToSendBuffer(cfgBuf, faceName, indexed);

        return cfgBuf;
    }

    @Override
    public String toString() {
        return "FacePicHeader["
                + "FACE_PICTURE_MAGIC = " + DevCons.FACE_PICTURE_MAGIC
                + ","
                + "faceId = " + faceId
                + ","
                + "dataLen = " + dataLen
                + ","
                + "padLen = " + padLen
                + ","
                + "picWidth = " + picWidth
                + ","
                + "picHeight = " + picHeight
                + ","
                + "picFormat = " + picFormat
                + ","
                + "faceStatus = " + faceStatus
                + ","
                + "faceName = " + faceName
                + ","
                + "]";
    }

    /**
     * buff must hold at least offset + 64 bytes, the last read being the 32-byte name at offset +
     * 32. The magic is skipped without being compared, so a wrong offset still parses.
     */
    public static FacePicHeader createFormBuf(byte[] buff, int offset) {
        // The 0 passed here is overwritten by the faceId read below.
        FacePicHeader info = new FacePicHeader(0);
        int indexed = offset + 0;
        // skip magic
        indexed += 4;
        info.faceId = BytesUtils.recvBufToInt2(buff, indexed, 4);
        indexed += 4;
        info.dataLen = BytesUtils.recvBufToInt2(buff, indexed, 4);
        indexed += 4;
        info.padLen = BytesUtils.oneByteToInt(buff[indexed]);
        indexed += 4;
        info.picWidth = BytesUtils.recvBufToInt2(buff, indexed, 4);
        indexed += 4;
        info.picHeight = BytesUtils.recvBufToInt2(buff, indexed, 4);
        indexed += 4;
        info.picFormat = BytesUtils.recvBufToInt2(buff, indexed, 4);
        indexed += 4;
        info.faceStatus = BytesUtils.recvBufToInt2(buff, indexed, 4);
        indexed += 4;
        info.faceName = BytesUtils.recvBufToString(buff, indexed, 32);

        return info;
    }
}
