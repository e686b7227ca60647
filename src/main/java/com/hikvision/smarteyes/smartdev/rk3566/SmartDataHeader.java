package com.hikvision.smarteyes.smartdev.rk3566;

/**
 * JSON header of a result from the face service: dataLen is the byte length of the SmartData
 * JSON in the descriptor.
 */
public class SmartDataHeader {
    private int dataLen;

    public int getDataLen() {
        return dataLen;
    }
}
