/*
 * Turns a JSON compare result into an object and, when a file descriptor comes with it, attaches
 * the picture bytes read from that descriptor. The JSON has to be parsed first, because the two
 * picture lengths it carries decide whether and how much to read. hasValidPicLen checks those
 * lengths against each other and against the file size. readFully then pulls exactly their sum
 * into one buffer, which is split in two: card bytes go to the record as raw bytes and as a
 * decoded bitmap, and capture bytes go to faceCertInfo.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.smarteyes.certface.Record;
import com.hikvision.smarteyes.utils.log.DFLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * describe: 人证对比结果（包含长区图像文件打开句柄）.
 */

public class FaceCertCompareResult {
    private final static String TAG = "FaceCertCompareResult";

    private int errCode;
    /**
     * Filled from JSON by Gson and otherwise only shown by toString.
     */
    private float sim;

    /**
     * Byte counts of the two pictures in the descriptor. Card bytes come first, so cardPicLen is
     * also the offset of the capture bytes. No read happens unless neither is negative and their
     * sum is above zero.
     */
    private int cardPicLen;
    private int capPicLen;

    /**
     * Receives the card picture; when it is null, the card bytes are still read but dropped.
     */
    private Record record;
    /**
     * Receives the raw capture bytes, which are not decoded into a bitmap.
     */
    private FaceCertInfo faceCertInfo;

    /**
     * Parses the JSON with Gson. When a descriptor is given and the lengths pass hasValidPicLen,
     * it then reads the picture bytes from that descriptor: the card picture first, the capture
     * picture right after it. The stream and the descriptor are both closed once that read has
     * been tried; a descriptor with no picture to read is closed as well.
     */
    public static FaceCertCompareResult createFormJsonStr(final String jsonStr,
            final ParcelFileDescriptor parcelFileDescriptor) {
        Gson gson = new Gson();
        // A key missing from the JSON leaves its field at 0 or null, so absent lengths mean no
        // picture is read.
        FaceCertCompareResult result = gson.fromJson(jsonStr,
                new TypeToken<FaceCertCompareResult>() {
                }.getType());

        Log.i(TAG, "createFormJsonStr: result = " + result);
        if (null != parcelFileDescriptor && hasValidPicLen(result, parcelFileDescriptor)) {

            // Reading starts at the descriptor's current position, so the card bytes must begin
            // there.
            FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            try {
                // card picture data followed by capture picture data
                byte[] fullBuff = readFully(inputStream, result.cardPicLen + result.capPicLen);
                // offset walks the single buffer: with cardPicLen 30000 and capPicLen 20000, the
                // card is bytes 0 to 29999 and the capture starts at 30000.
                int offset = 0;
                if (result.cardPicLen > 0) {
                    byte[] cardPicData = new byte[result.cardPicLen];
                    System.arraycopy(fullBuff,
                            offset,
                            cardPicData,
                            0,
                            cardPicData.length);
                    offset += result.cardPicLen;
                    Log.i(TAG, "createFormJsonStr: cardPicData len = "+cardPicData.length);
                    // decodeByteArray returns null for bytes it cannot decode; that null is stored
                    // as the card bitmap while the raw bytes are still kept.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(cardPicData, 0, cardPicData.length);
                    if (null != result.record) {
                        result.record.setCardBitmap(bitmap);
                        result.record.setCardImgData(cardPicData);
                    }
                }

                if (result.capPicLen > 0) {
                    byte[] capPicData = new byte[result.capPicLen];
                    System.arraycopy(fullBuff,
                            offset,
                            capPicData,
                            0,
                            capPicData.length);

                    if (null != result.faceCertInfo) {
                        result.faceCertInfo.setPicData(capPicData);
                    }
                }
                Log.i(TAG, "createFormJsonStr: decodeBitmap succ.result = "+result);
            } catch (IOException e) {
                e.printStackTrace();
                DFLog.e(TAG, "setPicParcelFileDescriptor erro :" + e.getMessage());
            } finally {
                // The stream and the descriptor are closed here whether the read worked or not;
                // once passed in, the descriptor is closed by this method on every path.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (null != parcelFileDescriptor) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Accepts the lengths only if neither is negative, their sum is positive and fits in an int,
     * and the sum does not pass the descriptor's size when that size is known. The sum is taken as
     * a long so large lengths cannot wrap: 1500000000 + 1500000000 gives 3000000000, above
     * Integer.MAX_VALUE, and is rejected instead of turning negative.
     */
    private static boolean hasValidPicLen(FaceCertCompareResult result,
            ParcelFileDescriptor parcelFileDescriptor) {
        if (result.cardPicLen < 0 || result.capPicLen < 0) {
            DFLog.e(TAG, "invalid picture length: " + result.cardPicLen + ", " + result.capPicLen);
            return false;
        }
        long total = (long) result.cardPicLen + result.capPicLen;
        if (total <= 0 || total > Integer.MAX_VALUE) {
            return false;
        }
        // getStatSize gives -1 when the size is unknown, and then this check is skipped. Example:
        // a total of 50000 against a 40000-byte file is rejected.
        long statSize = parcelFileDescriptor.getStatSize();
        if (statSize >= 0 && total > statSize) {
            DFLog.e(TAG, "picture length exceeds file size: " + total + " > " + statSize);
            return false;
        }
        return true;
    }

    /**
     * Returns exactly length bytes. It loops because one read may return fewer than asked; if the
     * stream ends first, it throws IOException stating how many bytes arrived.
     */
    private static byte[] readFully(InputStream inputStream, int length) throws IOException {
        // Starting capacity is capped at 64 KiB and grows as data arrives, so a large declared
        // length is not allocated in full before any bytes exist.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 64 * 1024));
        byte[] chunk = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int n = inputStream.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new IOException("unexpected end of picture data: " + (length - remaining) + "/" + length);
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getCardPicLen() {
        return cardPicLen;
    }

    public void setCardPicLen(int cardPicLen) {
        this.cardPicLen = cardPicLen;
    }

    public int getCapPicLen() {
        return capPicLen;
    }

    public void setCapPicLen(int capPicLen) {
        this.capPicLen = capPicLen;
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public FaceCertInfo getFaceCertInfo() {
        return faceCertInfo;
    }

    public void setFaceCertInfo(FaceCertInfo faceCertInfo) {
        this.faceCertInfo = faceCertInfo;
    }

    @Override
    public String toString() {
        return "FaceCertCompareResult{" +
                "errCode=" + errCode +
                ", sim=" + sim +
                ", cardPicLen=" + cardPicLen +
                ", capPicLen=" + capPicLen +
                ", record=" + record +
                ", faceCertInfo=" + faceCertInfo +
                '}';
    }
}
