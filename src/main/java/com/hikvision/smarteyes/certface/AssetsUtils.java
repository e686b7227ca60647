package com.hikvision.smarteyes.certface;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AssetsUtils {

    /**
     * 民族 as the card prints it (without 族), indexed by the card's nation code - 1 in GB 3304
     * order (01 汉 ... 56 基诺), then the standard's 97 其他 and 98 外国血统中国籍人士; the
     * unassigned codes 57-96 give "".
     */
    public static final String[] FOLK = folk();

    private static String[] folk() {
        String[] names = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
                "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳",
                "佤", "畲", "高山", "拉祜", "水", "东乡", "纳西", "景颇", "柯尔克孜", "土",
                "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯", "阿昌", "普米",
                "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
                "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};
        String[] folk = Arrays.copyOf(names, 98);
        Arrays.fill(folk, names.length, 96, "");
        folk[96] = "其他";
        folk[97] = "外国血统中国籍人士";
        return folk;
    }

    /**
     * A text field of the card: UTF-16LE, padded with spaces (callers trim).
     */
    public static String unicode2String(byte[] data) {
        return new String(data, StandardCharsets.UTF_16LE);
    }
}
