/*
 * Draws a circular loading indicator in a square view, using a circle centred in the view with a
 * radius of a quarter of the width. It shows a title, a subtitle, a short line and the arc of the
 * circle below the fill level set by progress. While animating it adds a moving sine wave over the
 * filled chord, plus an outer and an inner ring. WaveAnimationHandler invalidates every 16 ms
 * while animating is true, and each such draw advances animationOffset, which shifts the wave's
 * phase. startAnimation and stopAnimation flip that flag, attach and detach pause or resume the
 * message loop, and the geometry comes from viewWidth and viewHeight, set in onSizeChanged.
 */
package com.bralerix.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

public class WaterWaveProgressView extends View {
	/**
	 * 画控件外环的画笔
	 */
	private Paint outerRingPaint;
	/**
	 * 画控件内环的画笔
	 */
	private Paint innerRingPaint;
	/**
	 * 画水波的画笔
	 */
	private Paint wavePaint;
	/**
	 * 画直径的画笔
	 */
	private Paint axisPaint;
	private Paint titlePaint, subtitlePaint;
	/**
	 * 外环的宽度
	 */
	private int ringStrokeWidth = 15;
	/**
	 * 内环的宽度
	 */
	private int innerStrokeWidth = 2;
	/**
	 * 直径的宽度
	 */
	private int axisStrokeWidth = 1;
	/**
	 * 控件宽度
	 */
	private int viewWidth;
	/**
	 * 控件高度
	 */
	private int viewHeight;
	/**
	 * 水波每帧相位移动的系数
	 */
	private final float waveFactor = 0.033f;
	/**
	 * 用于包裹波纹路径的Path
	 */
	private Path wavePath;
	/**
	 * 文字、外环和水波的颜色
	 */
	private int titleColor = Color.WHITE, ringColor = Color.WHITE,
			waveColor = Color.WHITE;
	/**
	 * 水波的透明度
	 */
	private int waveAlpha = 50;
	/**
	 * 绘图偏移量
	 */
	private long animationOffset = 0;
	/**
	 * 水波的振幅
	 */
	private float waveAmplitude = 15;
	/**
	 * 完成的进度
	 */
	private float progress = 0.7f;
	/**
	 * 表示控件名的字符串
	 */
	private String titleText = "Wonderful upcoming", subtitleText = "Loading...";
	private Context context;
	boolean animating = false;
	/**
	 * Created in initPaints by every constructor, so it exists before attach and detach use it.
	 */
	Handler handler;

	public WaterWaveProgressView(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}

	public WaterWaveProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	public WaterWaveProgressView(Context context, AttributeSet attrs,
								 int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initPaints();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Resumes frames after reattach; the hasMessages check keeps a second chain of messages
		// from running beside the first.
		if (animating && !handler.hasMessages(0)) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// animating stays true here, so reattaching resumes the wave.
		handler.removeMessages(0);
	}

	private int measureDimension(int measureSpec, boolean isWidth) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int padding = isWidth ? getPaddingLeft() + getPaddingRight()
				: getPaddingTop() + getPaddingBottom();
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = isWidth ? getSuggestedMinimumWidth()
					: getSuggestedMinimumHeight();
			result += padding;
			if (specMode == MeasureSpec.AT_MOST) {
				if (isWidth) {
					result = Math.max(result, specSize);
				} else {
					result = Math.min(result, specSize);
				}
			}
		}
		return result;
	}

	private void initPaints() {
		outerRingPaint = new Paint();
		outerRingPaint.setColor(ringColor);
		outerRingPaint.setAlpha(50);
		outerRingPaint.setStyle(Paint.Style.STROKE);
		outerRingPaint.setAntiAlias(true);
		outerRingPaint.setStrokeWidth(ringStrokeWidth);

		innerRingPaint = new Paint();
		innerRingPaint.setColor(titleColor);
		innerRingPaint.setStyle(Paint.Style.STROKE);
		innerRingPaint.setAntiAlias(true);
		innerRingPaint.setStrokeWidth(innerStrokeWidth);

		axisPaint = new Paint();
		axisPaint.setColor(titleColor);
		axisPaint.setStyle(Paint.Style.STROKE);
		axisPaint.setAntiAlias(true);
		axisPaint.setStrokeWidth(axisStrokeWidth);

		titlePaint = new Paint();
		titlePaint.setColor(titleColor);
		titlePaint.setStyle(Paint.Style.FILL);
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(36);

		subtitlePaint = new Paint();
		subtitlePaint.setColor(titleColor);
		subtitlePaint.setStyle(Paint.Style.FILL);
		subtitlePaint.setAntiAlias(true);
		subtitlePaint.setTextSize(18);

		wavePaint = new Paint();
		wavePaint.setStrokeWidth(1);
		wavePaint.setColor(waveColor);
		wavePaint.setAlpha(waveAlpha);
		wavePath = new Path();

		handler = new WaveAnimationHandler(this);
	}

	/**
	 * Restarts the wave at phase 0; a call while it is already running does nothing.
	 */
	public final void startAnimation() {
		if (!animating){
			animationOffset = 0;
			animating = true;
			handler.sendEmptyMessage(0);
		}
	}

	public final void stopAnimation() {
		if (animating){
			animationOffset = 0;
			animating = false;
			handler.removeMessages(0);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = this.getWidth();
		int h = this.getHeight();

		this.setBackgroundColor(0xFF6347);
		// Distance from the circle centre to the fill line, r * |2p - 1> with r a quarter of the
		// width, so width 400 and progress 0.7 give |140 - 100| = 40.
		float cutWidth = Math.abs(this.viewWidth / 2 * (progress) - (this.viewWidth / 4));
		float sweepStartAngle=0f,sweepSweepAngle = 0f;
		// asin(40 / 100) is about 23.6 degrees. Above half fill the arc starts at 336.4 and sweeps
		// 227.2 degrees clockwise through the bottom, so it traces the circle below the fill line.
		float angle = (float) (Math.asin(cutWidth / (this.viewWidth/4)) * 180.0 / Math.PI);
		if(progress > 0.5f) {
			sweepStartAngle = 360.0f - angle;
			sweepSweepAngle = 180f + 2*angle;
		}
		else {
			sweepStartAngle = angle; 
			sweepSweepAngle = 180f - 2*angle;
		}

		// The line sits at 5/8 of the height, the title baseline at the middle and the subtitle
		// above it at 3/8, each centred on its measured width.
		canvas.drawLine(viewWidth * 3/8, this.viewHeight * 5 / 8, viewWidth * 5/8, this.viewHeight * 5 / 8, axisPaint);
		float tw = titlePaint.measureText(this.titleText);
		canvas.drawText(this.titleText, viewWidth * 4/8 - tw/2, this.viewHeight * 4 / 8, titlePaint);
		float stw = subtitlePaint.measureText(this.subtitleText);
		canvas.drawText(this.subtitleText, viewWidth * 4/8 - stw/2, this.viewHeight * 3 / 8, subtitlePaint);

		if (animating && viewWidth != 0 && viewHeight != 0) {
			canvas.drawArc(new RectF(viewWidth / 4, viewHeight / 4,
									 viewWidth * 3 / 4, viewHeight * 3 / 4), sweepStartAngle, sweepSweepAngle, false,
							wavePaint);

			canvas.save();

			// Keeps the counter bounded, so the int cast in onSaveInstanceState stays in range.
			if (animationOffset >= 8388607L)
				animationOffset = 0;
			animationOffset++;

			// The fill line y is height * (0.75 - p / 2), which is 400 * 0.4 = 160 for progress
			// 0.7, so top1 = 145 and bottom = 160 with amplitude 15.
			float top1 = this.viewHeight * (1 - (0.25f + progress / 2)) - waveAmplitude;
			// Half the chord at the fill line, sqrt(10000 - 1600) ≈ 91.65 for width 400. The wave
			// then spans x from 108 to 291 when progress is above half, and one amplitude wider on
			// each side otherwise.
			float xoffset = (float) Math.sqrt((viewWidth * viewWidth) / 16 - cutWidth * cutWidth);
			float xstartL = (viewWidth) / 4 - xoffset;
			float bottom = top1 + waveAmplitude;
			wavePath.reset();
			int wavestart = 0;
			int waveend = 0;
			if(progress > 0.5f){
				wavestart = (int) (viewWidth/4 + xstartL);
				waveend = (int) (viewWidth/2 + viewWidth/4 - xstartL);
			}
			else {
				wavestart = (int) (viewWidth/4 + xstartL - waveAmplitude);
				waveend = (int) (viewWidth/2 + viewWidth/4 - xstartL + waveAmplitude);
			}

			// Draws one vertical line per pixel, from the sine curve down to the fill line. The
			// curve's period is the full width, and it moves w * 0.033 px per frame, which is 13.2
			// px at width 400.
			for (int x = wavestart; x < waveend; x++) {
				double y = top1 - waveAmplitude * Math.sin(Math.PI
						* ( (x + animationOffset * w * waveFactor )* 2 ) / w);
				canvas.drawLine(x, (int)y, x, (int)bottom, wavePaint);
			}
			// 绘制外层圈
			canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 4 + ringStrokeWidth / 2,
					outerRingPaint);
			// 绘制内环的细线圈
			canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 4, innerRingPaint);

			canvas.restore();
		}
		else {
			canvas.drawArc(new RectF(viewWidth / 4, viewHeight / 4,
									 viewWidth * 3 / 4, viewHeight * 3 / 4), sweepStartAngle, sweepSweepAngle, false,
							wavePaint);
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureDimension(widthMeasureSpec, true);
		int height = measureDimension(heightMeasureSpec, false);
		// Forces a square of the smaller side, e.g. 300 x 500 becomes 300 x 300.
		if (width < height) {
			setMeasuredDimension(width, width);
		} else {
			setMeasuredDimension(height, height);
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		WaterWaveProgressView$SavedState ss = (WaterWaveProgressView$SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Only the frame counter comes back; animating is not saved, so the wave stays still until
		// startAnimation.
		this.animationOffset = ss.progress;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		WaterWaveProgressView$SavedState ss = new WaterWaveProgressView$SavedState(superState);
		ss.progress = (int) this.animationOffset;
		return ss;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Until the first size change both are 0, which keeps the wave branch of onDraw from
		// running.
		viewWidth = w;
		viewHeight = h;
	}

	/** Redraws the wave frame by frame while the animation runs. */
	static class WaveAnimationHandler extends Handler {
		private final WaterWaveProgressView view;

		WaveAnimationHandler(WaterWaveProgressView view) {
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			if (view.animating) {
				view.invalidate();
				// 16 ms between frames is about 60 per second; each invalidate produces one
				// onDraw, which advances the counter.
				sendEmptyMessageDelayed(0, 16);
			}
		}
	}
}
