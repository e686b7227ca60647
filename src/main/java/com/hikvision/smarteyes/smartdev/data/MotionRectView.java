/*
 * Draws motion-detection rectangles as yellow rounded outlines over the view. setResult can be
 * called from any thread. It cancels the pending clear, stores the result in a volatile field,
 * requests a redraw with postInvalidate and posts a clear 500 ms later, so the rectangles vanish
 * once updates stop.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MotionRectView extends View {
    private Paint mPaint;
    private volatile MotionDetectData mResult;

    public MotionRectView(Context context) {
        super(context);
        init(context);
    }

    public MotionRectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public MotionRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public void setResult(MotionDetectData mMotionDetectData) {
        removeCallbacks(actionDrawRect);
        mResult = mMotionDetectData;
        postInvalidate();
        postDelayed(actionDrawRect, 500);
    }

    public void init(Context context) {
        mPaint = new Paint();
        mPaint.setColor(Color.YELLOW);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
    }

    Runnable actionDrawRect = new Runnable() {
        @Override
        public void run() {
            // Runs on the UI thread through postDelayed, so calling invalidate directly is allowed
            // here.
            mResult = null;
            invalidate();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Read once: setResult may replace it from another thread while this draws.
        MotionDetectData result = mResult;
        // Rectangle coordinates are fractions of the view, so left 0.5 on an 800 px wide view
        // draws at 400 px; a null result draws nothing.
        if (result != null && result.getMotionRectFS().size() > 0) {
            for (int i = 0; i < result.getMotionRectFS().size(); i++) {
                RectF rect = result.getMotionRectFS().get(i);
                canvas.drawRoundRect(rect.left * getWidth(), rect.top * getHeight(),
                        rect.right * getWidth(), rect.bottom * getHeight(), 4, 4, mPaint);
            }
        }
    }
}
