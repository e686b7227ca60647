/*
 * Holds a face modelling result: a FacePicHeader parsed from the start of the record, followed by
 * the model bytes. createFormBuf copies every byte from the end of the header to the end of the
 * buffer into faceModel, so the model must be the last thing in the buffer. The JSON path fills
 * the same fields by name through Gson.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;
import com.hikvision.smarteyes.smartdev.smartboard.data.FacePicHeader;

import java.lang.reflect.Type;

public class FaceFeature extends BaseSmartInfo{

    private FacePicHeader facePicHeader;
    private byte[] faceModel;

    @Override
    public String toString() {
        // faceModel is a byte array, so concatenation prints its type and identity hash rather
        // than its contents.
        return "FaceFeature["
                + "(" + super.toString() + ")"
                + "facePicHeader = " + facePicHeader
                + ",faceModel = " + faceModel
                + ","
                + "]";
    }

    public static FaceFeature createFormJsonStr(String str) {
        Type type = new TypeToken<FaceFeature>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(str, type);
    }

    public static FaceFeature createFormBuf(byte[] buf, int start) {
        FaceFeature ff = new FaceFeature();
        ff.dataType = DevCons.FACE_UPLOAD_FEATURE_INFO;
        ff.facePicHeader = FacePicHeader.createFormBuf(buf, start);
        // 图片头长度为80字节,其后为人脸模型数据
        int offset = start + FacePicHeader.arraySize;
        // The length runs to the end of the buffer. For example, with a 600-byte buffer, start = 8
        // and an 80-byte header, the model is bytes 88 to 599, which is 512 bytes. When the result
        // is zero or negative, faceModel stays null and is only logged.
        int faceModelLen = buf.length - offset;
        if (faceModelLen > 0) {
            ff.faceModel = new byte[faceModelLen];
            System.arraycopy(buf, offset, ff.faceModel, 0, faceModelLen);
        }else{
            Log.i(TAG,"createFormBuf: model failed. len is 0.");
        }
        return ff;
    }

    public FacePicHeader getFacePicHeader() {
        return facePicHeader;
    }

    public void setFacePicHeader(FacePicHeader facePicHeader) {
        this.facePicHeader = facePicHeader;
    }

    public byte[] getFaceModel() {
        return faceModel;
    }

    public void setFaceModel(byte[] faceModel) {
        this.faceModel = faceModel;
    }
}
