package com.hikvision.smarteyes.smartdev.smartboard.data;

import android.os.ParcelFileDescriptor;

import com.google.gson.Gson;

import java.util.List;

/**
 * describe: 获取移动侦测结果信息.
 */
public class MotionDetectResult {

    private int number;
    /**
     * Capitalised like the siblings' nested keys, because Gson maps JSON keys to field names.
     */
    private List<RectAreaArray> RectAreaArray;

    /**
     * Returns whatever Gson produces; the descriptor is not read here.
     */
    public static MotionDetectResult createFromJsonStr(String jsonStr,
            ParcelFileDescriptor parcelFileDescriptor) {
        return new Gson().fromJson(jsonStr, MotionDetectResult.class);
    }

    public int getNumber() {
        return number;
    }

    public List<RectAreaArray> getRectAreaArray() {
        return RectAreaArray;
    }

    /** One motion area, given by its left-top and right-bottom corners. */
    public static class RectAreaArray {
        private Point LeftTop;
        private Point RightBottom;

        public Point getLeftTop() {
            return LeftTop;
        }

        public Point getRightBottom() {
            return RightBottom;
        }

        public static class Point {
            private float x;
            private float y;

            public float getX() {
                return x;
            }

            public float getY() {
                return y;
            }
        }
    }
}
