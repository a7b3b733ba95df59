/*
 * A custom view that draws a stroked arc starting at the top and moves its sweep 5 degrees per
 * frame toward a target angle that itself decays by 5 per frame. Each onDraw tints the arc by
 * sweep size and invalidates only while the sweep changed, so redrawing stops once the sweep
 * settles at zero.
 */
package com.talvano.android.sdk.pub.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RotateProgress extends View {
	
	private RectF arcBounds;
	private boolean[] flags;
	private float sweepAngle;
	private float targetAngle;
	private Paint paint;
	private int margin = 15;

	public RotateProgress(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	public RotateProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		flags = new boolean[4];
		paint = new Paint(paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(30);
		paint.setColor(Color.rgb(255, 220, 21));
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.BUTT);
		arcBounds = new RectF(15, 15, 150, 100);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float dummy = sweepAngle;
		int argb = -0xff0100;
		// A sweep above 240 draws red, above 160 the colour set in initPaint, and otherwise the
		// default. Alpha 100 is then applied to whichever colour was picked.
		if (sweepAngle > 240)
			argb = 0xffff0000;
		else if (sweepAngle > 160)
			argb = 0xffffdc15;
		
		paint.setColor(Color.argb(100, Color.red(argb), Color.green(argb), Color.blue(argb)));
		canvas.drawArc(arcBounds, -90, sweepAngle,  flags[2], paint);
		// With sweep 100 and target 0, this frame the sweep drops to 95. A sweep of 0 steps to -5
		// and is clamped back to 0 below, which ends the redraw loop.
		if (sweepAngle < targetAngle) 
			sweepAngle += 5;
		else 
			sweepAngle -= 5;
		
		if (targetAngle > 0) {
			targetAngle -= 5;
			if (targetAngle < 0)
				targetAngle = 0;
			}

		if (sweepAngle < 0)
			sweepAngle =0;
        
		if (dummy != sweepAngle) {
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Bounds are inset by margin on every side. Views no larger than margin keep the previous
		// bounds, which start as 15, 15, 150, 100.
		if (w > margin && h > margin) {
			arcBounds = new RectF(margin, margin, (w - margin), (h - margin));
		}
	}

}
