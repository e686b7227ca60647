package com.hikvision.smarteyes.utils;

import com.hikvision.smarteyes.smartdev.smartboard.stream.CommHead;

/**
 * Byte helpers of the SDK's binary formats, one byte order per format:
 * - byteArrayToInt: the little-endian 4-byte length before a stream packet or a JSON reply of
 *   the face service (CommHead.byteArrayToInt; CommHead.intToByteArray writes it);
 * - intToSendBuffer, recvBufToInt, recvBufToShort: network (big-endian) order, as PfdInfo and the
 *   board's structs (FacePicHeader, FaceDataHeader) write and read back;
 * - recvBufToInt2, recvBufToFloat: the board's results, big-endian (CommHead.recvBufToInt2).
 */
public class BytesUtils {

    public static int byteArrayToInt(byte[] src) {
        return CommHead.byteArrayToInt(src);
    }

    public static int recvBufToInt2(byte[] data, int s, int l) {
        return CommHead.recvBufToInt2(data, s, l);
    }

    /**
     * Reads back what intToSendBuffer wrote: the same big-endian order as recvBufToInt2.
     */
    public static int recvBufToInt(byte[] data, int s, int l) {
        return CommHead.recvBufToInt2(data, s, l);
    }

    public static int recvBufToShort(byte[] data, int s, int l) {
        return ((data[s] & 0xFF) << 8) | (data[s + 1] & 0xFF);
    }

    public static float recvBufToFloat(byte[] data, int s, int l) {
        return Float.intBitsToFloat(recvBufToInt2(data, s, l));
    }

    /**
     * Writes the low len bytes of value big-endian at start; len 1 writes the lowest byte.
     */
    public static void intToSendBuffer(byte[] buf, int value, int start, int len) {
        System.arraycopy(CommHead.htonlIntToByteArray(value), 4 - len, buf, start, len);
    }

    public static int oneByteToInt(byte b) {
        return b & 0xFF;
    }

    /**
     * UTF-8 text of at most l bytes, ending at the first zero byte.
     */
    public static String recvBufToString(byte[] data, int s, int l) {
        byte[] str = new byte[l];
        System.arraycopy(data, s, str, 0, l);
        return CommHead.byteArraytoString(str, l);
    }

    /**
     * Writes the UTF-8 bytes of str at start, cut at the end of buf; null writes nothing.
     */
    public static void stringToSendBuffer(byte[] buf, String str, int start) {
        if (str == null) {
            return;
        }
        byte[] bytes = str.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, buf, start, Math.min(bytes.length, buf.length - start));
    }

    /**
     * The bytes in reverse order (host to network order of one field).
     */
    public static byte[] htonlBytes(byte[] src) {
        byte[] dst = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            dst[i] = src[src.length - 1 - i];
        }
        return dst;
    }
}
