/*
 * Packs a face record into, and parses it from, a byte frame: a 12-byte header of three 4-byte
 * ints (status, data type, body length) handled by BytesUtils, then a body. createPfdData builds
 * the frame from this object's fields, and readPfdData reads one from a ParcelFileDescriptor
 * through readPfdHeader and fills those same fields. Type 2 bodies hold a JSON-serialized FaceInfo
 * and a picture, and type 4 adds model bytes. Reading closes the descriptor.
 */
package com.hikvision.smarteyes.facelib;

import android.os.ParcelFileDescriptor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.smarteyes.utils.BytesUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * <strong>SDK自定义登记方法读取信息</strong>
 */

public class PfdInfo {
    /**
     * Types 1 and 3 never get a body: with status 0, createPfdData returns null for them, and
     * readPfdData parses nothing.
     */
    private static final int DATA_TYPE_1 = 1;
    private static final int DATA_TYPE_2 = 2; // JSON + 图片数据
    private static final int DATA_TYPE_3 = 3;
    private static final int DATA_TYPE_4 = 4; // JSON + 图片数据 + 模型数据

    /**
     * Body length without the 12-byte header; createPfdData sets it for types 2 and 4, and
     * readPfdHeader sets it from bytes 8 to 11.
     */
    private int dataLen = 0;
    private int dataType;
    /**
     * 返回结果值
     *    0：成功，后面带有数据
     *    -1：失败
     * */
    private int statusCode;

    /**
     * Filled by readPfdData or the setters; createPfdData returns null if any one its data type
     * needs is null.
     */
    FaceInfo cloudFaceInfo;
    byte[] picData;
    byte[] modelData;

    public PfdInfo(int statusCode, int dataType) {
        this.statusCode = statusCode;
        this.dataType = dataType;
    }

    /**
     * A non-zero status returns only the 12-byte header, whose length slot at bytes 8 to 11 stays
     * zero. Otherwise the header and body share one array, so body offsets here start at 12.
     */
    public byte[] createPfdData(){
        int tlen = 4 * 3;
        byte[] header = new byte[tlen];
        BytesUtils.intToSendBuffer(header, statusCode, 0, 4);
        BytesUtils.intToSendBuffer(header, dataType, 4, 4);
        if (statusCode != 0)
            return header;
        byte[] jsonBytes;
        byte[] desData;
        switch (dataType) {
            case DATA_TYPE_1:
                jsonBytes = null;
                break;
            case DATA_TYPE_2:
                if (cloudFaceInfo==null || picData==null){
                    jsonBytes=null;
                    break;
                }
                jsonBytes = new Gson().toJson(cloudFaceInfo).getBytes();
                // Example: 100 JSON bytes and 2000 picture bytes give tlen 12 + 100 + 8 + 2000 =
                // 2120 and dataLen 2108; the lengths sit at 12 and 16, the JSON at 20 to 119 and
                // the picture at 120 to 2119.
                tlen += jsonBytes.length + 8 + picData.length;
                desData = new byte[tlen];
                dataLen = tlen - header.length;
                BytesUtils.intToSendBuffer(desData,jsonBytes.length,12, 4);
                BytesUtils.intToSendBuffer(desData,picData.length,16, 4);
                System.arraycopy(jsonBytes,0,desData,20,jsonBytes.length);
                System.arraycopy(picData,0,desData,20+jsonBytes.length,picData.length);
                // The header's length slot is filled only once dataLen is known, and the header is
                // copied in last, over bytes 0 to 11 that were still empty.
                BytesUtils.intToSendBuffer(header, dataLen, 8, 4);
                System.arraycopy(header, 0, desData, 0, header.length);
                return desData;
            case DATA_TYPE_3:
                jsonBytes = null;
                break;
            case DATA_TYPE_4:
                if (cloudFaceInfo==null || picData==null || modelData==null){
                    jsonBytes=null;
                    break;
                }
                jsonBytes = new Gson().toJson(cloudFaceInfo).getBytes();
                // Example: JSON 100, picture 2000 and model 512 give tlen 12 + 100 + 12 + 2000 +
                // 512 = 2636 and dataLen 2624; the three lengths sit at 12, 16 and 20, and the
                // JSON starts at 24.
                tlen += jsonBytes.length + 12 + picData.length + modelData.length;
                desData = new byte[tlen];
                dataLen = tlen - header.length;
                BytesUtils.intToSendBuffer(desData,jsonBytes.length,12, 4);
                BytesUtils.intToSendBuffer(desData,picData.length,16, 4);
                BytesUtils.intToSendBuffer(desData,modelData.length,20,4);
                System.arraycopy(jsonBytes,0,desData,24,jsonBytes.length);
                System.arraycopy(picData,0,desData,24+jsonBytes.length,picData.length);
                System.arraycopy(modelData,0,desData,24+jsonBytes.length+picData.length,modelData.length);
                BytesUtils.intToSendBuffer(header, dataLen, 8, 4);
                System.arraycopy(header, 0, desData, 0, header.length);
                return desData;
            default:
                jsonBytes = null;
        }
        return null;
    }

    /**
     * Offsets count from the start of the body, which readPfdHeader returns without the header, so
     * the first length is at 0 rather than 12. If a declared length does not fit, the fields keep
     * their earlier values.
     */
    public void readPfdData(ParcelFileDescriptor pfd){
        byte[] body = readPfdHeader(pfd);
        if (body == null) {
            return;
        }
        Gson gson = new Gson();
        int offset = 0;
        switch (dataType){
            case DATA_TYPE_1:
                break;

            case DATA_TYPE_2:
                if (!fits(body, 0, 8)) {
                    break;
                }
                int jsonLen = BytesUtils.recvBufToInt(body, offset, 4);
                offset += 4;
                int picLen = BytesUtils.recvBufToInt(body, offset, 4);
                offset += 4;
                // readPfdHeader may return fewer than dataLen bytes when the stream ends early, so
                // each segment is checked against the body actually received before copying.
                if (!fits(body, offset, jsonLen) || !fits(body, offset + jsonLen, picLen)) {
                    break;
                }

                byte[] jsonBytes = new byte[jsonLen];
                System.arraycopy(body, offset, jsonBytes, 0, jsonLen);
                // Decodes with the platform default charset, the same one getBytes uses in
                // createPfdData.
                cloudFaceInfo = gson.fromJson(new String(jsonBytes), new TypeToken<FaceInfo>() {}.getType());

                offset += jsonLen;
                picData = new byte[picLen];
                System.arraycopy(body, offset, picData, 0, picLen);
                break;
            case DATA_TYPE_3:
                break;
            case DATA_TYPE_4: {
                if (!fits(body, 0, 12)) {
                    break;
                }
                // jsonLen and picLen were declared in the DATA_TYPE_2 case; all cases share one
                // switch scope.
                jsonLen = BytesUtils.recvBufToInt(body, offset, 4);
                offset += 4;
                picLen = BytesUtils.recvBufToInt(body, offset, 4);
                offset += 4;
                int modelLen = BytesUtils.recvBufToInt(body, offset, 4);
                offset += 4;
                if (!fits(body, offset, jsonLen)
                        || !fits(body, offset + jsonLen, picLen)
                        || !fits(body, offset + jsonLen + picLen, modelLen)) {
                    break;
                }

                jsonBytes = new byte[jsonLen];
                System.arraycopy(body, offset, jsonBytes, 0, jsonLen);
                cloudFaceInfo = gson.fromJson(new String(jsonBytes), new TypeToken<FaceInfo>() {}.getType());

                offset += jsonLen;
                picData = new byte[picLen];
                System.arraycopy(body, offset, picData, 0, picLen);

                offset += picLen;
                modelData = new byte[modelLen];
                System.arraycopy(body, offset, modelData, 0, modelLen);
            }
            break;
        }
    }

    /**
     * The sum is taken as long so it cannot wrap: in int, 2,000,000,000 + 2,000,000,000 would turn
     * negative and pass the check.
     */
    private static boolean fits(byte[] buf, int offset, int len) {
        return offset >= 0 && len >= 0 && (long) offset + len <= buf.length;
    }

    /**
     * Returns the body, or null on IOException (a stream that ends within the header included),
     * non-zero status or negative dataLen. statusCode stays -1 if reading throws before the
     * header is parsed.
     */
    private byte[] readPfdHeader(ParcelFileDescriptor pfd){
        FileInputStream fInputStream = new FileInputStream(pfd.getFileDescriptor());
        byte[] body = null;
        statusCode = -1; // 初始化错误
        try {
            int tlen = 12;
            byte[] header = new byte[tlen];
            // DataInputStream adds no buffering, so the body reads below continue on fInputStream
            // exactly at byte 12.
            new DataInputStream(fInputStream).readFully(header, 0, tlen);
            statusCode = BytesUtils.recvBufToInt(header, 0, 4);
            dataType = BytesUtils.recvBufToInt(header, 4, 4);
            dataLen = BytesUtils.recvBufToInt(header, 8, 4);
            tlen = dataLen;
            // A non-zero status leaves body null, so readPfdData stops without parsing even if
            // bytes follow.
            if (statusCode == 0) {
                if (tlen < 0) {
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int remaining = tlen;
                // Reads chunks of at most 4096 bytes until dataLen bytes arrive or the stream
                // ends; a short stream yields a shorter body, not an error.
                while (remaining > 0) {
                    int n = fInputStream.read(buf, 0, Math.min(buf.length, remaining));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    remaining -= n;
                }
                body = out.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Separate try blocks let the descriptor close even if closing the stream fails.
            try {
                fInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    @Override
    public String toString() {
        return "PfdInfo{" +
                "cloudFaceInfo=" + cloudFaceInfo +
                ", picData=" + picData +
                ", modelData=" + modelData +
                '}';
    }

    public FaceInfo getCloudFaceInfo() {
        return cloudFaceInfo;
    }

    public void setCloudFaceInfo(FaceInfo cloudFaceInfo) {
        this.cloudFaceInfo = cloudFaceInfo;
    }

    public byte[] getPicData() {
        return picData;
    }

    public void setPicData(byte[] picData) {
        this.picData = picData;
    }

    public byte[] getModelData() {
        return modelData;
    }

    public void setModelData(byte[] modelData) {
        this.modelData = modelData;
    }
}
