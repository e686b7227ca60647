/*
 * Carries one captured face picture. bmpPic is the only field with a getter, and width and height
 * are stored as set rather than taken from the bitmap.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.graphics.Bitmap;

/**
 * One captured face picture with its size.
 */
public class FaceCaptureData {
    private Bitmap bmpPic;
    private int width;
    private int height;

    public Bitmap getBmpPic() {
        return bmpPic;
    }

    public void setBmpPic(Bitmap bmpPic) {
        this.bmpPic = bmpPic;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "FaceCaptureData{bmpPic=" + bmpPic + ", width=" + width + ", height=" + height + '}';
    }
}
