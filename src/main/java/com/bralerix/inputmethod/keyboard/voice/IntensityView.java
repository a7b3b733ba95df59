/*
 * Draws one filled circle centred in the view, with a radius that follows a 0–100 intensity. A
 * size change sets the radius range from the view's smaller side, and each intensity change
 * recomputes the radius and requests a redraw.
 */
package com.bralerix.inputmethod.keyboard.voice;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ikeyboard.theme.petal.R;

@SuppressWarnings("unused")
public class IntensityView extends View {

    /**
     * Starts at 60, so the first layout already gives a mid-range radius; the value acts as a
     * percentage between minRadius and maxRadius.
     */
    private float intensity = 60f; //0-100

    private Paint paint;

    private float centerX;
    private float centerY;
    private float minRadius;
    private float maxRadius;
    private float radius;

    public IntensityView(Context context) {
        super(context);
        initPaint();
    }

    public IntensityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public IntensityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IntensityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public final void setIntensity(float intensity) {
        if (this.intensity != intensity) {
            this.intensity = intensity;
            // Maps the percent linearly to a radius: with minRadius 30 and maxRadius 50, intensity
            // 60 gives 30 + 20 * 60 / 100 = 42. Before the first size change both bounds are still
            // 0, so the radius stays 0.
            radius = minRadius + (maxRadius - minRadius) * intensity / 100;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(R.color.bg_recording));
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 200 x 100 view gives maxRadius 50 and minRadius 30, so the circle never shrinks below
        // 60% of its full size. The radius is recomputed here because the bounds just moved.
        maxRadius = Math.min(w, h) * 0.5f;
        minRadius = maxRadius * 60 / 100;
        radius = minRadius + (maxRadius - minRadius) * intensity / 100;
        centerX = w / 2;
        centerY = h / 2;
    }

}
