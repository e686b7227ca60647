package com.hikvision.smarteyes.smartdev.smartboard.data;

import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * Absolute time of a stream element: 16 bytes, year, month, day, hour, minute, second and
 * millisecond as 2-byte values, then 2 reserved bytes.
 */
public class DspDateTime {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int millisecond;

    public static DspDateTime createFormBuf(byte[] buff, int offset) {
        DspDateTime time = new DspDateTime();
        time.year = BytesUtils.recvBufToShort(buff, offset, 2);
        time.month = BytesUtils.recvBufToShort(buff, offset + 2, 2);
        time.day = BytesUtils.recvBufToShort(buff, offset + 4, 2);
        time.hour = BytesUtils.recvBufToShort(buff, offset + 6, 2);
        time.minute = BytesUtils.recvBufToShort(buff, offset + 8, 2);
        time.second = BytesUtils.recvBufToShort(buff, offset + 10, 2);
        time.millisecond = BytesUtils.recvBufToShort(buff, offset + 12, 2);
        return time;
    }
}
