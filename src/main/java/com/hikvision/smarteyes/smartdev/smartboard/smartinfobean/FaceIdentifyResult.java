/*
 * Holds the identification matches for one frame, as up to MAX_FACE_IDENTIFT_NUM FaceIdentifyInfo
 * entries. The binary record is a count integer and a timestamp integer, followed by fixed-size
 * entries that FaceIdentifyInfo parses itself. num is the number of valid entries. infos from
 * createFormBuf is always 30 slots long with nulls after num, so callers must loop to num, not
 * infos.length. faceId is never set from the buffer, only by JSON or the setter.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;
import com.hikvision.smarteyes.smartdev.smartboard.data.FaceIdentifyInfo;
import com.hikvision.smarteyes.utils.BytesUtils;

import java.lang.reflect.Type;

/**
 * 人脸识别结果
 */
public class FaceIdentifyResult extends BaseSmartInfo {
    private final static int MAX_FACE_IDENTIFT_NUM = 30;
    private int num; //识别结果个数
    private long timeStamp;
    private FaceIdentifyInfo[] infos;
    private int faceId;//人脸ID

    /**
     * The count is limited by infos.length and tolerates a null array, because JSON input may
     * leave infos missing or shorter than num.
     */
    @Override
    public String toString() {
        StringBuilder res = new StringBuilder(1024);
        int count = infos == null ? 0 : Math.min(num, infos.length);
        for(int i=0; i<count; ++i) {
            res.append(infos[i]);
        }
        return "FaceIdentifyResult["
                + "(" + super.toString() + ")"
                + "num = " + num
                + ",infos = " + res.toString()
                + ","
                + "]";
    }

    public static FaceIdentifyResult createFormJsonStr(String str) {
        Type type = new TypeToken<FaceIdentifyResult>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(str, type);
    }

    public static FaceIdentifyResult createFormBuf(byte[] buf, int start) {
        FaceIdentifyResult fi = new FaceIdentifyResult();
        fi.dataType = DevCons.FACE_UPLOAD_IDENTIFY_INFO;
        int num = BytesUtils.recvBufToInt2(buf, start, 4);
        fi.timeStamp = BytesUtils.recvBufToInt2(buf, start + 4, 4);
        int offset = start + 8;
        // 每条识别信息占12字节,个数不超过数组容量及缓冲区剩余长度
        int available = Math.max(0, (buf.length - offset) / FaceIdentifyInfo.arraySize);
        fi.num = Math.max(0, Math.min(num, Math.min(MAX_FACE_IDENTIFT_NUM, available)));
        // The array is always allocated at full capacity, even when num is 0.
        fi.infos = new FaceIdentifyInfo[MAX_FACE_IDENTIFT_NUM];
        for(int i=0; i<fi.num; ++i) {
            fi.infos[i] = FaceIdentifyInfo.createFormBuf(buf, offset);
            // 每条识别信息占12字节
            offset += FaceIdentifyInfo.arraySize;
        }
        return fi;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public FaceIdentifyInfo[] getInfos() {
        return infos;
    }

    public void setInfos(FaceIdentifyInfo[] infos) {
        this.infos = infos;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }
}
