/*
 * Decodes a binary face-detection record into a FaceVCAInfo. The record holds a header, a block of
 * position rectangles and a face-attributes block. createFormBuf reads four 4-byte header values
 * (face count, position flag, attribute flag, timestamp), then parses the attributes and the first
 * faces' rectangles at fixed offsets. toString reports rectangles only when the position flag is
 * set and attributes only when the attribute flag is set, but both are parsed whatever the flags
 * say.
 */
package com.hikvision.smarteyes.smartdev.smartboard.smartinfobean;

import com.hikvision.smarteyes.smartdev.smartboard.data.DevCons;
import com.hikvision.smarteyes.smartdev.smartboard.data.DspPositionInfo;
import com.hikvision.smarteyes.utils.BytesUtils;

/**
 * 人脸VCA+属性 6
 */
public class FaceVCAInfo extends BaseSmartInfo {

    /**
     * SDK_FACE_POSITION_INFO               origPositionInfo;
     * SDK_FACE_ATTRIBUTES                  faceAttributes;
     */

    //有效人脸个数。
    private int num;
    private boolean bPosition;
    private boolean bAttr;
    private long timeStamp;
    private DspPositionInfo[] positionInfos;
    /**
     * positionInfos 最大个数
     * WLP_SDK_MAX_FACE_VCA_RECT         (100)   ///< 最大有效检测目标框数
     */

    private static final int MAX_FACE_VCA_RECT_NUM = 100;

    private FaceAttributes attributes;

    @Override public String toString() {
        StringBuilder stringBuilder = new StringBuilder(1024);
        if (bPosition) {
            // Stops at the smaller of num and the array length and tolerates a null array, since
            // the array may come from a setter.
            for (int i = 0; positionInfos != null && i < num && i < positionInfos.length; i++) {
                stringBuilder.append(positionInfos[i]);
            }
        }

        if (bAttr) {
            stringBuilder.append(attributes);
        }

        return "FaceVCAInfo[(" + super.toString() + ")"
            + "num = " + num + ","
            + "bPosition = " + bPosition + ","
            + "bAttr = " + bAttr + ","
            + "timeStamp = " + timeStamp + ","
            + "info = " + stringBuilder.toString()
            + "," + "]";
    }


    public static FaceVCAInfo createFormBuf(byte[] buf, int start) {
        FaceVCAInfo faceVCAInfo = new FaceVCAInfo();
        faceVCAInfo.dataType = DevCons.FACE_UPLOAD_VCA_INFO;

        int startIndex = start;
        faceVCAInfo.num = BytesUtils.recvBufToInt2(buf, startIndex, 4);
        startIndex += 4;
        // Only a raw value of exactly 1 counts as true; 0, 2 or any other value reads as false.
        faceVCAInfo.bPosition = BytesUtils.recvBufToInt2(buf, startIndex, 4) == 1;
        startIndex += 4;
        faceVCAInfo.bAttr = BytesUtils.recvBufToInt2(buf, startIndex, 4) == 1;
        startIndex += 4;
        faceVCAInfo.timeStamp = BytesUtils.recvBufToInt2(buf, startIndex, 4);
        startIndex += 4;
        // attributes follow the header and the full array of 20-byte position rects
        faceVCAInfo.attributes = FaceAttributes.createFormBuf(buf, start + 8 + 8 + MAX_FACE_VCA_RECT_NUM * DspPositionInfo.arraySize);

        // Always 100 slots; only the first min(num, 100) are filled and the rest stay null, so num
        // = 3 fills indexes 0 to 2. A negative num gives a negative count, so no rectangle is
        // read.
        faceVCAInfo.positionInfos = new DspPositionInfo[MAX_FACE_VCA_RECT_NUM];

        int count = Math.min(faceVCAInfo.num, MAX_FACE_VCA_RECT_NUM);
        for (int i = 0; i < count; i++) {
            faceVCAInfo.positionInfos[i] =
                DspPositionInfo.createFormBuf(buf, startIndex + i * DspPositionInfo.arraySize);
        }

        return faceVCAInfo;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isbPosition() {
        return bPosition;
    }

    public void setbPosition(boolean bPosition) {
        this.bPosition = bPosition;
    }

    public boolean isbAttr() {
        return bAttr;
    }

    public void setbAttr(boolean bAttr) {
        this.bAttr = bAttr;
    }

    public DspPositionInfo[] getPositionInfos() {
        return positionInfos;
    }

    public void setPositionInfos(DspPositionInfo[] positionInfos) {
        this.positionInfos = positionInfos;
    }

    public FaceAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(FaceAttributes attributes) {
        this.attributes = attributes;
    }
}
