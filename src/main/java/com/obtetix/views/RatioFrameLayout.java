/*
 * Measures a FrameLayout to keep a width-to-height ratio for its area inside padding, taken from
 * the layout_ratio attribute or from setRatio. When only one dimension is fixed exactly, onMeasure
 * computes the other and passes an EXACTLY spec to FrameLayout. A ratio within 0.001 of zero
 * counts as unset, so measuring then follows the parent's specs unchanged.
 */
package com.obtetix.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixvonix.lib.Resources4;

public class RatioFrameLayout extends FrameLayout {

    /**
     * Ratios whose distance from zero is below this, such as 0.0005, are treated as no ratio.
     */
    private static final float RATIO_TOLERANCE = 0.001f;

    private float ratio = 0.0f; //width / height

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, Resources4.styleable.RatioFrameLayout);
        this.ratio = a.getFloat(Resources4.styleable.RatioFrameLayout_layout_ratio, 0.0f);
        a.recycle();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Height is rounded half up: widthSize 250 with ratio 0.8 gives 312.5, which becomes 313
        // before the vertical padding is added back.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && !isNearlyEqual(ratio, 0.0f)) {
            final float height = ((float) widthSize) / ratio;
            int finalHeight = (int) (height + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && !isNearlyEqual(ratio, 0.0f)) {
            // Example: heightSize 100 with ratio 1.777 gives 177.7, which rounds to 178.
            final float width = heightSize * ratio;
            int finalWidth = (int) (width + 0.5f);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * If the difference between the two ratios is negligible.
     * @param ratio1 the first ratio
     * @param ratio2 the second ratio
     * @return true if the ratio difference is negligible. False otherwise
     */
    public static boolean isNearlyEqual(float ratio1, float ratio2) {
        // The comparison is strict, so a difference of exactly the tolerance does not count as
        // nearly equal.
        return Math.abs(ratio1 - ratio2) < RATIO_TOLERANCE;
    }

}
