/*
 * Holds one face-library record (picture bytes, model bytes, picture path, model type and an id),
 * plus a helper that maps Java type names to SQLite column types. Conversion to and from
 * ContentValues is left to subclasses, since every conversion method here returns null.
 */
package com.hikvision.smarteyes.facelib;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.hikvision.smarteyes.utils.PicUtils;

/**
 *  提供添加FaceLib 所续的混图及定义字段读写函数
 */
public class FaceInfoBase {
    /**
     * Starts at -1 until setId or setSeq writes it; both names reach this one field.
     */
    private int id = -1;

    private byte[] picData;  //若每条有多张图片时，可用定义成字符串并以List
    private byte[] modelData;
    private String picPath;
    private int modelType;
    /**
     * Maps a type name to a SQLite column type: "int" and "float" must match exactly, names ending
     * in "String" (such as java.lang.String) give TEXT, and names ending in "[B", the JVM name of
     * byte[], give BLOB; anything else, such as "long", returns null.
     */
    public String getFieldDBdesc(String typeStr){
        if (typeStr.equals("int"))
            return "INTEGER";
        if (typeStr.equals("float"))
            return "FLOAT";
        if (typeStr.endsWith("String"))
            return "TEXT";
        if (typeStr.endsWith("[B"))
            return "BLOB";
        return null;
    }
    public Bitmap getPicBitmap() {
        return PicUtils.getBmpByBytes(picData);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setSeq(int seq){
        id = seq;
    }
    public int getSeq(){
        return id;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    @Override
    public String toString() {
        return "FaceInfoBase{" +
                "picData len =" + (picData == null ? "null" : picData.length) +
                "picPath =" + picPath +
                ", modelData len =" + (modelData == null ? "null" : modelData.length) +
                ", modelType=" + modelType +
                ", id=" + id +
                '}';
    }

    /**
     * 子类重写以实现ContentValues记录到对象之间的转换
     */
    public FaceInfoBase createNewObjFromCv(ContentValues cv){
        return null;
    }

    /**
     * Returns null here, as readValue2Cv does, so a caller gets null unless a subclass overrides
     * it.
     */
    public FaceInfoBase readCv2Value(ContentValues cv){
        return null;
    }

    public ContentValues readValue2Cv(){
        return null;
    }
}
