/*
 * Parses the fixed 16-byte communication header and provides the byte-order helpers used for it.
 * create reads the big-endian data length at offset 0, the command at offset 0xc and the reserved
 * byte at offset 7. The other layout constants describe the version, checksum and spare fields,
 * which create leaves unread. The static helpers convert between ints and 4-byte arrays in both
 * byte orders, print bytes as hex and turn zero-terminated byte buffers into strings.
 */
package com.hikvision.smarteyes.smartdev.smartboard.stream;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class CommHead {

    private static final String TAG = "CommHead";

    //获取客户端包数据信息
    private int length;         //数据长度
    private int netCmd;         //数据命令
    private int byres1;         // 保留字节(接受检查错误信息)


    public static final int SDK_COMM_HEAD_LENGTH_START = 0x0;
    public static final int SDK_COMM_HEAD_LENGTH_SIZE = 0x4;
    public static final int SDK_COMM_HEAD_IFVER_START = 0x4;
    public static final int SDK_COMM_HEAD_IFVER_SIZE = 0x1;
    public static final int SDK_COMM_HEAD_IPVER_START = 0x5;
    public static final int SDK_COMM_HEAD_IPVER_SIZE = 0x1;
    public static final int SDK_COMM_HEAD_BYRETEX1_START = 0x6;
    public static final int SDK_COMM_HEAD_BYRETEX1_SIZE = 0x1;
    public static final int SDK_COMM_HEAD_BYRES1_START = 0x7;
    public static final int SDK_COMM_HEAD_BYRES1_SIZE = 0x1;
    public static final int SDK_COMM_HEAD_CHECKSUM_START = 0x8;
    public static final int SDK_COMM_HEAD_CHECKSUM_SIZE = 0x4;
    public static final int SDK_COMM_HEAD_NETCMD_START = 0xc;
    public static final int SDK_COMM_HEAD_NETCMD_SIZE = 0x4;


    public static final int FOUR_BYTE_SIZE = 0x4;


    /**
     * Only null and empty input are rejected, and then the fields keep their earlier values; any
     * other array shorter than 16 bytes makes System.arraycopy throw IndexOutOfBoundsException.
     */
    public void create(byte[] data) {

        //数据验证
        if (null == data || data.length == 0) {
            Log.i(TAG, "create: error");
            return;
        }

        length = recvBufToInt2(data, SDK_COMM_HEAD_LENGTH_START, SDK_COMM_HEAD_LENGTH_SIZE);
        netCmd = recvBufToInt2(data, SDK_COMM_HEAD_NETCMD_START, SDK_COMM_HEAD_NETCMD_SIZE);

        byte[] byres1Bytes = new byte[1];
        System.arraycopy(data, SDK_COMM_HEAD_BYRES1_START, byres1Bytes, 0, 1);
        // Masking with 0xff keeps the byte unsigned, so 0xFE is stored as 254, not -2.
        byres1 = byres1Bytes[0] & 0xff;

    }


    //=========================================byte 转换==========================================
    protected int recvBufToInt(byte[] data, int s, int L) {
        byte[] byteLen = new byte[L];
        System.arraycopy(data, s, byteLen, 0, L);
        return byteArrayToInt(byteLen);
    }

    public static int recvBufToInt2(byte[] data, int s, int l) {
        byte[] byteLen = new byte[l];
        System.arraycopy(data, s, byteLen, 0, l);
        return byteArrayToInt2(byteLen);
    }

    /**
     * Little-endian, with src[0] as the lowest byte, so 01 00 00 00 gives 1. A length other than 4
     * returns -1, the same value the bytes FF FF FF FF decode to, so -1 cannot tell bad input from
     * data.
     */
    public static int byteArrayToInt(byte[] src) {
        if (src.length != 4) {
            return -1;
        }

        return ((src[3] & 0xFF)) << 24
            | ((src[2] & 0xFF)) << 16
            | ((src[1] & 0xFF)) << 8
            | ((src[0] & 0xFF));
    }

    /**
     * Big-endian, with src[0] as the highest byte, so 01 00 00 00 gives 16777216; recvBufToInt2
     * and create use this order.
     */
    public static int byteArrayToInt2(byte[] src) {
        if (src.length != 4) {
            return -1;
        }

        return ((src[0] & 0xFF)) << 24
            | ((src[1] & 0xFF)) << 16
            | ((src[2] & 0xFF)) << 8
            | ((src[3] & 0xFF));
    }

    //字节转hex
    protected String recvBufToHexString(byte[] bytes, int s, int l) {
        byte[] sessionB = new byte[l];
        System.arraycopy(bytes, s, sessionB, 0, l);
        return bytesToHexString(sessionB);
    }

    /**
     * Writes the int highest byte first, the order byteArrayToInt2 reads back, so 1 becomes 00 00
     * 00 01.
     */
    public static byte[] htonlIntToByteArray(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    protected byte[] recvBufToByte(byte[] bytes, int s, int l) {
        byte[] byTemp = new byte[l];
        System.arraycopy(bytes, s, byTemp, 0, l);
        return byTemp;
    }

    /**
     * 字节转hex字符串
     */
    public static String bytesToHexString(byte[] src) {
        // Each byte gives two lowercase hex digits, padded with a leading 0, so 0x0A becomes "0a";
        // null or empty input returns null.
        String stmp = "";
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int n = 0; n < src.length; n++) {
            stmp = Integer.toHexString(src[n] & 0xFF);
            if (stmp.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(stmp);
        }
        return stringBuilder.toString();
    }

    /**
     * Decodes as UTF-8 the bytes before the first zero byte, taking at most l bytes; {0x41, 0x42,
     * 0, 0x43} with l = 4 gives "AB". The first loop counts those bytes so the second can copy
     * them into an array of exact size.
     */
    public static String byteArraytoString(byte[] byteArray, int l) {
        int j = 0;
        for (int i = 0; i < byteArray.length; i++) {
            if (i >= l) {
                break;
            }
            if (byteArray[i] != 0) {
                j++;
            } else {
                break;
            }
        }
        byte[] arrayTrim = new byte[j];
        int index = 0;
        for (int i = 0; i < byteArray.length; i++) {

            if (i >= l) {
                break;
            }

            if (byteArray[i] != 0) {
                arrayTrim[index++] = byteArray[i];
            } else {
                break;
            }
        }

        String name = null;
        try {
            // Every Java platform must support UTF-8, so the catch is not reached in practice, and
            // name would stay null only there.
            name = new String(arrayTrim, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return name;
    }

    // little-endian
    public static byte[] intToByteArray(final int integer) {
        byte[] byteArray = new byte[4];
        byteArray[0] = (byte) (integer & 0xFF);
        byteArray[1] = (byte) ((integer >> 8) & 0xFF);
        byteArray[2] = (byte) ((integer >> 16) & 0xFF);
        byteArray[3] = (byte) ((integer >> 24) & 0xFF);
        return byteArray;
    }

    /**
     * Leaves byres1 out and prints the command in hex.
     */
    @Override public String toString() {
        return "CommHead{"
            + " CommHeadCmd=0x" + Integer.toHexString(netCmd) + " , "
            + "dataLen = " + length + " }";
    }


    //get set==========================================================================

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }


    public int getNetCmd() {
        return netCmd;
    }

    public void setNetCmd(int netCmd) {
        this.netCmd = netCmd;
    }

    public int getByres1() {
        return byres1;
    }

    public void setByres1(int byres1) {
        this.byres1 = byres1;
    }

}
