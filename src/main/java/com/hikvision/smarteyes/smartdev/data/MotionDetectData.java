package com.hikvision.smarteyes.smartdev.data;

import android.graphics.RectF;

import java.util.List;

/**
 * Motion areas of one frame, as 0-1 fractions of the frame.
 */
public class MotionDetectData {
    private List<RectF> motionRectFS;

    public List<RectF> getMotionRectFS() {
        return motionRectFS;
    }

    public void setMotionRectFS(List<RectF> motionRectFS) {
        this.motionRectFS = motionRectFS;
    }
}
