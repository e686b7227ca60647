/*
 * Maps a QR code detection JSON string with Gson into a count, a type description and a list of
 * SingleQrInfo entries. Each entry has an id, the decoded text and a HiRect.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import android.os.ParcelFileDescriptor;

import com.google.gson.Gson;

import java.util.List;

/**
 * describe: 获取二维码识别结果.
 */

public class QRCodeDetectResult {

    /**
     * Parsed on its own; nothing here checks that it equals the list's size.
     */
    private int number;
    private String typeDesc;
    /**
     * Filled from the JSON key SingleQrInfo, since Gson matches field names; it is null if that
     * key is absent.
     */
    private List<SingleQrInfo> SingleQrInfo;

    public int getNumber() {
        return number;
    }

    public List<SingleQrInfo> getSingleQrInfo() {
        return SingleQrInfo;
    }

    public static QRCodeDetectResult createFromJsonStr(String jsonStr,
            ParcelFileDescriptor parcelFileDescriptor) {
        Gson gson = new Gson();
        QRCodeDetectResult result = gson.fromJson(jsonStr, QRCodeDetectResult.class);
        return result;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public static class SingleQrInfo {

        private int qrCodeId;
        private String qrInfo;
        /**
         * Read from the key Rect, so renaming the field would stop it being filled.
         */
        private HiRect Rect;

        public int getQrCodeId() {
            return qrCodeId;
        }

        public void setQrCodeId(int qrCodeId) {
            this.qrCodeId = qrCodeId;
        }

        public String getQrInfo() {
            return qrInfo;
        }

        public void setQrInfo(String qrInfo) {
            this.qrInfo = qrInfo;
        }

        public HiRect getRect() {
            return Rect;
        }

        public void setRect(HiRect Rect) {
            this.Rect = Rect;
        }
    }
}
