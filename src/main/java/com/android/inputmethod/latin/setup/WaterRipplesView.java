/*
 * Draws rings around a centre point that grow outward and fade, started and stopped by the host.
 * The setters chain configuration. start() fills in defaults, derives growth per frame and posts
 * RippleTicker on a Handler. Each tick adds a ring at minRadius once per interval, grows every
 * ring, drops those reaching maxRadius and redraws. onDraw reads the list of radii and picks each
 * ring's alpha from its radius, and stop() clears the rings and cancels the pending tick.
 */
package com.android.inputmethod.latin.setup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvonix.lib.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class WaterRipplesView extends View
{
  private int strokeWidth = 3;
  private int centerY = -1;
  private float damping = 2.5F;
  private int maxRadius = 100;
  int minRadius = 40;
  int duration = 3000;
  int interval = 600;
  int steps = 20;
  float velocity;
  private int midRadius = 230;
  int tick;
  private int startAlpha = 64;
  private int midAlpha = 128;
  private int endAlpha = 0;
  private int green;
  private int red;
  private int blue;
  float acceleration;
  private int innerAlphaSlope;
  private int innerAlphaOffset;
  private int outerAlphaSlope;
  private int outerAlphaOffset;
  List<Integer> radii;
  Handler handler;
  private boolean followTouch = false;
  private Paint paint = null;
  private Runnable ticker;
  private int centerX = -1;
  int frameCount;
  static int lastId = -1;

  public WaterRipplesView(Context context)
  {
    super(context);
  }

  public WaterRipplesView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public final WaterRipplesView setCenterX(int centerX)
  {
    this.centerX = centerX;
    return this;
  }

  public final WaterRipplesView setCenterY(int centerY)
  {
    this.centerY = centerY;
    return this;
  }

  public final WaterRipplesView setColor(int r, int g, int b)
  {
    this.red = r;
    this.green = g;
    this.blue = b;
    return this;
  }

  public final WaterRipplesView disableTouchFollow()
  {
    this.followTouch = false;
    return this;
  }

  public final void start()
  {
    // A zero maxRadius, for example after setMaxRadius before layout, leaves nothing to draw, so
    // the animation is stopped instead.
    if ((getContext() == null) || (this.maxRadius == 0))
    {
      stop();
      return;
    }
    if (this.paint == null)
    {
      this.paint = new Paint();
      this.paint.setStrokeWidth(this.strokeWidth);
      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setAntiAlias(true);
      this.paint.setFilterBitmap(true);
    }
    // A negative centre means none was set, so the middle of the view in parent coordinates is
    // used.
    if (this.centerX < 0)
      this.centerX = (getLeft() + getMeasuredWidth() / 2);
    if (this.centerY < 0)
      this.centerY = (getTop() + getMeasuredHeight() / 2);
    if (this.steps == 0)
      this.steps = 25;
    // Milliseconds between frames; with the defaults this is 600 / 20 = 30 ms.
    this.frameCount = (this.interval / this.steps);
    if (this.radii == null)
      this.radii = new ArrayList();
    if (this.duration == 0)
      this.duration = 1800;
    // With the defaults this is (100 - 40) / 3000 = 0.02 px per ms, and damping 2.5 makes it 0.05.
    // The acceleration is then 2 * (60 - 0.05 * 3000) / 3000^2 = -0.00002, so rings slow as they
    // grow.
    this.velocity = ((float)(this.maxRadius - this.minRadius) / this.duration);
    this.velocity *= this.damping;
    this.acceleration = ((float)(2.0D * (this.maxRadius - this.minRadius - this.velocity * this.duration) / Math.pow(this.duration, 2.0D)));
    // With the defaults, midRadius 230 is not below maxRadius 100, so it becomes (int)(0.8 * 140 /
    // 2) = 56.
    if ((this.midRadius >= this.maxRadius) || (this.midRadius < this.minRadius))
    {
      this.midRadius = (int)(0.8D * (this.maxRadius + this.minRadius) / 2.0D);
    }
    // Falls back to fixed dp sizes when no usable midpoint remains, since onDraw divides by
    // midRadius and by maxRadius - midRadius.
    if ((this.midRadius == 0) || (this.maxRadius - this.midRadius <= 0))
    {
      this.midRadius = DimenUtils.dpToPx(getContext(), 80.0F);
      this.maxRadius = DimenUtils.dpToPx(getContext(), 96.0F);
      this.minRadius = this.midRadius;
    }
    // Alpha ramps linearly from startAlpha up to midAlpha at midRadius, then down to endAlpha at maxRadius
    this.innerAlphaSlope = ((this.midAlpha - this.startAlpha) / this.midRadius);
    this.innerAlphaOffset = (this.midAlpha - this.innerAlphaSlope * this.midRadius);
    this.outerAlphaSlope = ((this.endAlpha - this.midAlpha) / (this.maxRadius - this.midRadius));
    this.outerAlphaOffset = (this.midAlpha - this.outerAlphaSlope * this.midRadius);
    if (this.handler == null)
      this.handler = new Handler();
    if (this.ticker == null)
      this.ticker = new RippleTicker();
    this.handler.post(this.ticker);
  }

  public final void stop()
  {
    if ((this.radii == null) || (this.handler == null))
      return;
    this.radii.clear();
    this.handler.removeCallbacks(this.ticker);
  }

  public final WaterRipplesView setMaxRadius(int maxRadius)
  {
    // Limits a ring to half the view's height. Before layout the height is 0, so any positive
    // value becomes 0 and start() then stops at once.
    if (maxRadius > getHeight() / 2)
      this.maxRadius = (getHeight() / 2);
    else
      this.maxRadius = maxRadius;
    return this;
  }

  public final WaterRipplesView setMinRadius(int minRadius)
  {
    this.minRadius = minRadius;
    return this;
  }

  public final WaterRipplesView setMidRadius(int midRadius)
  {
    this.midRadius = midRadius;
    return this;
  }

  public final WaterRipplesView setSoftDamping()
  {
    this.damping = 2.2F;
    return this;
  }

  public final WaterRipplesView resetDuration()
  {
    this.duration = 1800;
    return this;
  }

  public final WaterRipplesView resetInterval()
  {
    this.interval = 600;
    return this;
  }

  public final WaterRipplesView resetSteps()
  {
    this.steps = 25;
    return this;
  }

  public final WaterRipplesView resetStrokeWidth()
  {
    this.strokeWidth = 3;
    return this;
  }

  public final WaterRipplesView resetStartAlpha()
  {
    this.startAlpha = 64;
    return this;
  }

  public final WaterRipplesView resetMidAlpha()
  {
    this.midAlpha = 128;
    return this;
  }

  public final WaterRipplesView resetEndAlpha()
  {
    this.endAlpha = 0;
    return this;
  }

  public final boolean hasRipples()
  {
    return (this.radii != null) && (!this.radii.isEmpty());
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (this.radii == null)
      return;
    for (Integer radius : this.radii)
    {
      int i = radius.intValue();
      if (i > 0)
      {
        // With the defaults (mid 56, max 100), a 40 px ring gets alpha 64 + 64 * 40 / 56 = 109,
        // and an 80 px ring gets 128 - 128 * 24 / 44 = 58.
        int j = i <= this.midRadius ? (int)(this.startAlpha + (float)(this.midAlpha - this.startAlpha) * i / this.midRadius) : (int)(this.midAlpha + (float)(this.endAlpha - this.midAlpha) * (i - this.midRadius) / (this.maxRadius - this.midRadius));
        this.paint.setARGB(j, this.red, this.green, this.blue);
        canvas.drawCircle(this.centerX, this.centerY, i, this.paint);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (this.followTouch)
    {
      this.centerX = (int)event.getX();
      this.centerY = (int)event.getY();
      postInvalidate();
    }
    // Consumes every touch, even when the centre does not follow it.
    return true;
  }

  // One frame: a new ring starts at minRadius every interval, rings grow and fade out at maxRadius
  final class RippleTicker implements Runnable
  {
    @Override
    public void run()
    {
      // True once per interval because tick grows by frameCount. With the defaults a ring is added
      // at ticks 0, 600, 1200 and so on, every 20 frames.
      if (tick % interval < frameCount)
        radii.add(minRadius);
      tick += frameCount;
      // Growth over one frame from v*t + a*t*t/2, at least 1 px. The defaults give (int)(0.05 * 30
      // - 0.00002 * 900 / 2) = (int)1.491 = 1, so a ring goes from 40 to 100 px in 60 frames
      // (about 1.8 s), and about three show at once.
      int step = Math.max(1, (int)(velocity * frameCount + acceleration * frameCount * frameCount / 2));
      // Walks backwards so that removing a ring does not shift the ones still to be visited.
      for (int n = radii.size() - 1; n >= 0; n--)
      {
        int radius = radii.get(n) + step;
        if (radius >= maxRadius)
          radii.remove(n);
        else
          radii.set(n, radius);
      }
      invalidate();
      // Reschedules itself, so the loop runs until stop() removes the pending callback.
      handler.postDelayed(this, frameCount);
    }
  }
}
