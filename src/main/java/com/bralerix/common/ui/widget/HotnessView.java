/*
 * Draws a full-size background bar and, over it, a bar in the progress colour whose width is level
 * fifths of the view.
 */
package com.bralerix.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HotnessView extends View {
	private int progressColor = 0xffe68033;
	private int level = 5;
	private Paint paint;
	private int backgroundColor = 0xffe5edf0;
	
	public HotnessView(Context context) {
		super(context);
	}
	
	public HotnessView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
	public HotnessView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Nothing here redraws; the new values show on the next draw.
	 */
	public final void setProgress(int color, int level) {
		this.progressColor = color;
		this.level = level;
	}
	
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
		}
		
		// draw background
		paint.setColor(backgroundColor);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		
		// draw progress
		paint.setColor(progressColor);
		// Integer math with the multiply first: width 100 and level 3 give 300 / 5 = 60 px.
		canvas.drawRect(0, 0, getWidth()*level/5, getHeight(), paint);
	}

}
