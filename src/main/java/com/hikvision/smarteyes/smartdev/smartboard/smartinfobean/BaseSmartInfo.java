package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

public class BaseSmartInfo {
    protected static String TAG = "BaseSmartInfo";
    /**
     * 智能信息类型
     */
    protected int dataType;
    /**
     * 毫秒时间戳,时标
     */
    private long timeMs;
    /**
     * 智能信息,获取对应的数据类型后使用
     */
    protected byte[] smartData;

    public BaseSmartInfo() {
        this.dataType = 0;
        this.timeMs = System.currentTimeMillis();
    }

    public BaseSmartInfo(int dataType, byte[] smartData) {
        this.dataType = dataType;
        this.smartData = smartData;
    }

    private String getTypeDesc(int dataType) {
        switch (dataType) {
            case 1:
                return "识别信息";
            case 2:
                return "属性信息";
            case 3:
                return "抓图信息";
            case 4:
                return "人脸建模信息";
            case 5:
                return "人脸防假信息";
            case 6:
                return "智能信息";
            case 7:
                return "人脸统计结果";
            case 8:
                return "位置信息";
            case 9:
                return "关键点信息";
        }
        return "";
    }

    public int getDataType() {
        return dataType;
    }

    public byte[] getSmartData() {
        return smartData;
    }

    @Override
    public String toString() {
        return "BaseSmartInfo["
                + "dataType = " + dataType + "," + getTypeDesc(dataType)
                + "timeMs = " + timeMs
                + "]";
    }
}
