package com.hikvision.smarteyes.smartdev.data;

/**
 * 运动检测配置, sent to the face service as JSON. The defaults are the service's own.
 */
public class MotionDetectConfig {
}
