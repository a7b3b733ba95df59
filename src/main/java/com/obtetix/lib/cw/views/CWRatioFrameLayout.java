/*
 * Sizes a FrameLayout so its area inside padding keeps a width-to-height ratio, read from the
 * layout_ratio XML attribute or set in code. When the parent fixes exactly one dimension,
 * onMeasure derives the other from it and hands FrameLayout an EXACTLY spec; a ratio of 0 leaves
 * measuring unchanged.
 */
package com.obtetix.lib.cw.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obtetix.lib.cw.R;

public class CWRatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height of the area inside padding; 0 means no ratio is applied.
     */
    private float ratio = 0.0f; //width / height

    public CWRatioFrameLayout(Context context) {
        this(context, null);
    }

    public CWRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CWRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CWRatioFrameLayout);
        this.ratio = a.getFloat(R.styleable.CWRatioFrameLayout_layout_ratio, 0.0f);
        a.recycle();
    }

    public void setRatio(float ratio) {
        // Takes effect on the next measure pass; nothing here requests a new layout.
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Example: width EXACTLY 320 with 10 px padding on each side gives widthSize 300; with
        // ratio 1.5 the height becomes 200, and the vertical padding is added back on top.
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0.0f) {
            final float height = ((float) widthSize) / ratio;
            int finalHeight = (int) (height + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0.0f) {
            final float width = heightSize * ratio;
            int finalWidth = (int) (width + 0.5f);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
