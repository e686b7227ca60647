package com.hikvision.smarteyes.smartdev.smartboard.data;

/**
 * A board rectangle as x, y, width and height (Gson bean, e.g. the Rect of a QR code result).
 */
public class HiRect {
    private float x;
    private float y;
    private float w;
    private float h;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }
}
