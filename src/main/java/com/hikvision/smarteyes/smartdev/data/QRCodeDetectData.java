package com.hikvision.smarteyes.smartdev.data;

import android.graphics.RectF;

/**
 * One detected QR code: its type, its text and its area (0-1 fractions of the frame).
 */
public class QRCodeDetectData {
    private int qrCodeId;
    private String qrInfo;
    private RectF qrRectF;

    public void setQrCodeId(int qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public void setQrInfo(String qrInfo) {
        this.qrInfo = qrInfo;
    }

    public void setQrRectF(RectF qrRectF) {
        this.qrRectF = qrRectF;
    }
}
