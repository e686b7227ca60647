/*
 * Turns the raw byte block read from an identity card into a filled Record. Each of three parsers
 * copies fixed-offset slices of datas, decodes the text slices with AssetsUtils.unicode2String,
 * and passes them to the Record setters. All three layouts keep text in bytes 0 to 255 and a
 * 1024-byte encoded photo in bytes 256 to 1279, which getBitmap turns into a Bitmap through
 * WLTService and IDPhotoHelper. The caller picks the parser for the card kind and passes in the
 * Record to fill; that same instance is changed and returned. datas must hold at least 1280 bytes,
 * or the copies throw.
 */
package com.hikvision.smarteyes.certface;

import android.graphics.Bitmap;

import com.zkteco.android.IDReader.IDPhotoHelper;
import com.zkteco.android.IDReader.WLTService;

public class IdCardAnalysis {

    /**
     * Parses the layout whose record type is the empty string. Name, address, card number and
     * issuing office are trimmed, but the birthday is stored untrimmed.
     */
    public static Record analysisIdCardInfo(byte[] datas, Record record) {
        byte[] name_b = new byte[30];
        byte[] sex_b = new byte[2];
        byte[] folk_b = new byte[4];
        byte[] birthday_b = new byte[16];
        byte[] address_b = new byte[70];
        byte[] peoplenum_b = new byte[36];
        byte[] signgov_b = new byte[30];
        byte[] userfulifeB = new byte[16];
        byte[] userfulifeE = new byte[16];
        byte[] reserved = new byte[36];
        byte[] imagedata = new byte[1024];
        record.setType("");
        System.arraycopy(datas, 0, name_b, 0, 30);
        record.setName(AssetsUtils.unicode2String(name_b).trim());
        System.arraycopy(datas, 30, sex_b, 0, 2);
        // Byte 49 is ASCII '1', which maps to 男; any other value, including a zero byte, maps to
        // 女.
        if (sex_b[0] == 49) {
            record.setSex("男");
        } else {
            record.setSex("女");
        }
        System.arraycopy(datas, 32, folk_b, 0, 4);
        // parseInt throws NumberFormatException if the decoded code is not purely digits, so a
        // malformed nation field aborts the whole parse.
        int nation = Integer.parseInt(AssetsUtils.unicode2String(folk_b));
        String folkname = "";
        // The code is 1-based: "01" gives FOLK[0]. A code of 0 or one past the table leaves the
        // race empty instead of throwing.
        if (nation >= 1 && nation <= AssetsUtils.FOLK.length) {
            folkname = AssetsUtils.FOLK[nation - 1];
        }
        record.setRace(folkname);
        System.arraycopy(datas, 36, birthday_b, 0, 16);
        record.setBirthday(AssetsUtils.unicode2String(birthday_b));
        System.arraycopy(datas, 52, address_b, 0, 70);
        record.setAddress(AssetsUtils.unicode2String(address_b).trim());
        System.arraycopy(datas, 122, peoplenum_b, 0, 36);
        record.setCardNo(AssetsUtils.unicode2String(peoplenum_b).trim());
        System.arraycopy(datas, 158, signgov_b, 0, 30);
        record.setRegOrg(AssetsUtils.unicode2String(signgov_b).trim());
        System.arraycopy(datas, 188, userfulifeB, 0, 16);
        System.arraycopy(datas, 204, userfulifeE, 0, 16);
        // Start and end dates are trimmed and joined with a hyphen, so "A" and "B" become "A-B".
        // An empty end still leaves the trailing hyphen, as in "A-".
        String validUsefullife = AssetsUtils.unicode2String(userfulifeB).trim() + "-" + AssetsUtils.unicode2String(userfulifeE).trim();
        record.setValidate(validUsefullife);
        System.arraycopy(datas, 220, reserved, 0, 36);
        System.arraycopy(datas, 256, imagedata, 0, 1024);
        Bitmap bitmap = getBitmap(imagedata);
        // A failed photo decode keeps whatever bitmap the Record already held, so a reused Record
        // can carry an earlier card's photo.
        if (bitmap != null) {
            record.setCardBitmap(bitmap);
        }
        return record;
    }

    /**
     * Decodes only the photo, from the same offset 256 that all three parsers use. A buffer
     * shorter than 1280 bytes throws ArrayIndexOutOfBoundsException in the loop.
     */
    public static Bitmap getIDCardImage(byte[] datas) {
        byte[] imagedata = new byte[1024];
        for (int i = 0; i < 1024; i++) {
            imagedata[i] = datas[i + 256];
        }
        return getBitmap(imagedata);
    }

    /**
     * Parses the layout tagged "J". It shares the first 220 bytes with analysisIdCardInfo, but the
     * bytes from 220 hold a pass number and an issue count.
     */
    public static Record analysiGATCardInfo(byte[] datas, Record record) {
        byte[] name_b = new byte[30];
        byte[] sex_b = new byte[2];
        byte[] folk_b = new byte[4];
        byte[] birthday_b = new byte[16];
        byte[] address_b = new byte[70];
        byte[] peoplenum_b = new byte[36];
        byte[] signgov_b = new byte[30];
        byte[] userfulifeB = new byte[16];
        byte[] userfulifeE = new byte[16];
        byte[] passNum_b = new byte[18];
        byte[] issueNum_b = new byte[4];
        byte[] reserved = new byte[14];
        byte[] imagedata = new byte[1024];
        record.setType("J");
        System.arraycopy(datas, 0, name_b, 0, 30);
        record.setName(AssetsUtils.unicode2String(name_b).trim());
        System.arraycopy(datas, 30, sex_b, 0, 2);
        if (sex_b[0] == 49) {
            record.setSex("男");
        } else {
            record.setSex("女");
        }
        System.arraycopy(datas, 32, folk_b, 0, 4);
        // The four nation bytes are copied here but never decoded, so the race is always empty for
        // this layout.
        record.setRace("");
        System.arraycopy(datas, 36, birthday_b, 0, 16);
        record.setBirthday(AssetsUtils.unicode2String(birthday_b));
        System.arraycopy(datas, 52, address_b, 0, 70);
        record.setAddress(AssetsUtils.unicode2String(address_b).trim());
        System.arraycopy(datas, 122, peoplenum_b, 0, 36);
        record.setCardNo(AssetsUtils.unicode2String(peoplenum_b).trim());
        System.arraycopy(datas, 158, signgov_b, 0, 30);
        record.setRegOrg(AssetsUtils.unicode2String(signgov_b).trim());
        System.arraycopy(datas, 188, userfulifeB, 0, 16);
        System.arraycopy(datas, 204, userfulifeE, 0, 16);
        String validUsefullife = AssetsUtils.unicode2String(userfulifeB).trim() + "-" + AssetsUtils.unicode2String(userfulifeE).trim();
        record.setValidate(validUsefullife);
        System.arraycopy(datas, 220, passNum_b, 0, 18);
        record.setPassNum(AssetsUtils.unicode2String(passNum_b).trim());
        System.arraycopy(datas, 238, issueNum_b, 0, 4);
        record.setIssueNum(AssetsUtils.unicode2String(issueNum_b).trim());
        System.arraycopy(datas, 242, reserved, 0, 14);
        System.arraycopy(datas, 256, imagedata, 0, 1024);
        Bitmap bitmap = getBitmap(imagedata);
        if (bitmap != null) {
            record.setCardBitmap(bitmap);
        }
        return record;
    }

    /**
     * Parses the layout tagged "I". Its field order differs from the other two: a 120-byte name,
     * then the card number at 122, the issuing office at 240 and the birthday at 220.
     */
    public static Record analysisGreenCard(byte[] datas, Record record) {
        byte[] name_b = new byte[120];
        byte[] sex_b = new byte[2];
        byte[] peoplenum_b = new byte[30];
        byte[] folk_b = new byte[6];
        byte[] chineseName_b = new byte[30];
        byte[] userfulifeB = new byte[16];
        byte[] userfulifeE = new byte[16];
        byte[] birthday_b = new byte[16];
        byte[] version = new byte[4];
        byte[] signgov_b = new byte[8];
        byte[] reserved = new byte[2];
        byte[] reserved6 = new byte[6];
        byte[] imagedata = new byte[1024];
        record.setType("I");
        System.arraycopy(datas, 0, name_b, 0, 120);
        // None of this layout's text fields are trimmed, apart from the two validity dates, so
        // padding stays in the stored name, card number, race and office.
        record.setName(AssetsUtils.unicode2String(name_b));
        System.arraycopy(datas, 120, sex_b, 0, 2);
        if (sex_b[0] == 49) {
            record.setSex("男");
        } else {
            record.setSex("女");
        }
        System.arraycopy(datas, 122, peoplenum_b, 0, 30);
        record.setCardNo(AssetsUtils.unicode2String(peoplenum_b));
        System.arraycopy(datas, 152, folk_b, 0, 6);
        record.setRace(AssetsUtils.unicode2String(folk_b));
        System.arraycopy(datas, 158, chineseName_b, 0, 30);
        record.setChineseName(AssetsUtils.unicode2String(chineseName_b));
        System.arraycopy(datas, 188, userfulifeB, 0, 16);
        System.arraycopy(datas, 204, userfulifeE, 0, 16);
        String validUsefullife = AssetsUtils.unicode2String(userfulifeB).trim() + "-" + AssetsUtils.unicode2String(userfulifeE).trim();
        record.setValidate(validUsefullife);
        System.arraycopy(datas, 220, birthday_b, 0, 16);
        record.setBirthday(AssetsUtils.unicode2String(birthday_b));
        System.arraycopy(datas, 236, version, 0, 4);
        record.setVersion(AssetsUtils.unicode2String(version));
        System.arraycopy(datas, 240, signgov_b, 0, 8);
        record.setRegOrg(AssetsUtils.unicode2String(signgov_b));
        System.arraycopy(datas, 248, reserved, 0, 2);
        System.arraycopy(datas, 250, reserved6, 0, 6);
        System.arraycopy(datas, 256, imagedata, 0, 1024);
        Bitmap bitmap = getBitmap(imagedata);
        if (bitmap != null) {
            record.setCardBitmap(bitmap);
        }
        return record;
    }

    /**
     * Creates a new WLTService on each call. The output buffer is 102 × 126 × 3 = 38556 bytes, one
     * BGR triple per pixel.
     */
    private static Bitmap getBitmap(byte[] decodeData) {
        WLTService wltservice = new WLTService();
        // 102 x 126 pixels, 3 bytes (BGR) per pixel
        int size = 102 * 126 * 3;
        byte[] buf = new byte[size];
        int result = wltservice.wlt2Bmp(decodeData, buf);
        // wlt2Bmp returning 1 is taken as success; any other code yields null, which every caller
        // treats as "no photo".
        if (result == 1) {
            return IDPhotoHelper.Bgr2Bitmap(buf);
        } else {
            return null;
        }
    }
}
