/*
 * Button that sweeps a shine bitmap across its face over and over. The constructor turns a
 * drawable resource into a bitmap parked just off the left edge, and onSizeChanged sets how far it
 * must travel. The animator moves its left offset and redraws, and onDraw paints it over the
 * normal button content. Detaching cancels a running animation and remembers to restart it on the
 * next attach.
 */
package com.obtetix.lib.cw.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.obtetix.lib.cw.R;

public class CWFlashButton extends AppCompatButton {

	/**
	 * Zero until the view gets a non-zero size, so an animation started before layout keeps the
	 * shine off screen.
	 */
	private float travelDistance;

	private Paint mPaint;
	/**
	 * Horizontal offset of the shine bitmap, starting at its negative width so it is fully hidden
	 * to the left.
	 */
	private float left;

	// 闪光背景图
	private Bitmap flashBgBitmap;

    private boolean isAnimRunning;

    /**
     * Read only when startAnimation builds the animator, so a change takes effect at the next
     * start.
     */
    private int repeatCount = ValueAnimator.INFINITE;

    private ValueAnimator mAnim;

    private boolean mRestartOnAttach;
  public CWFlashButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    Drawable drawable = context.getResources().getDrawable(R.drawable.mg);

    flashBgBitmap = drawableToBitmap(drawable);

    left = -flashBgBitmap.getWidth();

    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(Color.WHITE);

  }

    public void startAnimation() {
        isAnimRunning = true;
        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 闪光只在动画的前 0.3 部分移动
                if (animation.getAnimatedFraction() < 0.3f) {
                    // The fraction is scaled by 3 so the sweep ends within the first 30 percent of
                    // each 1450 ms cycle, about 435 ms, and the shine then stays put for the rest.
                    // With a 40-pixel bitmap on a 200-pixel button, travel is 280. At fraction 0.1
                    // left is -40 + 84 = 44, and near 0.3 it is about -40 + 252 = 212, past the
                    // right edge.
                    left = -flashBgBitmap.getWidth() + (travelDistance * animation.getAnimatedFraction() * 3.0f);

                    invalidate();
                }
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Repeats go on only while isAnimRunning stays true, and the check runs at each
                // cycle boundary.
                if (!isAnimRunning) {
                    animation.cancel();
                }
            }
        });
        anim.setRepeatCount(repeatCount);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setDuration(1450).setInterpolator(new LinearInterpolator());
        anim.start();
        mAnim = anim;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRestartOnAttach) {
            mRestartOnAttach = false;
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnim != null && mAnim.isStarted()) {
            // Only an animation that was started is flagged, so a button that never animated stays
            // still after reattaching.
            mRestartOnAttach = true;
            mAnim.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // 总移动距离为两倍图片宽度加控件宽度
    if (w > 0 && h > 0) {
        // For example, a 40-pixel bitmap on a 200-pixel view gives 40 * 2 + 200 = 280.
        travelDistance = flashBgBitmap.getWidth() * 2 + w;

    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Drawn at the top after super.onDraw, so the shine lies over the text and background.
    canvas.drawBitmap(flashBgBitmap, left, 0, mPaint);
  }

    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's own bitmap is returned, not a copy.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            // Needs a positive intrinsic width and height, since Bitmap.createBitmap rejects zero
            // or negative sizes. Opaque drawables use the smaller RGB_565 format, and others keep
            // alpha with ARGB_8888.
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            // Drawable与Bitmap建立关联
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            // Drawable绘制到Bitmap中
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
        }

        return bitmap;
    }
}
