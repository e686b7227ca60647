/*
 * Collects the outcome of one card-to-face comparison through setters only; its contents are read
 * back only through toString.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.graphics.Bitmap;

import com.hikvision.smarteyes.certface.Record;

/**
 * Result of one card-to-face comparison: similarity, error code, the card's record and the
 * captured face.
 */
public class CertFaceResultData {
    /**
     * -1 stays until setSim runs, so a printed sim of -1 means no similarity was set.
     */
    private float sim = -1;
    private int errCode;
    private Record mRecord;
    private Bitmap capBitmap;

    public void setSim(float sim) {
        this.sim = sim;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setmRecord(Record mRecord) {
        this.mRecord = mRecord;
    }

    public void setCapBitmap(Bitmap capBitmap) {
        this.capBitmap = capBitmap;
    }

    @Override
    public String toString() {
        return "CertFaceResultData{sim=" + sim + ", errCode=" + errCode
                + ", mRecord=" + mRecord + ", capBitmap=" + capBitmap + '}';
    }
}
