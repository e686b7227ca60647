package com.hikvision.smarteyes.smartdev.data;

/**
 * A full-frame capture as JPEG, or an error code when it could not be made.
 */
public class FullCaptureData {
    private int seq;
    private byte[] jpgData;
    private int dataWidth;
    private int dataHight;
    private int errCode;

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setJpgData(byte[] jpgData) {
        this.jpgData = jpgData;
    }

    public void setDataWidth(int dataWidth) {
        this.dataWidth = dataWidth;
    }

    public void setDataHight(int dataHight) {
        this.dataHight = dataHight;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
