/*
 * Draws a loading indicator over ImageView. It paints one of five background drawables, picked
 * from the clock at construction, and rotates a spinner drawable about the view centre, one turn
 * every 1.5 s, redrawing every 50 ms. onSizeChanged sizes the spinner to the whole view and insets
 * the background by a seventh of the width. stopLoading ends the animation for good and hands
 * drawing back to ImageView.
 */
package com.bralerix.ad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ikeyboard.theme.petal.R;

public class ADLoadingImageView extends ImageView {

    private Drawable spinnerDrawable;
    private Drawable backgroundDrawable;

    private boolean loading = true;

    /**
     * -1 means no frame has been drawn yet; the first animated onDraw stores its time here.
     */
    private long startTime = -1L;

    public ADLoadingImageView(Context context) {
        super(context);
        loadDrawables();
    }

    public ADLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    public ADLoadingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDrawables();
    }

    private void loadDrawables() {
        Resources resources = getContext().getResources();
        spinnerDrawable = resources.getDrawable(R.drawable.loading_spinner);

        final int[] loadingBackgrounds = new int[]{
                R.drawable.loading_background_1,
                R.drawable.loading_background_2,
                R.drawable.loading_background_3,
                R.drawable.loading_background_4,
                R.drawable.loading_background_5
        };
        // For example, a clock ending in 1237 ms gives 1237 % 5 = 2, which picks the third
        // background.
        int index = (int)(System.currentTimeMillis() % loadingBackgrounds.length);
        if (index < 0 || index >= loadingBackgrounds.length) {
            index = 0;
        }

        backgroundDrawable = resources.getDrawable(loadingBackgrounds[index]);
    }

    public final void stopLoading() {
        loading = false;
        startTime = -1L;
        clearAnimation();
        postInvalidate();
    }

    /**
     * Displays the custom loading icon
     */
    @Override
    public void onDraw(Canvas canvas) {
        if ((backgroundDrawable == null) || (spinnerDrawable == null) || !loading) {
            super.onDraw(canvas);
        } else {
            final int PERIOD_MSEC = 1500; // 设置旋转周期
            int cX = getWidth() >> 1; // 中心点x轴坐标
            int cY = getHeight() >> 1; // 中心点y轴坐标

            long nowTime = System.currentTimeMillis();
            // Also restarts timing if the clock moved backwards, which keeps the elapsed time
            // non-negative.
            if (startTime < 0L || startTime > nowTime) {
                startTime = nowTime;
            }

            // For example, 2000 ms elapsed gives 2000 % 1500 = 500, and 500 * 360 / 1500 = 120
            // degrees.
            int degrees = (int)((nowTime - startTime) % PERIOD_MSEC * 360 / PERIOD_MSEC);

            backgroundDrawable.draw(canvas);

            canvas.save();
            canvas.rotate(degrees, cX, cY);
            spinnerDrawable.draw(canvas);
            canvas.restore();

            // The chain of redraws ends once loading is false, because that branch does not
            // reschedule.
            postInvalidateDelayed(50);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (null == spinnerDrawable || null == backgroundDrawable) {
            return;
        }

        Rect rect = new Rect(0, 0, w, h);
        spinnerDrawable.setBounds(rect);

        // For example, w = 140 gives dist = 20 and background bounds (20, 20, 120, h - 20); the
        // inset uses the width on both axes.
        int dist = w / 7;
        rect = new Rect(dist, dist, w - dist, h - dist);
        backgroundDrawable.setBounds(rect);
    }

}
