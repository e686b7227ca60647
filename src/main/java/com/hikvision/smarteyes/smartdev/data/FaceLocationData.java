/*
 * Wraps the face rectangles found in one frame; toString prints each rectangle in turn, or "null"
 * when none were set.
 */
package com.hikvision.smarteyes.smartdev.data;

import java.util.Arrays;

/**
 * The face rectangles found in one frame.
 */
public class FaceLocationData {
    private FaceRectF[] faceRectFS;

    public FaceRectF[] getFaceRectFS() {
        return faceRectFS;
    }

    public void setFaceRectFS(FaceRectF[] faceRectFS) {
        this.faceRectFS = faceRectFS;
    }

    @Override
    public String toString() {
        return "FaceLocationData{faceRectFS=" + Arrays.toString(faceRectFS) + '}';
    }
}
