/*
 * Holds one gesture recognition result code, read and written through a plain getter and setter.
 */
package com.hikvision.smarteyes.smartdev.data;

public class GestureDetectData {
    /**
     *手势结果：-1：无有效手势，已排除非刻意手势 0：点赞，1：点击 2：1，3：3，：4：sdk未上报
     */
    private int GestureResult;

    public int getGestureResult() {
        return GestureResult;
    }

    public void setGestureResult(int gestureResult) {
        GestureResult = gestureResult;
    }
}
