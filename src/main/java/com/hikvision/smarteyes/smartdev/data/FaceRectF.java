/*
 * Holds one detected face for display: a box, a sequence number, five landmark points, and
 * optional extras such as attributes, temperature, a temperature tip point, distance, a scan
 * string, a liveness code and a name. FaceRectView reads it in onDraw and multiplies the box and
 * tip coordinates by the scaled frame size, so it expects them as fractions of the frame.
 * keyDspCov shifts the landmarks by the box origin in place, so it must run at most once per set
 * of points. equals and hashCode compare only the sequence number, the box and the landmarks.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.graphics.PointF;

import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceAttributes;

import java.util.Objects;

public class FaceRectF {
    // 绘制所需坐标
    private float x;
    private float y;
    private float width;
    private float height;

    // 跟烧录配置有关系,表示不同人脸
    private int faceSeq = 0;

    // 2D人脸
    private PointF leftEye;
    private PointF rightEye;
    private PointF nose;
    private PointF leftMouse;
    private PointF rightMouse;

    private FaceAttributes faceAttributes;

    /**
     * Defaults to -1, meaning no reading; FaceRectView shows temperature text only when the value
     * is above 0.
     */
    private float faceTemperature = -1.0f;

    // 专门测温点红点
    private PointF faceTempTip;

    /**
     * Defaults to -1; FaceRectView shows distance only when it is above 0.001, so 0 is also
     * treated as absent.
     */
    private float faceDistance = -1.0f;

    /**
     * Null means no scan result; FaceRectView appends it to the text line only when it is
     * non-null.
     */
    private String scanResult;

    // 活体状态-1没有 0假人脸 1真人脸
    private int fakeStatus = -1;

    private String personName;

    /**
     * Leaves the box at 0,0,0,0 and every point null, so keyDspCov does nothing until all five
     * landmarks are set.
     */
    public FaceRectF(int faceSeq) {
        this.faceSeq = faceSeq;
    }

    public FaceRectF(int faceSeq, float x, float y, float width, float height) {
        this.faceSeq = faceSeq;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Builds five new PointF objects, so a later keyDspCov shifts only these and never points held
     * by the caller; faceTempTip is left unchanged by this overload.
     */
    public void setFeaturePoint(float leftEyeX, float leftEyeY, float rightEyeX, float rightEyeY, float noseX, float noseY
    , float leftMouseX, float leftMouseY, float rightMouseX, float rightMouseY) {
        leftEye = new PointF(leftEyeX, leftEyeY);
        rightEye = new PointF(rightEyeX, rightEyeY);
        nose = new PointF(noseX, noseY);
        leftMouse = new PointF(leftMouseX, leftMouseY);
        rightMouse = new PointF(rightMouseX, rightMouseY);
    }

    // 2D人脸
    public void setFeaturePoint(PointF leftEye,
                                PointF rightEye,
                                PointF nose,
                                PointF leftMouse,
                                PointF rightMouse,
                                PointF faceTempTip) {
        // Stores the caller's PointF references as given, so keyDspCov later moves the caller's
        // objects too. If one PointF fills two slots, it is shifted twice. Unlike the float
        // overload, this also replaces faceTempTip, including with null.
        this.leftEye = leftEye;
        this.rightEye = rightEye;
        this.nose = nose;
        this.leftMouse = leftMouse;
        this.rightMouse = rightMouse;
        this.faceTempTip = faceTempTip;
    }

    // 坐标加上人脸坐标
    public void keyDspCov(){
        // Adds the box origin to every landmark in place. For example, nose (0.05, 0.10) with box
        // origin (0.30, 0.40) becomes (0.35, 0.50). Nothing is shifted unless all five points are
        // non-null, faceTempTip is never shifted, and a second call adds the origin again.
        if(leftEye != null && rightEye != null && nose != null && leftMouse != null && rightMouse != null ) {
            leftEye.x = leftEye.x + x;
            rightEye.x = rightEye.x + x;
            nose.x = nose.x + x;
            leftMouse.x = leftMouse.x + x;
            rightMouse.x = rightMouse.x + x;

            leftEye.y = leftEye.y + y;
            rightEye.y = rightEye.y + y;
            nose.y = nose.y + y;
            leftMouse.y = leftMouse.y + y;
            rightMouse.y = rightMouse.y + y;
        }
    }


    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getFaceSeq() {
        return faceSeq;
    }

    /**
     * faceSeq, the box and the landmarks feed equals and hashCode, so changing any of them while
     * the object sits in a hash set or as a map key makes it unfindable there.
     */
    public void setFaceSeq(int faceSeq) {
        this.faceSeq = faceSeq;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public PointF getLeftEye() {
        return leftEye;
    }

    public void setLeftEye(PointF leftEye) {
        this.leftEye = leftEye;
    }

    public PointF getRightEye() {
        return rightEye;
    }

    public void setRightEye(PointF rightEye) {
        this.rightEye = rightEye;
    }

    public PointF getNose() {
        return nose;
    }

    public void setNose(PointF nose) {
        this.nose = nose;
    }

    public PointF getLeftMouse() {
        return leftMouse;
    }

    public void setLeftMouse(PointF leftMouse) {
        this.leftMouse = leftMouse;
    }

    public PointF getRightMouse() {
        return rightMouse;
    }

    public void setRightMouse(PointF rightMouse) {
        this.rightMouse = rightMouse;
    }

    public FaceAttributes getFaceAttributes() {
        return faceAttributes;
    }

    public void setFaceAttributes(FaceAttributes faceAttributes) {
        this.faceAttributes = faceAttributes;
    }

    public float getFaceTemperature() {
        return faceTemperature;
    }

    public void setFaceTemperature(float faceTemperature) {
        this.faceTemperature = faceTemperature;
    }

    public PointF getFaceTempTip() {
        return faceTempTip;
    }

    public void setFaceTempTip(PointF faceTempTip) {
        this.faceTempTip = faceTempTip;
    }

    public float getFaceDistance() {
        return faceDistance;
    }

    public void setFaceDistance(float faceDistance) {
        this.faceDistance = faceDistance;
    }

    public int getFakeStatus() {
        return fakeStatus;
    }

    public void setFakeStatus(int fakeStatus) {
        this.fakeStatus = fakeStatus;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }

    public String getScanResult() {
        return scanResult;
    }

    /**
     * Prints every field, including the extras that equals and hashCode ignore.
     */
    @Override
    public String toString() {
        return "FaceRectF{" +
                "faceSeq=" + faceSeq +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", faceTemperature=" + faceTemperature +
                ", faceDistance=" + faceDistance +
                ", scanResult='" + scanResult + '\'' +
                ", leftEye=" + leftEye +
                ", rightEye=" + rightEye +
                ", nose=" + nose +
                ", leftMouse=" + leftMouse +
                ", rightMouse=" + rightMouse +
                ", faceTempTip=" + faceTempTip +
                ", fakeStatus=" + fakeStatus +
                ", personName='" + personName + '\'' +
                ", faceAttributes=" + faceAttributes +
                '}';
    }

    /**
     * Two faces are equal when the sequence number, box and all five landmarks match; temperature,
     * distance, liveness, scan result, name, attributes and faceTempTip are ignored. Float.compare
     * treats NaN as equal to NaN but 0.0f and -0.0f as different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FaceRectF faceRectF = (FaceRectF) o;
        return faceSeq == faceRectF.faceSeq &&
                Float.compare(faceRectF.x, x) == 0 &&
                Float.compare(faceRectF.y, y) == 0 &&
                Float.compare(faceRectF.width, width) == 0 &&
                Float.compare(faceRectF.height, height) == 0 &&
                Objects.equals(leftEye, faceRectF.leftEye) &&
                Objects.equals(rightEye, faceRectF.rightEye) &&
                Objects.equals(nose, faceRectF.nose) &&
                Objects.equals(leftMouse, faceRectF.leftMouse) &&
                Objects.equals(rightMouse, faceRectF.rightMouse);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal objects always get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(faceSeq, x, y, width, height, leftEye, rightEye, nose, leftMouse, rightMouse);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
