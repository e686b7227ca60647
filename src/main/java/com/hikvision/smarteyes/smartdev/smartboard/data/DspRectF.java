/*
 * Decodes one DSP face rectangle from a received byte buffer and exposes it read-only.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * A face rectangle reported by the board's DSP: x, y, width and height as four 4-byte floats.
 */
public class DspRectF {
    private float x;
    private float y;
    private float width;
    private float height;

    /**
     * Reads 16 bytes from offset through BytesUtils: x first, then y at +4, width at +8 and height
     * at +12. For example, offset 32 uses bytes 32-47, so the buffer must reach offset+16.
     */
    public static DspRectF createFormBuf(byte[] srcBuf, int offset) {
        DspRectF rectF = new DspRectF();
        rectF.x = BytesUtils.recvBufToFloat(srcBuf, offset, 4);
        rectF.y = BytesUtils.recvBufToFloat(srcBuf, offset + 4, 4);
        rectF.width = BytesUtils.recvBufToFloat(srcBuf, offset + 8, 4);
        rectF.height = BytesUtils.recvBufToFloat(srcBuf, offset + 12, 4);
        return rectF;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "DspRectF[x = " + x + ",y = " + y + ",width = " + width + ",height = " + height + "]";
    }
}
