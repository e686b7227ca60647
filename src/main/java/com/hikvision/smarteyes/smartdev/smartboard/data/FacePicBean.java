/*
 * Packs one face picture into the block built by createCfgBuff. The block holds a 16-byte file
 * info part, the 80-byte FacePicHeader, a start marker, the picture padded to a multiple of 4, and
 * an end marker. The constructor fills the header from the picture size and works out the padding,
 * so getAllSize and createCfgBuff agree on the layout.
 */
package com.hikvision.smarteyes.smartdev.smartboard.data;

import android.util.Log;

import com.hikvision.smarteyes.utils.BytesUtils;

public class FacePicBean {
    protected static String TAG = "FacePicBean";

    //数据信息
    private int faceId = -1;
    private byte[] picData;
    //文件信息
    private FacePicHeader facePicHeader = null;
    private String facePicPath = null;

    /**
     * picData must not be null, since its length sets dataLen. Padding example: 1001 bytes give
     * padLen 3, while 1000 bytes give 0.
     */
    public FacePicBean(int faceId, int picWidth, int picHeight, byte[] picData) {
        this.faceId = faceId;

        facePicHeader = new FacePicHeader(faceId);
        facePicHeader.setPicWidth(picWidth);
        facePicHeader.setPicHeight(picHeight);
        this.picData = picData;
        facePicHeader.setDataLen(this.picData.length);
        int padLen = this.picData.length % 4 != 0 ? 4 - this.picData.length % 4 : 0;
        facePicHeader.setPadLen(padLen);
        facePicHeader.setPicFormat(DevCons.FACE_BUILD_FORMAT);
    }

    public int getFaceId() {
        return faceId;
    }

    public int getAllSize() {
        // 16 bytes file info + header + picture magic + end magic
        return 24
                + FacePicHeader.arraySize
                + facePicHeader.getDataLen()
                + facePicHeader.getPadLen();
    }

    public void setFaceName(String name) {
        if (name == null) {
            return;
        }
        // Cut to 32 characters, the same limit FacePicHeader applies.
        int nameLen = 32 > name.length() ? name.length() : 32;

        facePicHeader.setFaceName(name.substring(0, nameLen));
    }

    public byte[] createCfgBuff() {
        Log.i(TAG, TAG + " createCfgBuff");

        byte[] cfgBuf = new byte[getAllSize()];
        int indexed = 0; // file info size;

        // File info part: picture magic at 0, 0 at 4 and 4 at 8; bytes 12 to 15 stay zero from the
        // new array.
        BytesUtils.intToSendBuffer(cfgBuf, DevCons.PICTURE_MAGIC, indexed, 4);
        indexed += 4;
        BytesUtils.intToSendBuffer(cfgBuf, 0, indexed, 4); // dataLen
        indexed += 4;
        BytesUtils.intToSendBuffer(cfgBuf, 4, indexed, 4); // headerNum
        // The header always begins at 16, whatever the writes above reached.
        indexed = 16;
        byte[] faceHeaderBuff = facePicHeader.createCfgBuff();
        System.arraycopy(faceHeaderBuff, 0, cfgBuf, indexed, faceHeaderBuff.length);
        indexed += FacePicHeader.arraySize;
        BytesUtils.intToSendBuffer(cfgBuf, DevCons.JPG_PICTURE_START, indexed, 4);
        indexed += 4;
        int dataLen = facePicHeader.getDataLen() + facePicHeader.getPadLen();
        // Only the picture bytes are copied; the pad bytes after them stay zero.
        System.arraycopy(picData, 0, cfgBuf, indexed, picData.length);
        indexed += dataLen;
        // The end marker follows the padded data: with 1001 bytes it sits at 100 + 1004 = 1104,
        // the last 4 bytes of the 1108-byte block.
        BytesUtils.intToSendBuffer(cfgBuf, DevCons.JPG_PICTURE_END, indexed, 4);
        return cfgBuf;
    }
}
