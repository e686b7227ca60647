package com.hikvision.smarteyes.smartdev;

/**
 * Smart-data callback; when set it takes the place of the SmartDataEvent post. type says which
 * result queue has new data.
 */
public interface ISmartDataMsg {
    void onSmartDataMsg(int type);
}
