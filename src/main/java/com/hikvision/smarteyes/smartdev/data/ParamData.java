/*
 * Carries one parameter update: a type code, a face-detection source code, a face-picture report
 * switch that defaults to off, and IPC connection details. Each field is a plain settable value,
 * with no checks linking the fields to each other or to the type code.
 */
package com.hikvision.smarteyes.smartdev.data;

import com.hikvision.smarteyes.smartdev.smartboard.stream.IpcBean;

public class ParamData {
    /**
     * 参数类型 0-图像安全设置，1-人脸参数，2-夜视白天模式，3-ipc接入
     */
    private int paramType;
    /**
     * 人脸检测源，0表示手机摄像头，1表示ipc接入
     */
    private int dataSrcParam;
    /**
     *是否打开人脸图片上报，true表示打开
     */
    private boolean facePicSwitch = false;
    /**
     * ipc的详细信息
     */
    private IpcBean ipcBean;

    public int getParamType() {
        return paramType;
    }

    public void setParamType(int paramType) {
        this.paramType = paramType;
    }

    public int getDataSrcParam() {
        return dataSrcParam;
    }

    public void setDataSrcParam(int dataSrcParam) {
        this.dataSrcParam = dataSrcParam;
    }

    public boolean isFacePicSwitch() {
        return facePicSwitch;
    }

    public void setFacePicSwitch(boolean facePicSwitch) {
        this.facePicSwitch = facePicSwitch;
    }

    public IpcBean getIpcBean() {
        return ipcBean;
    }

    public void setIpcBean(IpcBean ipcBean) {
        this.ipcBean = ipcBean;
    }
}
