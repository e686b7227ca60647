package com.dorridex.scms_display_control_app.face.dto;

/**
 * One face of the server's face list: its id (archiveId), picture file name and picture URL.
 */
public class FaceFileInfo {
    private String faceId;
    private String fileName;
    private String faceUrl;

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
