/*
 * Describes how a preview stream is requested: stream type, encoder, result packaging, quality,
 * frame rate, bit rate and I-frame interval. The nested classes supply the int codes that the
 * setters take. Four static factories build ready-made configs, and each one sets all seven
 * fields.
 */
package com.hikvision.smarteyes.smartdev.smartboard;

public class PreviewConfig {
    /**
     * Each nested class only groups int constants. Fields hold the raw ints, so any int can be
     * stored and no check ties a value to its group.
     */
    public static class StreamType {
        public static final int TYPE_SUB_STREAM = 0; // 子码流
        public static final int TYPE_MAIN_STREAM = 1; // 主码流
    }

    public static class EncoderType {
        public static final int TYPE_MJPEG = 0; // MJPEG
        public static final int TYPE_H264 = 1; // H264
    }

    public static class ResultType {
        public static final int TYPE_RTP = 0; // RTP
        public static final int TYPE_PS = 1; // PS
    }

    public static class StreamQuality {
        public static final int TYPE_1080P = 0; // 1080P
        public static final int TYPE_720P = 1; // 720P
        public static final int TYPE_540P = 2; // 540P

    }

    private int streamType; // 码流类型
    private int encoderType; // 编码类型
    private int resultType; // 结果类型
    private int streamQuality; // 码流质量
    // 码流参数
    private int fps; // 帧率
    private int bps; // 码率
    /**
     * Upper-case like the getter and setter names. Every factory sets it to 30.
     */
    private int IFrameInterval; // I 帧频率


    /**
     * Main stream, H264, PS result, 1080P, 30 fps. Bit rate is 1024*1024*4 = 4194304, and the
     * I-frame interval is 30.
     */
    public static PreviewConfig generateDefaultH264Config1080P() {
        PreviewConfig config = new PreviewConfig();
        config.setStreamType(StreamType.TYPE_MAIN_STREAM);
        config.setEncoderType(EncoderType.TYPE_H264);
        config.setResultType(ResultType.TYPE_PS);
        config.setStreamQuality(StreamQuality.TYPE_1080P);
        config.setFps(30);
        config.setBps(1024 * 1024 * 4);
        config.setIFrameInterval(30);
        return config;
    }

    /**
     * The same as the 1080P factory except for 720P quality and half the bit rate: 1024*1024*2 =
     * 2097152.
     */
    public static PreviewConfig generateDefaultH264Config720P() {
        PreviewConfig config = new PreviewConfig();
        config.setStreamType(StreamType.TYPE_MAIN_STREAM);
        config.setEncoderType(EncoderType.TYPE_H264);
        config.setResultType(ResultType.TYPE_PS);
        config.setStreamQuality(StreamQuality.TYPE_720P);
        config.setFps(30);
        config.setBps(1024 * 1024 * 2);
        config.setIFrameInterval(30);
        return config;
    }

    /**
     * 540P with bit rate 1024*1024 = 1048576. The other values match the 720P and 1080P factories.
     */
    public static PreviewConfig generateDefaultH264Config540P() {
        PreviewConfig config = new PreviewConfig();
        config.setStreamType(StreamType.TYPE_MAIN_STREAM);
        config.setEncoderType(EncoderType.TYPE_H264);
        config.setResultType(ResultType.TYPE_PS);
        config.setStreamQuality(StreamQuality.TYPE_540P);
        config.setFps(30);
        config.setBps(1024 * 1024);
        config.setIFrameInterval(30);
        return config;
    }

    /**
     * The only factory that uses MJPEG with an RTP result. It keeps 1080P quality, 30 fps, 4194304
     * bit rate and interval 30.
     */
    public static PreviewConfig generateDefaultMJpegConfig() {
        PreviewConfig config = new PreviewConfig();
        config.setStreamType(StreamType.TYPE_MAIN_STREAM);
        config.setEncoderType(EncoderType.TYPE_MJPEG);
        config.setResultType(ResultType.TYPE_RTP);
        config.setStreamQuality(StreamQuality.TYPE_1080P);
        config.setFps(30);
        config.setBps(1024 * 1024 * 4);
        config.setIFrameInterval(30);
        return config;
    }

    /**
     * Sets the four type fields only. fps, bps and IFrameInterval stay 0 until their setters are
     * called.
     */
    public PreviewConfig(int streamType, int encoderType, int resultType, int streamQuality) {
        this.streamType = streamType;
        this.encoderType = encoderType;
        this.resultType = resultType;
        this.streamQuality = streamQuality;
    }


    /**
     * Leaves every field 0. That equals TYPE_SUB_STREAM, TYPE_MJPEG, TYPE_RTP and TYPE_1080P, so
     * an unset config reads as sub stream, MJPEG, RTP, 1080P with zero rate.
     */
    public PreviewConfig() {

    }

    public int getIFrameInterval() {
        return IFrameInterval;
    }

    public void setIFrameInterval(int IFrameInterval) {
        this.IFrameInterval = IFrameInterval;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getBps() {
        return bps;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * 视频编码 0 MJPEG 1 H264
     */
    public int getEncoderType() {
        return encoderType;
    }

    public void setEncoderType(int encoderType) {
        this.encoderType = encoderType;
    }

    /**
     * 视频结果类型 0 RTP 1 PS
     */
    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public int getStreamQuality() {
        return streamQuality;
    }

    /**
     * 尺寸 0 1080P 1 720P 2 540P
     */
    public void setStreamQuality(int streamQuality) {
        this.streamQuality = streamQuality;
    }
}
