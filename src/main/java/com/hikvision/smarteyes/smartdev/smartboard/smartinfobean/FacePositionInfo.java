/*
 * Builds a FacePositionInfo from a JSON string with Gson, which fills num, timeStamp and
 * positionInfos by matching field names, and prints them for logging.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.smarteyes.smartdev.smartboard.data.DspPositionInfo;

import java.util.Arrays;

/**
 * WLP_SDK_FACE_POSITION_INFO
 */
public class FacePositionInfo extends BaseSmartInfo {

    /**
     * Json格式结构体
     * "num": 0
     * "timeStamp": 424
     * "positionInfos":[{"flag":1,"top":264,"bottom":311,"left":288,"right":334,"poseAngle":0,"retain":0},
     * {"flag":1,"top":278,"bottom":324,"left":892,"right":937,"poseAngle":0,"retain":0}]
     * <p>
     *  WLP_SDK_MAX_FACE_VCA_RECT         (100)   ///< 最大有效检测目标框数
     */

    //获取到positionInfos的个数。
    private int num;
    private long timeStamp;
    private DspPositionInfo[] positionInfos;
    private static final int MAX_FACE_VCA_RECT_NUM = 100;

    @Override public String toString() {
        return "FacePositionInfo{" +
            super.toString()
            + "num=" + num + ", " + "timeStamp=" + timeStamp + ", positionInfos=" + Arrays.toString(positionInfos)
            + "}";
    }

    public static FacePositionInfo createFormJsonStr(String json) {

        // Fields absent from the JSON keep their defaults, so a missing positionInfos leaves the
        // array null and toString prints null for it; a null json string makes Gson return null
        // instead of an object.
        FacePositionInfo facePositionInfo = new Gson().fromJson(json,
            new TypeToken<FacePositionInfo>() {
            }.getType());

        return facePositionInfo;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Returns the parsed array itself; its length follows the JSON list and is not tied to num.
     */
    public DspPositionInfo[] getPositionInfos() {

        return positionInfos;
    }

    public void setPositionInfos(DspPositionInfo[] positionInfos) {
        this.positionInfos = positionInfos;
    }

}
