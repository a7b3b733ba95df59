/*
 * Draws a two-part switch. The view is split into left and right halves, each filled with a bitmap
 * and labelled with text from the leftText and rightText attributes, and the state decides which
 * bitmaps and label colours are used. A tap does not change the state; it only tells the
 * OnSwitchListener which side was asked for, and the caller applies that through setState.
 * destroyDrawingCache frees the bitmaps and the paint, and onDraw reloads them through init when
 * it finds the first bitmap gone.
 */
package com.bralerix.common.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.Logger;

public class CuteSwitchView extends View {
	private final String tag = "CuteSwitchView";
	private Bitmap onLeftBitmap;
	private Bitmap offLeftBitmap;
	private Bitmap offRightBitmap;
	private Bitmap onRightBitmap;
	private float viewWidth = 50;
	private float viewHeight = 100;
	/**
	 * Holds SwitchState.LEFT or RIGHT; any other value makes onDraw draw nothing.
	 */
	int state = SwitchState.LEFT;
	String leftText;
	String rightText;
    private Paint textPaint;
    OnSwitchListener listener;
    AttributeSet attributes;

	public CuteSwitchView(Context context) {
		super(context);

		Logger.logDebugTag(tag, "CuteSwitchView(Context context)");
		init();
	}

	public CuteSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.logDebugTag(tag, "CuteSwitchView(Context context, AttributeSet attrs)");

		attributes = attrs;

		Logger.logDebugTag(tag, "parseAttribute...");
		// Missing attributes come back null, and init turns them into empty labels.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CuteSwitchView);
		leftText = typedArray.getString(R.styleable.CuteSwitchView_leftText);
		rightText = typedArray.getString(R.styleable.CuteSwitchView_rightText);
		Logger.logDebugTag(tag, "leftText:"+leftText);
		Logger.logDebugTag(tag, "rightText:"+rightText);

		typedArray.recycle();
		init();
	}

	private void init() {
		Logger.logDebugTag(tag, "init...");
		Resources resources = this.getResources();
		onLeftBitmap = BitmapFactory.decodeResource(resources, R.drawable.s_on);
		offLeftBitmap = BitmapFactory.decodeResource(resources, R.drawable.s_off);
		offRightBitmap = BitmapFactory.decodeResource(resources, R.drawable.s_mask);
		onRightBitmap = BitmapFactory.decodeResource(resources, R.drawable.s_frame);
		textPaint = new Paint();
		// a switch made in code, or without the text attributes, has empty labels
		if (leftText == null) leftText = "";
		if (rightText == null) rightText = "";

		// clickListener is a field initializer, so it is already set when the constructors reach
		// init.
		this.setOnClickListener(clickListener);
	}
	
	/**
	 * Only stores the value; nothing here redraws, so the change shows on the next draw.
	 */
	public final void setState(int state){
		this.state = state;
	}
	
	OnClickListener clickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Reports the opposite side without changing the state; with no listener a tap does
			// nothing.
			if(state== SwitchState.LEFT && listener != null)
                listener.onSwitched(SwitchState.RIGHT);
            if(state== SwitchState.RIGHT && listener != null)
                listener.onSwitched(SwitchState.LEFT);
		}
	};
	
	public final void setOnSwitchListener(OnSwitchListener listener){
		this.listener = listener;
	}

	@Override
	public void destroyDrawingCache() {
		Logger.logDebugTag(tag, "destroyDrawingCache");
		super.destroyDrawingCache();
		if (onLeftBitmap != null) {
			onLeftBitmap.recycle();
			onLeftBitmap = null;
		}

		if (offLeftBitmap != null) {
			offLeftBitmap.recycle();
			offLeftBitmap = null;
		}

		if (offRightBitmap != null) {
			offRightBitmap.recycle();
			offRightBitmap = null;
		}

		if (onRightBitmap != null) {
			onRightBitmap.recycle();
			onRightBitmap = null;
		}

		textPaint = null; // 没有recycle
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A null or recycled bitmap means destroyDrawingCache ran, so init rebuilds the bitmaps
		// and the paint.
		if (onLeftBitmap == null || onLeftBitmap.isRecycled()) {
			init();
		}

		viewWidth = this.getWidth();
		viewHeight = this.getHeight();

		Logger.logDebugTag(tag, "width:"+viewWidth);
		Logger.logDebugTag(tag, "height:"+viewHeight);

		// For example, a 200 x 60 view gives the halves (0, 0, 100, 60) and (100, 0, 200, 60).
		Rect rectLeft  = new Rect(0, 0, (int)viewWidth/2, (int)viewHeight); // 左边矩形
		Rect rectRight = new Rect((int)viewWidth/2, 0, (int)viewWidth, (int)viewHeight); // 右边矩形

		switch(state){
		case SwitchState.LEFT:
			canvas.drawBitmap(onLeftBitmap, null, rectLeft, null);
			canvas.drawBitmap(onRightBitmap, null, rectRight, null);
			// In LEFT state the left label is white and the right one black; RIGHT swaps them.
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(22);
			canvas.save();
			// The label x is a quarter of the width minus 11, and the baseline is half the height
			// plus 9; for 200 x 60 that puts this label at (39, 39) and the right one at (139,
			// 39).
			canvas.drawText(leftText, viewWidth/4 - 11, viewHeight/2+11 -2, textPaint);
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(22);
			canvas.save();
			canvas.drawText(rightText, 3*viewWidth/4 - 11, viewHeight/2+11 -2, textPaint);
			break;
		case SwitchState.RIGHT:
			canvas.drawBitmap(offLeftBitmap, null, rectLeft, null);
			canvas.drawBitmap(offRightBitmap, null, rectRight, null);
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(22);
			canvas.save();
			canvas.drawText(leftText, viewWidth/4 - 11, viewHeight/2+11 -2, textPaint);
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(22);
			canvas.save();
			canvas.drawText(rightText, 3*viewWidth/4 - 11, viewHeight/2+11 -2, textPaint);
			break;
		default:
			break;
			
		}
		
	}

	/** The side that is on. */
	static class SwitchState {
		static final int LEFT = 0;
		static final int RIGHT = 1;
	}

	/** Told the side a tap asks for. */
	public interface OnSwitchListener {
		void onSwitched(int state);
	}
}
