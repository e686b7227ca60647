package com.hikvision.smarteyes.smartdev.data;

/**
 * EventBus event of the face library export: progress in percent, or an error code.
 */
public class DevUsbOutputEvent {
    private int errCode;
    private int process;

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
