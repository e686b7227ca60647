package com.hikvision.smarteyes.smartdev.data;

/**
 * EventBus event: new results of the given type (1 location, 2 capture, ...) can be fetched.
 */
public class SmartDataEvent {
    private int dataType;

    public SmartDataEvent(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }
}
