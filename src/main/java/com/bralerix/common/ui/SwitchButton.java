/*
 * Draws a sliding on/off switch from four bitmaps. The on and off strips are drawn through a
 * source window that slides with the drag offset, the frame is drawn on top, and the mask then
 * cuts the whole layer to its shape. onTouchEvent turns drags into an offset and changes state on
 * a release past half the travel. A plain tap reaches onClick through View's own touch handling
 * and flips checked.
 */
package com.bralerix.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ikeyboard.theme.petal.R;

public class SwitchButton extends View implements View.OnClickListener{
	private Bitmap bitmapLeft;
	private Bitmap bitmapRight;
	private Bitmap bitmapFrame;
	private Bitmap bitmapMask;
	private float touchX = 0.0f;
	private float downX = 0.0f;
	/**
	 * Travel of the window, equal to the on-bitmap width minus the frame width, e.g. 120 - 80 =
	 * 40.
	 */
	private int maxOffset;
	private Rect frameRect = null;
	private Rect clipRect = null;
	private int offset = 0;
	private Paint maskPaint = null;
	private boolean checked = true;
	private OnSwitchStateListener stateListener = null;
	/**
	 * Marks a drag that went the blocked way, so its release is swallowed instead of becoming a
	 * click.
	 */
	private boolean dragged = false;


	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		bitmapLeft = BitmapFactory.decodeResource(this.getResources(), R.drawable.s_on);
		bitmapRight = BitmapFactory.decodeResource(this.getResources(), R.drawable.s_off);
		bitmapFrame = BitmapFactory.decodeResource(this.getResources(), R.drawable.s_frame);
		bitmapMask = BitmapFactory.decodeResource(this.getResources(), R.drawable.s_mask);

		setOnClickListener(this);
		setOnTouchListener(new SwitchTouchListener(this));

		// Initialize state
		maxOffset = bitmapLeft.getWidth() - bitmapFrame.getWidth();
		frameRect = new Rect(0, 0, bitmapFrame.getWidth(), bitmapFrame.getHeight());
		clipRect = new Rect();		
		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setAlpha(255);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void onClick(View v) {
		offset = checked ? maxOffset : -maxOffset;
		checked = !checked;
		invalidate();

		offset = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (offset > 0 || (offset == 0 && checked)) {
			if (clipRect != null) {
				// With maxOffset 40 and frame width 80, checked at rest gives the source (40, 0,
				// 120, h), and a drag of 10 gives (30, 0, 110, h).
				clipRect.set(maxOffset - offset, 0, bitmapLeft.getWidth() - offset, bitmapFrame.getHeight());	
			}		
		} else if (offset < 0 || (offset == 0 && !checked)) {
			if (clipRect != null) {
				clipRect.set(-offset, 0, bitmapFrame.getWidth() - offset, bitmapFrame.getHeight());
			}		
		}		

		// The layer confines the mask's DST_IN to the switch pixels and leaves what is already on
		// the canvas untouched.
		int layer = canvas.saveLayer(new RectF(frameRect), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		canvas.drawBitmap(bitmapLeft, clipRect, frameRect, null);
		canvas.drawBitmap(bitmapRight, clipRect, frameRect, null);
		canvas.drawBitmap(bitmapFrame, 0, 0, null);
		canvas.drawBitmap(bitmapMask, 0, 0, maskPaint);

		canvas.restoreToCount(layer);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set measured dimension
		setMeasuredDimension(bitmapFrame.getWidth(), bitmapFrame.getHeight());	
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			invalidate();
			result = super.onTouchEvent(ev);
			break;	

		case MotionEvent.ACTION_MOVE:
			touchX = ev.getX();
			// Measured from the down position, not from the previous move.
			offset = (int) (touchX - downX);

			//Not permit sliding opposite way
			if ((checked && offset < 0) || (!checked && offset > 0)) {
				offset = 0;
				dragged = true;
			}

			// For example, maxOffset 40 and a 55 px drag give 40.
			if (Math.abs(offset) > maxOffset) {
				offset = offset > 0 ? maxOffset : -maxOffset;
			}

			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			// With maxOffset 40, releases at 1 to 19 px snap back and 21 to 40 px flip the state;
			// exactly 20 falls through to the last branch.
			if(Math.abs(offset) > 0 && Math.abs(offset) < (maxOffset / 2)){
				offset = 0;
				invalidate();						
			} else if(Math.abs(offset) > (maxOffset / 2) && Math.abs(offset) <= maxOffset){
				offset = offset > 0 ? maxOffset : -maxOffset;				
				checked = !checked;
				invalidate();

				// Reset after invalidate so the next draw shows the new state at rest.
				offset = 0;				
			}else if(offset == 0 && dragged){
				offset = 0;


				dragged = false;
			}else{
				result = super.onTouchEvent(ev);
			}

			break;
		default:
			invalidate();		
			result = super.onTouchEvent(ev);
		}

		return result;
	}

	public interface OnSwitchStateListener {
	}

	/** Leaves every touch to the button's own handling (onTouchEvent). */
	static class SwitchTouchListener implements OnTouchListener {
		SwitchTouchListener(SwitchButton button) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	}
}
