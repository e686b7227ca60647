/*
 * Draws recognized faces over a preview. setFaceRectFs stores an array of FaceRectF, asks for a
 * redraw and schedules a clear 500 ms later, so the boxes disappear unless new results keep
 * coming. onDraw treats each face's coordinates as fractions of a 1920x1080 frame and maps them to
 * view pixels using scale factors that are recomputed on every global layout. It draws corner
 * brackets colored by fake status, the person's name and a small cross at the temperature point.
 * The detection rectangle is read from FaceSdk's FaceConfig when the view is constructed.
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

/**
 * <p>Title:FaceNameRectView</p>
 * <p>Description: 画人脸框和名字</p>
 */
public class FaceNameRectView extends View {
    private static final String TAG = "FaceRectView";
    private int measureHeight = 1080;
    private int measureWidth = 1920;
    /**
     * The frame size stays at 1920x1080 because nothing in this class changes it; the scale
     * factors divide by it.
     */
    private int frameWidth = 1920;
    private int frameHeight = 1080;
    /**
     * Size of the detection rectangle, set by updateRuleRect when the config has one.
     */
    private int width = 0;
    private int height = 0;
    private float widthScale = 1f;
    private float heightScale = 1f;
    private Paint paint;
    private FaceRectF[] faceRectFs;
    private boolean isMirror = false;
    private boolean isShowKey = true;
    private boolean isShowAttr = true;
    StringBuilder sb = new StringBuilder();
    private Rect detectRect;
    // 清除过期的人脸框
    private Handler mhandle = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Uses an empty array rather than null, so onDraw runs its loop zero times and the old
            // boxes disappear.
            faceRectFs = new FaceRectF[]{};
            invalidate();
            return false;
        }
    });

    public FaceNameRectView(Context context) {
        // Delegates to the two-argument constructor, so this path also registers the layout
        // listener and reads the config.
        this(context, null);
        Log.i(TAG, "FaceDetectView: 1");
    }

    public FaceNameRectView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Log.i(TAG, "FaceDetectView: 2");
        // Recomputes the scales after each layout. For example, a 960x540 view gives 0.5 on both
        // axes; until the first layout both stay at 1.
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
        updateRuleRect(context);
    }

    /**
     * Repeats the setup of the two-argument constructor, using the given style attribute.
     */
    public FaceNameRectView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        updateRuleRect(context);
    }

    /**
     * A null context returns with nothing changed. A null config or null rectangle keeps the
     * previous values, and no redraw is requested.
     */
    public void updateRuleRect(Context context) {
        if (context == null) {
            return;
        }
        FaceConfig config = FaceSdk.get().getFaceConfig();
        Log.i(TAG, "updateRuleRect: " + "FaceConfig = " + config);
        if (config != null) {
            detectRect = config.getDetectRect();
            if (detectRect != null) {
                width = detectRect.right - detectRect.left;
                height = detectRect.bottom - detectRect.top;
            }
        }
    }

    /**
     * onDraw sets its own color, stroke width and style for each face, so when faces are drawn
     * only the anti-aliasing, alpha and text size from this paint carry through.
     */
    public void setDrawConfig(int color, int width, boolean isShowKey, boolean isShowAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(255);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(24f);
        this.isShowKey = isShowKey;
        this.isShowAttr = isShowAttr;
    }

    private void initDefaultPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        paint.setAlpha(255);
        paint.setStrokeWidth(2f);
        paint.setTextSize(24f);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * A null array is ignored and the current faces stay. Each call cancels the pending clear and
     * schedules a new one 500 ms out, so boxes persist as long as updates arrive within every 500
     * ms.
     */
    public void setFaceRectFs(FaceRectF[] faceRectFs) {
        if (faceRectFs == null) {
            return;
        }
        this.faceRectFs = faceRectFs;
        invalidate();
        mhandle.removeMessages(1);
        mhandle.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first setFaceRectFs call.
        if (faceRectFs == null) {
            return;
        }
        for (int i = 0; i < faceRectFs.length; i++) {
            FaceRectF faceInfo = faceRectFs[i];
            // Resets stroke and color for each face because the previous iteration left them at 1
            // px and green for the text.
            paint.setStrokeWidth(5f);
            paint.setColor(Color.GREEN);
            // Fake status 0 draws red, -1 draws yellow, and any other value keeps green.
            if (faceInfo.getFakeStatus() == 0) {
                paint.setColor(Color.RED);
            } else if (faceInfo.getFakeStatus() == -1) {
                paint.setColor(Color.YELLOW);
            }
            // After layout these equal the view size, since 1920 times widthScale is measureWidth.
            // For example, in a 960-wide view an x of 0.25 lands at 240 px.
            float newFrameWidth = frameWidth * widthScale;
            float newFrameHeight = frameHeight * heightScale;
            float rectLeft = newFrameWidth * (faceInfo.getX());
            float rectTop = newFrameHeight * (faceInfo.getY());
            float rectRight = newFrameWidth * (faceInfo.getX() + faceInfo.getWidth());
            float rectBottom = newFrameHeight * (faceInfo.getY() + faceInfo.getHeight());
            // Each corner bracket has two 30 px arms.
            final float length = 30f;
            // 上左
            canvas.drawLine(rectLeft, rectTop, rectLeft + length, rectTop, paint);
            canvas.drawLine(rectLeft, rectTop, rectLeft, rectTop + length, paint);
            // 上右
            canvas.drawLine(rectRight - length, rectTop, rectRight, rectTop, paint);
            canvas.drawLine(rectRight, rectTop, rectRight, rectTop + length, paint);
            // 下左
            canvas.drawLine(rectLeft, rectBottom - length, rectLeft, rectBottom, paint);
            canvas.drawLine(rectLeft, rectBottom, rectLeft + length, rectBottom, paint);
            // 下右
            canvas.drawLine(rectRight - length, rectBottom, rectRight, rectBottom, paint);
            canvas.drawLine(rectRight, rectBottom - length, rectRight, rectBottom, paint);
            paint.setStrokeWidth(1f);
            String name = "--";
            if (faceInfo.getPersonName() != null) {
                name = faceInfo.getPersonName();
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GREEN);
            // Draws the name, or "--" when it is null, in green just inside the top-left corner,
            // offset 5 px right and 26 px down.
            canvas.drawText(name, rectLeft + 5, rectTop + 26, paint);
            if (faceInfo.getFaceTempTip() != null) {
                // The temperature point is also a fraction of the frame; a 16 px cross is drawn
                // centered on it.
                float x = newFrameWidth * (faceInfo.getFaceTempTip().x);
                float y = newFrameHeight * (faceInfo.getFaceTempTip().y);
                canvas.drawLine(x - 8, y, x + 8, y, paint);
                canvas.drawLine(x, y - 8, x, y + 8, paint);
            }
        }
    }
}
