/*
 * Holds the attributes of one face (age, gender, glasses, expression, mask and more) as small
 * integer codes. It is built either from JSON by Gson or from a binary frame by createFormBuf,
 * which reads fixed offsets. The get…Desc methods turn codes into Chinese labels and return "未知"
 * for any code they do not list. For the JSON path, the field names here, such as age_stage, must
 * match the JSON keys exactly, so renaming a field breaks parsing.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;
import com.hikvision.smarteyes.utils.BytesUtils;

import java.lang.reflect.Type;

/**
 * 属性信息
 * 包括年龄等
 */
public class FaceAttributes extends BaseSmartInfo {
    private int dataIdx; // 智能帧的序号
    private int faceId;  //人脸ID

    /**
     * Timestamp read from the frame. It is separate from the timeMs kept by the base class.
     */
    private long timeStamp;

    private int age; // 年龄数值

    /**
     * 年龄阶段
     */
    private int age_stage;

    /**
     * 性别 0.女 1.男
     */
    private int gender;

    /**
     * 眼镜 0.无眼镜 1.有眼镜 2.墨镜
     */
    private int glass;

    /**
     * 表情 0.中性 1.高兴 2.惊讶 3.害怕 4.厌恶 5.难过 6.愤怒
     */
    private int express;

    /**
     * 种族
     */
    private int race;

    /**
     * 口罩 0.无口罩 1.戴口罩
     */
    private int mask;

    /**
     * 民族
     */
    private int nation;

    /**
     * 是否留胡子
     */
    private int beard;

    /**
     * 是否戴帽子
     */
    private int hat;

    @Override
    public String toString() {
        return "FaceAttributes{" +
                "dataIdx=" + dataIdx +
                ", faceId=" + faceId +
                ", timeStamp=" + timeStamp +
                ", age=" + age +
                ", age_stage=" + age_stage +
                ", gender=" + gender +
                ", glass=" + glass +
                ", express=" + express +
                ", race=" + race +
                ", mask=" + mask +
                ", nation=" + nation +
                ", beard=" + beard +
                ", hat=" + hat +
                '}';
    }

    /**
     * Gson builds the object with the no-arg constructor and then fills matching fields. dataType
     * stays FACE_UPLOAD_INVALID unless the JSON carries a dataType key, whereas createFormBuf
     * always sets it.
     */
    public static FaceAttributes createFormJsonStr(String str) {
        Type type = new TypeToken<FaceAttributes>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(str, type);
    }

    /**
     * Record layout from start: three 4-byte integers (frame index, face id, timestamp) at offsets
     * 0, 4 and 8, then ten single bytes at offsets 12 to 21 in the order age, age_stage, gender,
     * glass, express, race, mask, nation, beard, hat. The record therefore needs 22 bytes. With
     * start = 8, hat comes from src[29]. If fewer bytes remain, the direct src[start + n] indexing
     * throws ArrayIndexOutOfBoundsException.
     */
    public static FaceAttributes createFormBuf(byte[] src, int start) {
        FaceAttributes faceAttributes = new FaceAttributes();
        faceAttributes.dataType = DevCons.FACE_UPLOAD_ATTR_INFO;
        faceAttributes.dataIdx = BytesUtils.recvBufToInt2(src, start, 4);
        faceAttributes.faceId = BytesUtils.recvBufToInt2(src, start + 4, 4);
        // The 4-byte value is read as an int and then widened to long.
        faceAttributes.timeStamp = BytesUtils.recvBufToInt2(src, start + 8, 4);
        faceAttributes.age = BytesUtils.oneByteToInt(src[start + 12]);
        faceAttributes.age_stage = BytesUtils.oneByteToInt(src[start + 13]);
        faceAttributes.gender = BytesUtils.oneByteToInt(src[start + 14]);
        faceAttributes.glass = BytesUtils.oneByteToInt(src[start + 15]);
        faceAttributes.express = BytesUtils.oneByteToInt(src[start + 16]);
        faceAttributes.race = BytesUtils.oneByteToInt(src[start + 17]);
        faceAttributes.mask = BytesUtils.oneByteToInt(src[start + 18]);
        faceAttributes.nation = BytesUtils.oneByteToInt(src[start + 19]);
        faceAttributes.beard = BytesUtils.oneByteToInt(src[start + 20]);
        faceAttributes.hat = BytesUtils.oneByteToInt(src[start + 21]);
        return faceAttributes;
    }

    public int getAge() {
        return age;

    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge_stage() {
        return age_stage;
    }

    public void setAge_stage(int age_stage) {
        this.age_stage = age_stage;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Only 0 and 1 have labels, so codes such as 2 or -1 fall through to "未知".
     */
    public String getGenderDesc() {
        switch (gender) {
            case 0:
                return "女";
            case 1:
                return "男";
        }
        return "未知";
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGlass() {
        return glass;
    }

    /**
     * Code 2 means sunglasses, which is different from 1 (ordinary glasses).
     */
    public String getGlassDesc() {
        switch (glass) {
            case 0:
                return "无眼镜";
            case 1:
                return "有眼镜";
            case 2:
                return "墨镜";
        }
        return "未知";
    }

    public void setGlass(int glass) {
        this.glass = glass;
    }

    public int getExpress() {
        return express;
    }

    /**
     * Codes run from 0 to 6. Anything else, including 7, returns "未知".
     */
    public String getExpressDesc() {
        switch (express) {
            case 0:
                return "中性";
            case 1:
                return "高兴";
            case 2:
                return "惊讶";
            case 3:
                return "害怕";
            case 4:
                return "厌恶";
            case 5:
                return "难过";
            case 6:
                return "愤怒";
        }
        return "未知";
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public int getRace() {
        return race;
    }

    public void setRace(int race) {
        this.race = race;
    }

    public int getMask() {
        return mask;
    }

    public String getMaskDesc() {
        switch (mask) {
            case 0:
                return "无口罩";
            case 1:
                return "戴口罩";
        }
        return "未知";
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getNation() {
        return nation;
    }

    public void setNation(int nation) {
        this.nation = nation;
    }

    public int getBeard() {
        return beard;
    }

    public void setBeard(int beard) {
        this.beard = beard;
    }

    public int getHat() {
        return hat;
    }

    public void setHat(int hat) {
        this.hat = hat;
    }

    public int getDataIdx() {
        return dataIdx;
    }

    public void setDataIdx(int dataIdx) {
        this.dataIdx = dataIdx;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }
}
