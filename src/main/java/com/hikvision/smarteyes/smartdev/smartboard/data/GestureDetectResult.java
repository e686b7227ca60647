/*
 * Maps a gesture detection JSON string onto this class with Gson; the nested DetectResultBean
 * carries the integer result.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import android.os.ParcelFileDescriptor;

import com.google.gson.Gson;

/**
 * describe: 获取手势识别结果信息.
 */

public class GestureDetectResult {

    private String typeDesc;
    /**
     * Gson matches JSON keys to field names, so this field has to keep the name DetectResult,
     * capitalised as the key appears in the JSON.
     */
    private DetectResultBean DetectResult;

    public static GestureDetectResult createFromJsonStr(String jsonStr,
            ParcelFileDescriptor parcelFileDescriptor) {
        Gson gson = new Gson();
        // Gson returns null for a null or empty string; keys missing from the JSON leave their
        // fields null or 0.
        GestureDetectResult result = gson.fromJson(jsonStr, GestureDetectResult.class);
        return result;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public DetectResultBean getDetectResult() {
        return DetectResult;
    }

    public void setDetectResult(DetectResultBean DetectResult) {
        this.DetectResult = DetectResult;
    }

    public static class DetectResultBean {

        /**
         * Same key name as the outer field, but here it holds the integer result inside the nested
         * object.
         */
        private int DetectResult;

        public int getDetectResult() {
            return DetectResult;
        }

        public void setDetectResult(int DetectResult) {
            this.DetectResult = DetectResult;
        }
    }
}
