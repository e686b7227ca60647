/*
 * Holds one captured face picture plus its metadata, decoded into an Android Bitmap. There are two
 * ways to build it. createFormJsonStr parses JSON metadata and then reads dataLen image bytes from
 * a file descriptor. createFormBuf reads header integers, the image bytes and start/end markers
 * from one binary buffer. sim and temperature start at -1 and keep that value unless the JSON or a
 * setter supplies one, because Gson runs the no-arg constructor and its field initializers first.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;
import com.hikvision.smarteyes.smartdev.smartboard.data.FaceCaptureHeader;
import com.hikvision.smarteyes.utils.BytesUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 抓图信息
 */
public class FaceCapture extends BaseSmartInfo{

    /**
     * Neither factory fills this field from the data; it is set only through JSON or the setter.
     */
    private FaceCaptureHeader faceCaptureHeader; // 抓图图片信息

    private Bitmap facePic;

    private String faceUuid;
    private String thirdUuid;
    private int dataLen;
    private int dataIdx;
    private int width;
    private int height;
    private int faceId;//人脸ID
    private float sim = -1;
    private float temperature = -1;

    /**
     * The JSON must carry a dataLen equal to the number of picture bytes written to the
     * descriptor. readFully blocks until that many bytes arrive. If the stream ends first, it
     * throws EOFException, which is caught below, and facePic stays null. This method takes
     * ownership of pictureFD and always closes it. With a null descriptor, only the JSON fields
     * are returned.
     */
    public static FaceCapture createFormJsonStr(String msg, ParcelFileDescriptor pictureFD) {
        Type type = new TypeToken<FaceCapture>() {}.getType();
        Gson gson = new Gson();
        FaceCapture faceCapture = gson.fromJson(msg, type);
        // 从ParcelFileDescriptor中获取图片
        FileInputStream pictureFIS = null;
        if (pictureFD != null) { // 智能信息的图片
            pictureFIS = new FileInputStream(pictureFD.getFileDescriptor());
            try {
                byte[] facePic = new byte[faceCapture.dataLen];
                // A pipe may deliver the picture in several parts, so read until all of it is in.
                new DataInputStream(pictureFIS).readFully(facePic);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outWidth = faceCapture.width;
                options.outHeight = faceCapture.height;
                // decodeByteArray returns null when the bytes are not a decodable image, so
                // facePic can be null even when no exception was thrown.
                faceCapture.facePic = BitmapFactory.decodeByteArray(facePic, 0, facePic.length, options);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "setPicParcelFileDescriptor erro :" + e.getMessage());
            }
            finally {
                // Each close has its own try block, so a failure closing the stream still lets the
                // descriptor close.
                try {
                    pictureFIS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    pictureFD.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return faceCapture;
    }

    /**
     * Layout from start: dataLen, dataIdx, width, height and the start marker as 4-byte integers
     * at offsets 0, 4, 8, 12 and 16. The image bytes begin at offset 20 and run for dataLen bytes.
     * The end marker is read from the last 4 bytes of the whole buffer, not from just after the
     * image, so this record must end the buffer. For example, with start = 0 and dataLen = 1000,
     * the image occupies bytes 20 to 1019 and a 1024-byte buffer holds the end marker in bytes
     * 1020 to 1023.
     */
    public static FaceCapture createFormBuf(byte[] src, int start) {
        FaceCapture faceCapture = new FaceCapture();
        faceCapture.dataType = DevCons.FACE_UPLOAD_CAPTURE_IMG;
        faceCapture.dataLen = BytesUtils.recvBufToInt2(src, start, 4);
        faceCapture.dataIdx = BytesUtils.recvBufToInt2(src, start + 4, 4);

        faceCapture.width = BytesUtils.recvBufToInt2(src, start + 8, 4);
        faceCapture.height = BytesUtils.recvBufToInt2(src, start + 12, 4);

        int PIC_START = BytesUtils.recvBufToInt2(src, start + 16, 4);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = faceCapture.width;
        options.outHeight = faceCapture.height;
        // The image is decoded before the markers are checked. decodeByteArray throws
        // ArrayIndexOutOfBoundsException when start + 20 + dataLen exceeds src.length, and returns
        // null for bytes it cannot decode.
        faceCapture.facePic = BitmapFactory.decodeByteArray(src, start + 20, faceCapture.dataLen, options);

        int PIC_END = BytesUtils.recvBufToInt2(src, src.length - 4, 4);

        // 校验图片数据的起始与结束标志
        if (PIC_START != DevCons.JPG_PICTURE_START
                || PIC_END != DevCons.JPG_PICTURE_END) {
            Log.i(TAG, "FaceCapture data error,pic start or end error."
                    + "PIC_START = " + Integer.toHexString(PIC_START));
            Log.i(TAG, "FaceCapture data error,pic start or end error."
                    + "PIC_END = " + Integer.toHexString(PIC_END));
        }
        return faceCapture;
    }

    public FaceCaptureHeader getFaceCaptureHeader() {
        return faceCaptureHeader;
    }

    public void setFaceCaptureHeader(FaceCaptureHeader faceCaptureHeader) {
        this.faceCaptureHeader = faceCaptureHeader;
    }

    public Bitmap getFacePic() {
        return facePic;
    }

    public void setFacePic(Bitmap facePic) {
        this.facePic = facePic;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public int getDataIdx() {
        return dataIdx;
    }

    public void setDataIdx(int dataIdx) {
        this.dataIdx = dataIdx;
    }

    public String getFaceUuid() {
        return faceUuid;
    }

    public void setFaceUuid(String faceUuid) {
        this.faceUuid = faceUuid;
    }

    public int getFaceId() {
        return faceId;
    }

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public String getThirdUuid() {
        return thirdUuid;
    }

    public void setThirdUuid(String thirdUuid) {
        this.thirdUuid = thirdUuid;
    }

    public float getSim() {
        return sim;
    }

    public void setSim(float sim) {
        this.sim = sim;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        return "FaceCapture{" +
                "faceCaptureHeader=" + faceCaptureHeader +
                ", facePic=" + facePic +
                ", faceUuid='" + faceUuid + '\'' +
                ", thirdUuid='" + thirdUuid + '\'' +
                ", dataLen=" + dataLen +
                ", dataIdx=" + dataIdx +
                ", width=" + width +
                ", height=" + height +
                ", faceId=" + faceId +
                ", sim=" + sim +
                ", temperature=" + temperature +
                '}';
    }
}
