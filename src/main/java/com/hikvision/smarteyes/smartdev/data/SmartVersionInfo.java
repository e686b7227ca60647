/*
 * Collects version strings for the app, dsp, bsp parts, camera and sdk, plus a devCapa number and
 * an sdkPw string. It is a plain holder: the strings stay null until set, and devCapa starts at 0.
 */
package com.hikvision.smarteyes.smartdev.data;

public class SmartVersionInfo {

    // 产品能力,目前没用到
    private int devCapa = 0;

    public int getDevCapa() {
        return devCapa;
    }

    public void setDevCapa(int devCapa) {
        this.devCapa = devCapa;
    }

    // APP版本
    private String appVersion;
    // DSP版本
    private String dspVersion;
    /**
     * bspUboot, bspKernel and bspRootfs are set separately; only bspUboot is also returned by
     * getBspVersion.
     */
    private String bspUboot;

    private String bspKernel;

    private String bspRootfs;

    // camera版本
    private String camVersion;

    // sdk版本
    private String sdkVersion;

    private String sdkPw;

    public String getBspUboot() {
        return bspUboot;
    }

    public void setBspUboot(String bspUboot) {
        this.bspUboot = bspUboot;
    }

    public String getBspKernel() {
        return bspKernel;
    }

    public void setBspKernel(String bspKernel) {
        this.bspKernel = bspKernel;
    }

    public String getBspRootfs() {
        return bspRootfs;
    }

    public void setBspRootfs(String bspRootfs) {
        this.bspRootfs = bspRootfs;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDspVersion() {
        return dspVersion;
    }

    public void setDspVersion(String dspVersion) {
        this.dspVersion = dspVersion;
    }

    /**
     * There is no separate bsp field: this returns bspUboot, the same value as getBspUboot, and
     * has no setter of its own.
     */
    public String getBspVersion() {
        return bspUboot;
    }

    public String getCamVersion() {
        return camVersion;
    }

    public void setCamVersion(String camVersion) {
        this.camVersion = camVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkPw() {
        return sdkPw;
    }

    public void setSdkPw(String sdkPw) {
        this.sdkPw = sdkPw;
    }

    /**
     * Lists the seven version strings, printing null for unset ones, and leaves out devCapa and
     * sdkPw.
     */
    @Override
    public String toString() {
        return "SmartVersionInfo{" +
                "appVersion='" + appVersion + '\'' +
                ", dspVersion='" + dspVersion + '\'' +
                ", bspUboot='" + bspUboot + '\'' +
                ", bspKernel='" + bspKernel + '\'' +
                ", bspRootfs='" + bspRootfs + '\'' +
                ", camVersion='" + camVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                '}';
    }
}
