/*
 * Gathers the int codes for talking to the smart board: result and error codes, command ids,
 * upload types, face model build states, picture markers and limits, and board events. getErrDesc
 * turns an int code into a short English text through a map it fills on first use. Several groups
 * reuse the same small numbers, so a value only makes sense together with the group it came from.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能板卡协议
 */
public final class DevCons {
    /**
     * The value 1 is also used by GET_SMART_ANALYZE_OUTPUT, SET_FACE_FUNC_PARAM,
     * FACE_UPLOAD_IDENTIFY_INFO, FACE_MODEL_STATUS_READY and EVENT_BOARD_DISABLE. getErrDesc(1)
     * always returns the DEV_OK text, whichever of these a caller means.
     */
    public static final int DEV_OK = 1; //设备操作成功
    public static final int BOARD_BUFF_FULL = 2; //设备缓存满
    public static final int BOARD_MODEL_UNKNOW_ERROR = 14;//人脸模型板卡未知错误
    /**
     * Not in errMap, so getErrDesc(-1) returns "undefined error".
     */
    public static final int FACE_LOCAL_DATAERROR = -1; //本地错误

    /**
     * Counted in seconds, as its comment says.
     */
    public static final int LOGIN_TIME = 30;//心跳超时时间(s)
    public static final int OFFLINE_TIME = 3;//离线超时时间
    public static final int BOARD_STREAMTRANSFOR_PORT = 8010;//数据通道端口
    public static final int LARGE_DATA_CMD = 0x117004;//交互型包头
    public static final int LARGE_ERROR_NOT_LOGIN = 1002;//未登录设备
    public static final int LARGE_ERROR_DATA_TOO_LARGE = 1003;// 发送数据过大
    public static final int LARGE_ERROR_NET_EXCEPTION = 1004;// 数据发送异常
    public static final int LARGE_ERROR_RET_FAILED = 1005;//设置失败

    /**
     * Shares the value 1 with SET_FACE_FUNC_PARAM on the next line. GET and SET codes are told
     * apart only by where they are used.
     */
    public static final int GET_SMART_ANALYZE_OUTPUT = 1;//获取智能分析结果输出
    /**
     * SET codes run 1 to 18 without gaps, and the two GET codes that follow jump to 32 and 33.
     */
    public static final int SET_FACE_FUNC_PARAM = 1;// 设置人脸模式和参数
    public static final int SET_FACE_FUNC_SWITCH = 2;//设置人脸功能其他开关（遮挡，新规，饱和度）
    public static final int SET_FACE_CAP_MODE = 3;// 人脸抓拍策略设置
    public static final int SET_FACE_SIMILAR = 4;// 人脸识别相似度阈值设置
    public static final int SET_FACE_ATTR_DECT_SWITCH = 5;// 人脸属性检测开关
    public static final int SET_FACE_ADVANCE_ATTR = 6;//口罩检测等高级属性开关
    public static final int SET_VCA_UPLOAD_MODE = 7;// 设置VCA上传模式
    public static final int SET_FACE_RULE = 8;//设置人脸规则（左右，俯仰，面部分数，人眼距离）
    public static final int SET_FACE_QUALITY = 9;//设置人脸质量（模糊，日常，曝光，光照）
    public static final int SET_VCA_SHOW_MODE = 10;//设置本地画框显示模式
    public static final int SET_FACE_FEATURE_DATASET = 11;//设置人脸 特征值数据集到Dsp
    public static final int SET_FACE_MODEL = 12;//设置人脸模型
    public static final int SET_PREVIEW_RESOLUTION = 13;// 预览分辨率设置
    public static final int SET_FACE_MODE = 14;//设置人脸模式
    public static final int SET_FACE_BUILD_SWITCH = 15;//设置人脸建模开关
    public static final int SET_FACE_LIVE_SWITCH = 16;//设置人脸活体开关
    public static final int SET_SMART_BOARD_TIME = 17;//设置智能板卡时间
    public static final int SET_SMART_BOARD_PREVIEW_ROTATION = 18;//设置智能板卡预览翻转参数

    public static final int GET_SMART_BOARD_INFO = 32;//获取智能板卡信息
    public static final int GET_SMART_BOARD_PARAM = 33;//获取智能板卡参数

    public static final int FACE_UPLOAD_INVALID = 0; //!< 无效
    public static final int FACE_UPLOAD_IDENTIFY_INFO = 1; //!< 人脸识别输出信息
    public static final int FACE_UPLOAD_ATTR_INFO = 2; //!< 人脸属性信息
    public static final int FACE_UPLOAD_CAPTURE_IMG = 3; //!< 抓拍人脸图片
    public static final int FACE_UPLOAD_FEATURE_INFO = 4; //!< 人脸特征值信息
    public static final int FACE_UPLOAD_DEFEND_FAKE_INFO = 5; //!< 防假体攻击检测信息
    public static final int FACE_UPLOAD_VCA_INFO = 6; //!< VCA信息
    public static final int FACE_UPLOAD_FACE_PERSON_NUM = 7; //!< 人脸个数
    public static final int FACE_UPLOAD_POSITION = 8; //!< 人脸位置信息
    public static final int FACE_UPLOAD_KEY_POINT = 9; //!< 关键点信息
    /**
     * Set well above the upload types, which run 0 to 9.
     */
    public static final int FACE_UPLOAD_BUTT = 0x40;

    public static final int FACE_MODEL_STATUS_INVALID = 0; //!< 初始状态，无效
    public static final int FACE_MODEL_STATUS_READY = 1; //!< 开始建模
    public static final int FACE_MODEL_STATUS_SUCCESS = 2; //!< 建模成功
    public static final int FACE_MODEL_STATUS_FAIL = 3; //!< 建模失败
    public static final int FACE_MODEL_STATUS_FORMAT_ERR = 4; //!< 图片格式错误
    public static final int FACE_MODEL_STATUS_RESOLUTION_ERR = 5; //!< 人脸尺寸错误
    public static final int FACE_MODEL_STATUS_DECODE_ERR = 6; //!< 图片解码错误
    public static final int FACE_MODEL_STATUS_DETECT_ERR = 7; //!< 人脸检测错误
    public static final int FACE_MODEL_STATUS_LOCATE_FAIL = 8; //!< 定位错误
    public static final int FACE_MODEL_STATUS_QUALITY_FAIL = 9; //!< 质量检测错误
    public static final int FACE_MODEL_STATUS_MODEL_ERR = 10; //!< 特征值获取错误
    /**
     * One more than the last build status, FACE_MODEL_STATUS_MODEL_ERR = 10.
     */
    public static final int FACE_MODEL_STATUS_BUTT = 11;

    public static final int FACE_PICTURE_MAGIC = 0x12345678;// 人脸图片魔数
    /**
     * A fixed size in bytes for each model sent, so the model data carries no length of its own.
     */
    public static final int FACE_MODEL_LENGTH = 272;// 传输的模型大小固定为272字节

    /**
     * 1048576 is 1024*1024 bytes.
     */
    public static final int MAX_FACE_BUILD_PIC_SIZE = 1048576;//建模图片最大值 1M
    /**
     * Together with the height limit and MIN_FACE_BUILD_PIC_WH, each side must fall between 64 and
     * 1920 pixels.
     */
    public static final int MAX_FACE_BUILD_PIC_WIDTH = 1920;//建模图片最大宽度
    public static final int MAX_FACE_BUILD_PIC_HEIGHT = 1920;//建模图片最大高度
    public static final int MIN_FACE_BUILD_PIC_WH = 64;//建模图片最小宽高

    public static final int MAX_BATCH_BUILD_NUM = 5;//批量建模最大值
    public static final int MAX_FACE_SMART_DATA_NUM = 100;//智能数据最大个数
    /**
     * 图片标识头部魔数
     */
    public static final int PICTURE_MAGIC = 0x87654321;

    /**
     * A wait in milliseconds, so 1000 is one second.
     */
    public static final int FACE_BUILD_WAIT_INTERVAL = 1000; //人脸建模需要休眠的时间ms
    //图片帧标识
    public static final int JPG_PICTURE_START = 0xFF02FE01;
    /**
     * Like JPG_PICTURE_START, the top bit is set and the int is negative, so only equality tests
     * give the expected result.
     */
    public static final int JPG_PICTURE_END = 0xFF04FE03;

    public static final int FACE_BUILD_FORMAT = 11;//建模图片格式
    /**
     * The picture and model error codes run 1010 to 1018. 1010 and 1018 are never put in errMap
     * and come back as "undefined error".
     */
    public static final int FACE_MODEL_LIB_EMPTY = 1016;//人脸特征库为空
    public static final int FACE_MODEL_DATA_EMPTY = 1017;//人脸特征值为空
    public static final int FACE_BUILD_PIC_NOT_EXISTS = 1011;//人脸图片不存在
    public static final int FACE_BUILD_PIC_FORMAT_ERROR = 1012;//人脸图片格式错误
    public static final int FACE_BUILD_PIC_WIDTH_ERROR = 1013;//人脸图片宽度错误
    public static final int FACE_BUILD_PIC_HEIGHT_ERROR = 1014;//人脸图片高度错误
    public static final int FACE_BUILD_PIC_SIZE_ERROR = 1015;//人脸图片大小错误
    public static final int FACE_BUILD_PIC_SEQ_EMPTY = 1018;//人脸图片序列seq错误
    public static final int FACE_BUILD_PIC_UNKNOW_ERROR = 1010;//人脸图片未知错误

    /**
     * Event codes run 1 to 6. The first four give board state, and the last two give the outcome
     * of a data set.
     */
    public static final int EVENT_BOARD_DISABLE = 1; //板卡状态失效
    public static final int EVENT_BOARD_ONLINE = 2; //板卡在线状态
    public static final int EVENT_BOARD_OFFLINE = 3; //板卡离线状态
    public static final int EVENT_BOARD_UPGRADE = 4; //板卡更新中...

    public static final int EVENT_DATA_SET_SUCC = 5; //设置数据ok
    public static final int EVENT_DATA_SET_FAILED = 6; //设置数据失败

    /**
     * Keys are the codes as decimal strings, as written by String.valueOf. It starts empty and is
     * filled by the first getErrDesc call.
     */
    private static Map<String, String> errMap = new HashMap<>();

    /**
     * 获取错误描述
     */
    public static String getErrDesc(int errCode) {
        // Filled only while the map is empty, so the puts run once and later calls only look up.
        if (errMap.isEmpty()) {
            errMap.put(String.valueOf(DEV_OK), "operate success.");
            errMap.put(String.valueOf(BOARD_BUFF_FULL), "dsp buff size is full.");

            errMap.put(String.valueOf(BOARD_MODEL_UNKNOW_ERROR), "face model board unknow error.");

            errMap.put(String.valueOf(LARGE_ERROR_NOT_LOGIN), "not login devices.");
            errMap.put(String.valueOf(LARGE_ERROR_DATA_TOO_LARGE), "send data is too large.");
            errMap.put(String.valueOf(LARGE_ERROR_NET_EXCEPTION), "send socket exception.");
            errMap.put(String.valueOf(LARGE_ERROR_RET_FAILED), "dev ret failed.");

            errMap.put(String.valueOf(FACE_BUILD_PIC_NOT_EXISTS), "pictrue file not exist.");
            errMap.put(String.valueOf(FACE_BUILD_PIC_FORMAT_ERROR), "pictrue format error.");
            errMap.put(String.valueOf(FACE_BUILD_PIC_WIDTH_ERROR), "pictrue width error.");
            errMap.put(String.valueOf(FACE_BUILD_PIC_HEIGHT_ERROR), "pictrue height error.");
            errMap.put(String.valueOf(FACE_BUILD_PIC_SIZE_ERROR), "pictrue size error.");

            errMap.put(String.valueOf(FACE_MODEL_LIB_EMPTY), "face model lib is empty.");
            errMap.put(String.valueOf(FACE_MODEL_DATA_EMPTY), "face model data is empty.");
        }
        // For example, getErrDesc(1003) finds "1003" and returns "send data is too large.", while
        // getErrDesc(1010) misses and falls through.
        if (errMap.containsKey(String.valueOf(errCode))) {
            return errMap.get(String.valueOf(errCode));
        }
        return "undefined error";
    }
}
