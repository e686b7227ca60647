/*
 * Decodes the 36-byte header of a stream data element from a receive buffer. createFormBuf reads
 * each field at a fixed offset from the start, and DspDateTime parses the absolute time.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

public class StreamElement {

    // 以下定义为字节数
    public static final int arraySize = 36;

    private int magic;
    private int sourceType;
    private int chan;
    private int type;
    private int standardTime;
    private DspDateTime absTime;
    private int dataLen;

    /**
     * Layout from offset: magic at 0 to 3, sourceType byte 4, chan byte 5, type 2 bytes at 6,
     * standardTime at 8 to 11, absTime from 12, dataLen at 28 to 31. Bytes 32 to 35 of arraySize
     * are not read, so the buffer needs at least offset + 32 bytes.
     */
    public static StreamElement createFormBuf(byte[] buff, int offset) {
        StreamElement info = new StreamElement();
        info.magic = BytesUtils.recvBufToInt(buff, offset + 0, 4);
        info.sourceType = BytesUtils.oneByteToInt(buff[offset + 4]);
        info.chan = BytesUtils.oneByteToInt(buff[offset + 5]);
        info.type = BytesUtils.recvBufToShort(buff, offset + 6, 2);
        info.standardTime = BytesUtils.recvBufToInt(buff, offset + 8, 4);
        // absTime is parsed from 12, and dataLen starts at 28, leaving 16 bytes for it.
        info.absTime = DspDateTime.createFormBuf(buff, offset + 12);
        info.dataLen = BytesUtils.recvBufToInt(buff, offset + 28, 4);

        return info;
    }

    public int getMagic() {
        return magic;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getChan() {
        return chan;
    }

    public void setChan(int chan) {
        this.chan = chan;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStandardTime() {
        return standardTime;
    }

    public void setStandardTime(int standardTime) {
        this.standardTime = standardTime;
    }

    public DspDateTime getAbsTime() {
        return absTime;
    }

    public void setAbsTime(DspDateTime absTime) {
        this.absTime = absTime;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }
}
