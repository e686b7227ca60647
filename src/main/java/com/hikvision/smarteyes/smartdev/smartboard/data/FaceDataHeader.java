/*
 * Builds the fixed 44-byte FACE_DATA_INFO block: two 4-byte integers, a 32-byte name area and a
 * 4-byte status. Callers set the fields, using setNameCode to encode the name into 4-byte
 * character slots. They then call createCfgBuff to get the bytes in the order shown in its
 * comment.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * describe: FACE_DATA_INFO.
 */

public class FaceDataHeader {

    // 以下定义为字节数
    public static final int arraySize = 4 + 4 + 32 + 4;
    /**
     * The name area holds at most this many characters, one per 4-byte slot, which gives the 32
     * bytes counted in arraySize.
     */
    private static final int MAX_NAME_LEN = 8;
    private int dataIdx;
    private int modelDataLen;
    /**
     * Starts empty, so without setNameCode the 32-byte name area is left as zeros.
     */
    private byte[] nameArray = new byte[0];
    private int status; // 文件夹状态

    /**
     * public uint32_t  uiDataIdx;
     * public uint32_t  uiModelDataLen;
     * public uint32_t  uiNameArray[MAX_NAME_LEN];
     * public uint32_t  uiStatus;
     */
    public byte[] createCfgBuff() {
        // Offsets: dataIdx at 0, modelDataLen at 4, name from 8 to 39, status at 40 to 43.
        byte[] cfgBuf = new byte[arraySize];
        int index = 0;
        BytesUtils.intToSendBuffer(cfgBuf, dataIdx, index, 4);
        index += 4;
        BytesUtils.intToSendBuffer(cfgBuf, modelDataLen, index, 4);
        index += 4;
        // Copies only as many bytes as the name uses (4 per character, up to 32), then jumps the
        // full 32 so that status always lands at 40.
        System.arraycopy(nameArray, 0, cfgBuf, index, nameArray.length);
        index += 32;
        BytesUtils.intToSendBuffer(cfgBuf, status, index, 4);

        return cfgBuf;
    }

    public int getDataIdx() {
        return dataIdx;
    }

    public void setDataIdx(int dataIdx) {
        this.dataIdx = dataIdx;
    }

    public int getModelDataLen() {
        return modelDataLen;
    }

    public void setModelDataLen(int modelDataLen) {
        this.modelDataLen = modelDataLen;
    }

    public void setNameCode(String name) {

        // A null or empty name keeps the previous nameArray instead of clearing it.
        if (null == name || name.isEmpty()) {
            return;
        }

        // each character takes one 4-byte slot
        int nameLen = MAX_NAME_LEN > name.length() ? name.length() : MAX_NAME_LEN;
        // Example: "Lee" gives nameLen 3 and a 12-byte array; a 10-character name is cut to its
        // first 8 characters.
        nameArray = new byte[nameLen * 4];
        int index = 0;
        for (int i = 0; i < nameLen; i++) {
            String n = name.substring(i, i + 1);
            byte[] nameByte;
            try {
                // Each character is encoded on its own as GB2312 and placed at i * 4; if the
                // charset is missing, that slot stays zero and the loop goes on.
                nameByte = n.getBytes("GB2312");
                System.arraycopy(BytesUtils.htonlBytes(nameByte), index, nameArray, i * 4, nameByte.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "FaceDataHeader{" +
                "dataIdx=" + dataIdx +
                ", modelDataLen=" + modelDataLen +
                ", status=" + status +
                ", nameArray=" + Arrays.toString(nameArray) +
                '}';
    }
}
