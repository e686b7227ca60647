/*
 * Holds one card's text fields and photo as plain values, with no checks or conversions. Gson
 * fills the non-transient fields from JSON keys of the same names and skips cardBitmap and
 * cardImgData because they are transient, so those arrive only through their setters. Name, sex,
 * race, birthday, address, cardNo, regOrg and validate have getters; type, cardId, passNum,
 * issueNum, chineseName and version are only set, and only toString reads them.
 */
package com.hikvision.smarteyes.certface;

import android.graphics.Bitmap;

/**
 * One identity card as read: parsed by IdCardAnalysis, or filled from the face service's card
 * results (Gson-parsed inside FaceCertCompareResult).
 */
public class Record {
    private String type;// "" 身份证, "J" 港澳台居民居住证, "I" 外国人永久居留证
    private String name;
    private String sex;
    private String race;
    private String birthday;
    private String address;
    private String cardId;
    private String cardNo;
    private String regOrg;// 签发机关
    private String validate;// 有效期限 start-end
    private String passNum;// 通行证号码
    private String issueNum;// 签发次数
    private String chineseName;
    private String version;
    // The picture comes from the card's photo or the descriptor, never from the JSON.
    private transient Bitmap cardBitmap;
    private transient byte[] cardImgData;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getRace() {
        return race;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getRegOrg() {
        return regOrg;
    }

    public String getValidate() {
        return validate;
    }

    /**
     * Each setter stores the value as passed; null is accepted and shows as null in toString.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setRegOrg(String regOrg) {
        this.regOrg = regOrg;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public void setPassNum(String passNum) {
        this.passNum = passNum;
    }

    public void setIssueNum(String issueNum) {
        this.issueNum = issueNum;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCardBitmap(Bitmap cardBitmap) {
        this.cardBitmap = cardBitmap;
    }

    /**
     * The array is kept as passed, not copied, so later changes by the caller show up here.
     */
    public void setCardImgData(byte[] cardImgData) {
        this.cardImgData = cardImgData;
    }

    @Override
    public String toString() {
        // Prints every field, but prints cardImgData only as its length (0 when null) and
        // cardBitmap through Bitmap's own toString, so logging a record never dumps the picture
        // bytes.
        return "Record{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", race='" + race + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address='" + address + '\'' +
                ", cardId='" + cardId + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", regOrg='" + regOrg + '\'' +
                ", validate='" + validate + '\'' +
                ", passNum='" + passNum + '\'' +
                ", issueNum='" + issueNum + '\'' +
                ", chineseName='" + chineseName + '\'' +
                ", version='" + version + '\'' +
                ", cardBitmap=" + cardBitmap +
                ", cardImgLen=" + (cardImgData == null ? 0 : cardImgData.length) +
                '}';
    }
}
