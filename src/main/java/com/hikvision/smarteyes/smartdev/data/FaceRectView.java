/*
 * Draws an overlay of face boxes on top of a video frame. setFaceRectFs hands in an array and
 * triggers a redraw. A Handler message clears the array 500 ms later unless a newer call restarts
 * the timer, so boxes vanish when results stop coming. A global layout listener sets widthScale
 * and heightScale to the view size divided by the frame size, and onDraw multiplies fractional
 * FaceRectF coordinates by frame size times scale. Each face gets corner brackets coloured by its
 * liveness code, up to three text rows and an optional crosshair.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hikvision.smarteyes.smartdev.FaceSdk;
import com.hikvision.smarteyes.smartdev.smartboard.smartinfobean.FaceAttributes;

public class FaceRectView extends View {
    private static final String TAG = "FaceRectView";

    /**
     * Overwritten with the real view size in onGlobalLayout.
     */
    private int measureHeight = 1080;

    private int measureWidth = 1920;

    // 原图尺寸(编码去掉黑边之后尺寸)
    private int frameWidth = 1920;

    /**
     * Frame size that the layout listener divides by; with these defaults and a 960x540 view, both
     * scales become 0.5.
     */
    private int frameHeight = 1080;

    /**
     * Filled by updateRuleRect from the configured detect rectangle; both stay 0 when no config or
     * rectangle is available.
     */
    private int width = 0; //规则区域宽
    private int height = 0;//规则区域高

    /**
     * Stays 1.0 until the first layout pass, so a draw before then maps coordinates onto a
     * 1920x1080 area whatever the view size.
     */
    private float widthScale = 1.0f;
    private float heightScale = 1.0f;

    // 规则区域
    private Rect detectRect;

    private boolean isMirror = false;

    private Paint paint;

    private FaceRectF[] faceRectFs;

    private boolean isShowKey = true;

    private boolean isShowAttr = true;

    /**
     * Reused by onDraw for each face's measurement line and emptied after each use, so it must be
     * touched only from the drawing thread.
     */
    StringBuilder sb = new StringBuilder();

    /**
     * Built with the Handler(Callback) constructor, so it runs on the looper of the thread that
     * creates the view. Any message, whatever its code, replaces the faces with an empty array and
     * redraws.
     */
    private Handler mhandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            faceRectFs = new FaceRectF[0];
            invalidate();
            return false;
        }
    });

    private boolean initlizedScale = false;

    public FaceRectView(Context context) {
        this(context, null);
        Log.i(TAG, "FaceDetectView: 1");
    }

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Log.i(TAG, "FaceDetectView: 2");
        // Keeps the scales in step with the view size after every layout; onDetachedFromWindow
        // removes it again.
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        initDefaultPaint();
        Log.i(TAG, "FaceDetectView: 2 width = " + measureWidth + ",height = " + measureHeight);
        // Reads the detect rectangle once, at construction; call updateRuleRect again to pick up a
        // later configuration.
        updateRuleRect(context);
    }

    public FaceRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        initDefaultPaint();
        Log.i(TAG, "FaceDetectView: 3 width = " + measureWidth + ",height = " + measureHeight);
        updateRuleRect(context);
    }

    public void updateRuleRect(Context context) {
        if(context == null) {
            return;
        }

        FaceConfig cfg = FaceSdk.get().getFaceConfig();
        Log.i(TAG, "updateRuleRect: FaceConfig = " + cfg);
        if(cfg == null) {
            return;
        }

        this.detectRect = cfg.getDetectRect();

        if(detectRect != null) {
            // A rect from (100,50) to (500,350) gives width 400 and height 300.
            width = detectRect.right - detectRect.left;
            height = detectRect.bottom - detectRect.top;
        }
    }

    // 画笔初始化
    public void setDrawConfig(int color, int width, boolean isShowKey, boolean isShowAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(255);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(24);

        // isShowAttr decides whether onDraw writes the age, gender and mask row.
        this.isShowKey = isShowKey;
        this.isShowAttr = isShowAttr;
    }

    private void initDefaultPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        paint.setAlpha(0xFF);
        paint.setStrokeWidth(2f);
        paint.setTextSize(24);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setFaceRectFs(FaceRectF[] faceRectFs) {
        // A null array is ignored, so the previous faces and their pending clear stay as they
        // were.
        if (faceRectFs == null) {
            return;
        }
        this.faceRectFs = faceRectFs;
        invalidate();
        // Removing the pending message before sending a new one restarts the 500 ms window, so the
        // overlay clears 500 ms after the last update.
        mhandle.removeMessages(1);
        mhandle.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The array is null only before the first setFaceRectFs; after a timeout it is empty, and
        // the loop draws nothing.
        if(faceRectFs == null) {
            return;
        }

        for (int j = 0; j < faceRectFs.length; j++) {
            FaceRectF f = faceRectFs[j];
            // Corners use a 5 px stroke and text uses a 2 px stroke. The colour is red when
            // fakeStatus is 0, yellow when it is -1, and green for any other value.
            paint.setStrokeWidth(5f);
            paint.setColor(Color.GREEN);
            if (f.getFakeStatus() == 0) {
                paint.setColor(Color.RED);
            } else if (f.getFakeStatus() == -1) {
                paint.setColor(Color.YELLOW);
            }

            // Once laid out, frameWidth times widthScale equals the view width. With a 960 px wide
            // view, a face at x 0.25 with width 0.1 spans 240 to 336 px.
            float newFrameWidth = frameWidth * widthScale;
            float newFrameHeight = frameHeight * heightScale;

            float left = f.getX() * newFrameWidth;
            float top = f.getY() * newFrameHeight;
            float right = (f.getX() + f.getWidth()) * newFrameWidth;
            float bottom = (f.getY() + f.getHeight()) * newFrameHeight;

            // Each corner gets two 30 px strokes, one horizontal and one vertical, instead of a
            // full rectangle.
            float cornerSize = 30;//方框弧线长度

            canvas.drawLine(left, top, left + cornerSize, top, paint);
            canvas.drawLine(left, top, left, top + cornerSize, paint);
            canvas.drawLine(right - cornerSize, top, right, top, paint);
            canvas.drawLine(right, top, right, top + cornerSize, paint);

            canvas.drawLine(left, bottom - cornerSize, left, bottom, paint);
            canvas.drawLine(left, bottom, left + cornerSize, bottom, paint);
            canvas.drawLine(right - cornerSize, bottom, right, bottom, paint);
            canvas.drawLine(right, bottom - cornerSize, right, bottom, paint);

            paint.setStrokeWidth(2f);

            // The text rows sit 26, 50 and 76 px below the box top, for the sequence number, the
            // attributes and the measurements.
            canvas.drawText("seq:" + f.getFaceSeq(), left, top + 26, paint);
            if(f.getFaceAttributes() != null && isShowAttr) {
                FaceAttributes a = f.getFaceAttributes();

                String s = "年龄:"+ a.getAge() + "   性别:" + a.getGenderDesc() + "   口罩:" + a.getMaskDesc();
                canvas.drawText(s, left, top + 50, paint);
            }

            // Temperature shows only when positive and distance only above 0.001, so the -1
            // defaults keep both hidden.
            if(f.getFaceTemperature() > 0.0f) {
                sb.append("温度:" + f.getFaceTemperature() + "   ");
            }

            if(f.getFaceDistance() > 0.001) {
                sb.append("距离:" + f.getFaceDistance());
            }

            if(f.getScanResult()!= null) {
                sb.append("二维码:" + f.getScanResult());
            }

            String msg = sb.toString();

            canvas.drawText(msg, left, top + 76, paint);

            // Clearing here keeps one face's text from leaking into the next face's line.
            sb.setLength(0);

            // 测温点绘制
            if(f.getFaceTempTip() != null) {
                // The tip point is scaled like the box and marked with a 16 px cross.
                float tipX = newFrameWidth * f.getFaceTempTip().x;
                float tipY = newFrameHeight * f.getFaceTempTip().y;
                canvas.drawLine(tipX - 8, tipY, tipX + 8, tipY, paint);
                canvas.drawLine(tipX, tipY - 8, tipX, tipY + 8, paint);
            }

        }
    }

    /***
     * 获取 FaceDetectView 显示尺寸
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs after every layout pass, so a resize updates the scales before the next draw.
            measureWidth = getWidth();
            measureHeight = getHeight();
            Log.i(TAG, "FaceDetectView onGlobalLayout: 2 width = " + measureWidth + ",height = " + measureHeight);
            widthScale = measureWidth * 1.0f / frameWidth;
            heightScale = measureHeight * 1.0f / frameHeight;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending clear so that no message reaches the view after it leaves the window.
        mhandle.removeCallbacksAndMessages(null);
        getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

}
