/*
 * Outlines the face detection rectangle from FaceSdk's FaceConfig on top of a preview. The
 * rectangle is in 1920x1080 frame pixels and is scaled to view pixels by factors recomputed on
 * every global layout. updateRuleRect rereads the config and requests a redraw. setPaintParam
 * changes the outline's color and width.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hikvision.smarteyes.smartdev.FaceSdk;

/**
 * <p>Title:FaceRectAreaView</p>
 * <p>Description: 区域绘制</p>
 */
public class FaceRectAreaView extends View {
    private static final String TAG = "FaceRectAreaView";
    private int measureHeight = 1080;
    private int measureWidth = 1920;
    private int frameWidth = 1920;
    private int frameHeight = 1080;
    private float widthScale = 1f;
    private float heightScale = 1f;
    private Paint paint;
    private Rect detectRect;


    public FaceRectAreaView(Context context) {
        // Delegates to the two-argument constructor, so this path also registers the layout
        // listener and reads the config.
        this(context, null);
        Log.i(TAG, "FaceDetectView: 1");
    }

    public FaceRectAreaView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Log.i(TAG, "FaceDetectView: 2");
        // Recomputes the scales after each layout. For example, a 1280x720 view gives about 0.667
        // on each axis, so a right edge of 1500 frame pixels is drawn at 1000.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measureWidth = getWidth();
                measureHeight = getHeight();
                Log.i(TAG, "FaceDetectView onGlobalLayout: 2 width = " + measureWidth + "," + "height = " + measureHeight);
                widthScale = measureWidth * (1.0f) / (frameWidth);
                heightScale = measureHeight * (1.0f) / (frameHeight);
            }
        });
        initDefaultPaint();
        Log.i(TAG, "FaceDetectView: 2 width = " + measureWidth + "," + "height = " + measureHeight);
        updateRuleRect();
    }

    public FaceRectAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measureWidth = getWidth();
                measureHeight = getHeight();
                Log.i(TAG, "FaceDetectView onGlobalLayout: 3 width = " + measureWidth + "," + "height = " + measureHeight);
                widthScale = measureWidth * (1.0f) / (frameWidth);
                heightScale = measureHeight * (1.0f) / (frameHeight);
            }
        });
        initDefaultPaint();
        Log.i(TAG, "FaceDetectView: 3 width = " + measureWidth + "," + "height = " + measureHeight);
        updateRuleRect();
    }

    /**
     * A null config keeps the previous rectangle and requests no redraw. A config whose rectangle
     * is null removes the outline on the next draw.
     */
    public void updateRuleRect() {
        FaceConfig config = FaceSdk.get().getFaceConfig();
        Log.i(TAG, "updateRuleRect: " + "FaceConfig = " + config);
        if (config != null) {
            detectRect = config.getDetectRect();
            invalidate();
        }
    }

    /**
     * Changes made here persist, because onDraw resets only the paint's style.
     */
    public void setPaintParam(int color, int width) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        invalidate();
    }

    private void initDefaultPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setAlpha(255);
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (detectRect != null) {
            paint.setStyle(Paint.Style.STROKE);
            // The rectangle's fields are frame pixels, multiplied directly by the scales, whereas
            // FaceNameRectView multiplies fractional coordinates.
            canvas.drawRect(detectRect.left * widthScale, detectRect.top * heightScale, detectRect.right * widthScale, detectRect.bottom * heightScale, paint);
        }
    }
}
