/*
 * Holds detection results for several faces as parallel arrays, one index per face, with
 * nFaceTargetNum counting the leading entries in use; the default constructor gives 30 slots. As a
 * Parcelable it writes the count and then all sixteen arrays in a fixed order, which the Parcel
 * constructor reads back in the same order. getRectDataList turns the used entries into per-face
 * RectData objects, and setRectDataList copies such objects back into the arrays.
 */
package com.hikvision.smarteyes.smartdev.android;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FACE_RECT_KEYLANDMARK_DATA implements Parcelable {

    /**
     * Bounds the loops in getRectDataList and print, so it must not exceed any array's length: 30
     * after the default constructor, whatever the parcel held after unparceling.
     */
    public int nFaceTargetNum;
    public float[] fXLeftFR;// 人脸区域的左上角X坐标[0,1]
    public float[] fYTopFR;// 人脸区域的左上角Y坐标[0,1]
    public float[] fWidthFR;// 人脸区域的宽度[0,1]
    public float[] fHeightFR;// 人脸区域的高度[0,1]
    public float[] fBoxConfidene;// 人脸检测得到的人脸分数
    public int[] nOrientation; // 旋转角

    public float[] fLeftEyeX;// 左眼X坐标[0,1]
    public float[] fLeftEyeY;// 左眼Y坐标[0,1]
    public float[] fRightEyeX;// 右眼X坐标[0,1]
    public float[] fRightEyeY;// 右眼Y坐标[0,1]
    public float[] fNoseTipX;// 鼻尖X坐标[0,1]
    public float[] fNoseTipY;// 鼻尖Y坐标[0,1]
    public float[] fLeftMouseX;// 左嘴角X坐标[0,1]
    public float[] fLeftMouseY;// 左嘴角Y坐标[0,1]
    public float[] fRightMouseX;// 右嘴角X坐标[0,1]
    public float[] fRightMouseY;// 右嘴角Y坐标[0,1]

    /**
     * One list reused by every getRectDataList call, so a list returned earlier is cleared and
     * refilled by the next call.
     */
    private List<RectData> list;

    /**
     * Builds one RectData per valid face, anew on each call. nFaceTargetNum must not exceed the
     * length of any array, or indexing throws.
     */
    public List<RectData> getRectDataList(){
        if(list == null){
            list = new ArrayList<>();
        }
        list.clear();
        for (int i = 0; i < nFaceTargetNum; i++) {
            RectData data = new RectData();
            data.fXLeftFR = fXLeftFR[i];
            data.fYTopFR = fYTopFR[i];
            data.fWidthFR = fWidthFR[i];
            data.fHeightFR = fHeightFR[i];
            data.fBoxConfidene = fBoxConfidene[i];
            data.nOrientation = nOrientation[i];
            data.fLeftEyeX = fLeftEyeX[i];
            data.fLeftEyeY = fLeftEyeY[i];
            data.fRightEyeX = fRightEyeX[i];
            data.fRightEyeY = fRightEyeY[i];
            data.fNoseTipX = fNoseTipX[i];
            data.fNoseTipY = fNoseTipY[i];
            data.fLeftMouseX = fLeftMouseX[i];
            data.fLeftMouseY = fLeftMouseY[i];
            data.fRightMouseX = fRightMouseX[i];
            data.fRightMouseY = fRightMouseY[i];
            list.add(data);
        }
        return list;
    }

    /**
     * A null list changes nothing. A list longer than the arrays throws
     * ArrayIndexOutOfBoundsException after nFaceTargetNum is already set. Slots past the list's
     * size keep old values: filling 2 faces after 5 leaves indices 2 to 4 stale, hidden by the
     * count but still written to a parcel.
     */
    public void setRectDataList(List<RectData> list){
        if(list != null){
            nFaceTargetNum = list.size();
            // fill data
            for (int i = 0; i < list.size(); i++) {
                RectData data = list.get(i);
                fXLeftFR[i] = data.fXLeftFR;
                fYTopFR[i] = data.fYTopFR;
                fWidthFR[i] = data.fWidthFR;
                fHeightFR[i] = data.fHeightFR;
                fBoxConfidene[i] = data.fBoxConfidene;
                nOrientation[i]  = data.nOrientation;
                fLeftEyeX[i] = data.fLeftEyeX;
                fLeftEyeY[i] = data.fLeftEyeY;
                fRightEyeX[i] = data.fRightEyeX;
                fRightEyeY[i] = data.fRightEyeY;
                fNoseTipX[i] = data.fNoseTipX;
                fNoseTipY[i] = data.fNoseTipY;
                fLeftMouseX[i] = data.fLeftMouseX;
                fLeftMouseY[i] = data.fLeftMouseY;
                fRightMouseX[i] = data.fRightMouseX;
                fRightMouseY[i] = data.fRightMouseY;
            }
        }
    }

    /**
     * Every array gets 30 slots, so at most 30 faces fit before setRectDataList or direct writes
     * run past the end.
     */
    public FACE_RECT_KEYLANDMARK_DATA(){
        nFaceTargetNum = 0;
        fXLeftFR = new float[30];
        fYTopFR = new float[30];
        fWidthFR = new float[30];
        fHeightFR = new float[30];
        fBoxConfidene = new float[30];
        nOrientation = new int[30];

        fLeftEyeX = new float[30];// 左眼X坐标[0,1]
        fLeftEyeY = new float[30];// 左眼Y坐标[0,1]
        fRightEyeX = new float[30];// 右眼X坐标[0,1]
        fRightEyeY = new float[30];// 右眼Y坐标[0,1]
        fNoseTipX = new float[30];// 鼻尖X坐标[0,1]
        fNoseTipY = new float[30];// 鼻尖Y坐标[0,1]
        fLeftMouseX = new float[30];// 左嘴角X坐标[0,1]
        fLeftMouseY = new float[30];// 左嘴角Y坐标[0,1]
        fRightMouseX = new float[30];// 右嘴角X坐标[0,1]
        fRightMouseY = new float[30];// 右嘴角Y坐标[0,1]
    }

    /**
     * Reads must follow writeToParcel's order exactly, count first and then the sixteen arrays;
     * array lengths come from the parcel, and an array written as null comes back as null.
     */
    protected FACE_RECT_KEYLANDMARK_DATA(Parcel in) {
        nFaceTargetNum = in.readInt();
        fXLeftFR = in.createFloatArray();
        fYTopFR = in.createFloatArray();
        fWidthFR = in.createFloatArray();
        fHeightFR = in.createFloatArray();
        fBoxConfidene = in.createFloatArray();
        nOrientation = in.createIntArray();
        fLeftEyeX = in.createFloatArray();
        fLeftEyeY = in.createFloatArray();
        fRightEyeX = in.createFloatArray();
        fRightEyeY = in.createFloatArray();
        fNoseTipX = in.createFloatArray();
        fNoseTipY = in.createFloatArray();
        fLeftMouseX = in.createFloatArray();
        fLeftMouseY = in.createFloatArray();
        fRightMouseX = in.createFloatArray();
        fRightMouseY = in.createFloatArray();
    }

    /**
     * Logs one line per used face, each repeating the count; nothing is logged when the count is
     * 0.
     */
    public void print(String tag){
        int i=0;
        for ( i = 0; i < nFaceTargetNum; i++)
        {
            String info = "";
            info += "[nFaceTargetNum = " + nFaceTargetNum + ",";
            info += "fXLeftFR = " + fXLeftFR[i] + ",";
            info += "fYTopFR = " + fYTopFR[i] + ",";
            info += "fWidthFR = " + fWidthFR[i] + ",";
            info += "fHeightFR = " + fHeightFR[i] + ",";
            info += "fBoxConfidene = " + fBoxConfidene[i] + ",";
            info += "nOrientation = " + nOrientation[i] + ",";
            info += "fLeftEyeX = " + fLeftEyeX[i] + ",";
            info += "fLeftEyeY = " + fLeftEyeY[i] + ",";
            info += "fRightEyeX = " + fRightEyeX[i] + ",";
            info += "fRightEyeY = " + fRightEyeY[i] + ",";
            info += "fNoseTipX = " + fNoseTipX[i] + ",";
            info += "fNoseTipY = " + fNoseTipY[i] + ",";
            info += "fLeftMouseX = " + fLeftMouseX[i] + ",";
            info += "fLeftMouseY = " + fLeftMouseY[i] + ",";
            info += "fRightMouseX = " + fRightMouseX[i] + ",";
            info += "fRightMouseY = " + fRightMouseY[i] + ",";
            Log.i(tag,"FACE_RECT_KEYLANDMARK_DATA " + i + " = " + info);
        }
    }

    /**
     * Android's unparceling looks up this static CREATOR field to rebuild objects through the
     * Parcel constructor.
     */
    public static final Creator<FACE_RECT_KEYLANDMARK_DATA> CREATOR = new Creator<FACE_RECT_KEYLANDMARK_DATA>() {
        @Override
        public FACE_RECT_KEYLANDMARK_DATA createFromParcel(Parcel in) {
            return new FACE_RECT_KEYLANDMARK_DATA(in);
        }

        @Override
        public FACE_RECT_KEYLANDMARK_DATA[] newArray(int size) {
            return new FACE_RECT_KEYLANDMARK_DATA[size];
        }
    };

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes whole arrays, unused slots included, so after the default constructor each array
     * carries 30 entries whatever the count.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nFaceTargetNum);
        dest.writeFloatArray(fXLeftFR);
        dest.writeFloatArray(fYTopFR);
        dest.writeFloatArray(fWidthFR);
        dest.writeFloatArray(fHeightFR);
        dest.writeFloatArray(fBoxConfidene);
        dest.writeIntArray(nOrientation);
        dest.writeFloatArray(fLeftEyeX);
        dest.writeFloatArray(fLeftEyeY);
        dest.writeFloatArray(fRightEyeX);
        dest.writeFloatArray(fRightEyeY);
        dest.writeFloatArray(fNoseTipX);
        dest.writeFloatArray(fNoseTipY);
        dest.writeFloatArray(fLeftMouseX);
        dest.writeFloatArray(fLeftMouseY);
        dest.writeFloatArray(fRightMouseX);
        dest.writeFloatArray(fRightMouseY);
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the
     * FACE_RECT_KEYLANDMARK_DATA that created it; with no access modifier, it can be named only
     * inside this package.
     */
    class RectData{
        public float fXLeftFR;// 人脸区域的左上角X坐标[0,1]
        public float fYTopFR;// 人脸区域的左上角Y坐标[0,1]
        public float fWidthFR;// 人脸区域的宽度[0,1]
        public float fHeightFR;// 人脸区域的高度[0,1]
        public float fBoxConfidene;// 人脸检测得到的人脸分数
        public int nOrientation; // 旋转角

        public float fLeftEyeX;// 左眼X坐标[0,1]
        public float fLeftEyeY;// 左眼Y坐标[0,1]
        public float fRightEyeX;// 右眼X坐标[0,1]
        public float fRightEyeY;// 右眼Y坐标[0,1]
        public float fNoseTipX;// 鼻尖X坐标[0,1]
        public float fNoseTipY;// 鼻尖Y坐标[0,1]
        public float fLeftMouseX;// 左嘴角X坐标[0,1]
        public float fLeftMouseY;// 左嘴角Y坐标[0,1]
        public float fRightMouseX;// 右嘴角X坐标[0,1]
        public float fRightMouseY;// 右嘴角Y坐标[0,1]
    }
}
