package com.hikvision.smarteyes.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the SDK's device status events on the default EventBus.
 */
public class SdkEventUtil {

    /**
     * statusType: 2 upgrade, 4 download; value: the progress, or the end code the sender
     * chose (e.g. 1010 success, 1011 failure).
     */
    public static void sendDevStatusEvent(int statusType, int value) {
        EventBus.getDefault().post(new DevStatusEvent(statusType, value));
    }

    public static class DevStatusEvent {
        private final int statusType;
        private final int value;

        public DevStatusEvent(int statusType, int value) {
            this.statusType = statusType;
            this.value = value;
        }

        public int getStatusType() {
            return statusType;
        }

        public int getValue() {
            return value;
        }
    }
}
