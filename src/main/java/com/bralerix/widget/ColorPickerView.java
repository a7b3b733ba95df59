/*
 * Draws a hue/saturation/value palette with four draggable thumbs (tracks), each holding one
 * colour, and reports a dragged thumb's colour to a listener. Colours enter through setValues and
 * leave through trackToColor, and both invert the RGB channels, so a thumb's position stands for
 * the inverse of the colour it reports. onSizeChanged computes the palette bounds; values given
 * earlier are kept and applied once bounds exist. Touches pick a thumb on ACTION_DOWN and clamp
 * moves into the palette, and pointToHsv and hsvToPoint convert between position and HSV in the
 * two directions.
 */
package com.bralerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.FloatCompare;

/**
 * 自定义取色控件
 */
public class ColorPickerView extends View {
    public interface OnColorChangedListener {
        /**
         * 颜色变化时的回调，多轨道选择器会在一条轨道变化时触发此回调.
         *
         * @param selectedTrack 哪条轨道的颜色发生了变化
         * @param newColor      更新的颜色
         */
        void onColorChanged(Track selectedTrack, int newColor);
    }

    private static final String TAG = "ColorPicker";
    private static final float MIN_SATURATION = 0F;
    private static final float MAX_SATURATION = 1F;
    private static final float MIN_HUE = 0F;
    private OnColorChangedListener colorChangedListener;
    private boolean hasBorder;
    private Paint paint;
    private Rect pickerBounds;
    /* 触摸区域, 即整个控件的区域 */
    private Rect touchBounds;
    /* 有效的触摸区域, 即在此区域内的触摸消息会更新颜色轨道, 可以拖动轨道出此区域 */
    private Rect activeBounds = null;
    private Shader shader;
    /**
     * Half of a 56dp thumb in pixels, also used as the palette's margin from the view edge so a
     * thumb centred on the palette edge still fits. At density 2 this is 112px, giving 56.
     */
    private int thumbHalfSize;
    /**
     * Half of 8dp. Each drawn thumb is shrunk by this on every side: at density 2 it is 8, so the
     * thumb is drawn 112 - 16 = 96px wide.
     */
    private int thumbInset;
    /**
     * Last array passed to setValues, kept so updateBounds can place the thumbs again after a
     * resize.
     */
    private int[] values;
    /**
     * Fixed at four tracks by init. setValues indexes this array with the positions of its
     * argument.
     */
    private Track[] tracks = new Track[4];
    /**
     * Thumb currently being dragged, or null. It is drawn last so it sits on top.
     */
    private Track selectedTrack;

    /**
     * Builds 361 fully saturated colours, one per degree from 0 to 360, and stores hue i at (i +
     * 180) % 361. Hue 0 (red) lands at index 180 and hue 181 at index 0. Inverting RGB rotates a
     * hue by about 180 degrees, so the colour drawn at a point is close in hue to what a thumb
     * there reports.
     */
    public static int[] buildHueColors() {
        int[] hue = new int[360 + 1];
        for (int i = 0; i < hue.length; i++) {
            int index = i + 180;
            index = index % hue.length;
            float[] hsv = new float[]{i, 1F, 1F};
            hue[index] = Color.HSVToColor(hsv);
        }
        return hue;
    }

    public ColorPickerView(Context context) {
        super(context);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float px56 = 56 * dm.density;
        // Rounds before halving: 56dp at density 1.5 is 84px, so the half size is 42.
        thumbHalfSize = (Math.round(px56) >> 1);

        float px8 = 8 * dm.density;
        thumbInset = (Math.round(px8) >> 1);

        // Track arguments are index, hue, saturation, value. Each track therefore starts at hue 0,
        // saturation 1 and value 0 until setValues moves it.
        int index = 0;
        tracks[index] = new Track(index, MIN_HUE, MAX_SATURATION, MIN_SATURATION,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_generic_color_picker_track1_normal),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_generic_color_picker_track1_selected)
        );

        index++;
        tracks[index] = new Track(index, MIN_HUE, MAX_SATURATION, MIN_SATURATION,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_generic_color_picker_track2_normal),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_generic_color_picker_track2_selected)
        );

        index++;
        tracks[index] = new Track(index, MIN_HUE, MAX_SATURATION, MIN_SATURATION,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_generic_color_picker_track3_normal),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_generic_color_picker_track3_selected)
        );

        index++;
        tracks[index] = new Track(index, MIN_HUE, MAX_SATURATION, MIN_SATURATION,
                ContextCompat.getDrawable(getContext(), R.drawable.ic_generic_color_picker_track4_normal),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_generic_color_picker_track4_selected)
        );

        initPaint();
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    private void initPaint() {
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPicker(canvas);
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        if (hasBorder) {
            // Only the last track's drawables are swapped. Selection is a flag on the track, so
            // getCurrentDrawable picks the right one of the new pair.
            int index = tracks.length - 1;
            tracks[index].normalDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_generic_color_picker_track5_normal);
            tracks[index].selectedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_generic_color_picker_track5_selected);
        } else {
            int index = tracks.length - 1;
            tracks[index].normalDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_generic_color_picker_track4_normal);
            tracks[index].selectedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_generic_color_picker_track4_selected);
        }
        invalidate();
    }

    /**
     * 设置这个变量后，调用者可以在关键的地方告诉 PickerView 初始的取色值。
     *
     * @param values 取值
     */
    public void setValues(@Size(4) int[] values) {
        this.values = values;

        // Before the first size change pickerBounds is null, so values are only stored;
        // updateBounds calls this again once bounds exist.
        if (pickerBounds != null) {
            // One entry per track, in order.
            for (int i = 0; i < values.length; i++) {
                //colorToHSV 必须要求 alpha 是 0xff 之类的值
                int argb = values[i];
                int red = Color.red(argb);
                int green = Color.green(argb);
                int blue = Color.blue(argb);

                //我们要把 green,red,blue 三通道的值取反
                red = 255 - red;
                green = 255 - green;
                blue = 255 - blue;
                // Forces alpha to 255 and inverts the channels, the reverse of trackToColor. For
                // example, 0xFF336699 becomes 0xFFCC9966 before the HSV conversion.
                argb = Color.argb(255, red, green, blue);
                float[] hsv = new float[3];
                Color.colorToHSV(argb, hsv);

                tracks[i].hue = hsv[0];
                tracks[i].saturation = hsv[1];
                tracks[i].value = hsv[2];

                // The thumb position is derived from the HSV rather than stored separately, so it
                // follows the palette when the bounds change.
                Point pt = hsvToPoint(tracks[i].hue, tracks[i].saturation, tracks[i].value);
                tracks[i].pointX = pt.x;
                tracks[i].pointY = pt.y;
            }

            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When handleTouch reports a move during an active drag, the parent is told not to
        // intercept, so a scrolling container cannot take over the drag. On ACTION_UP or
        // ACTION_CANCEL, handleTouch has already cleared selectedTrack, so that last event is not
        // reported to the listener and falls through to the base view.
        if (handleTouch(event) && selectedTrack != null) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) this.getParent()).requestDisallowInterceptTouchEvent(true);
            }

            if (colorChangedListener != null) {
                colorChangedListener.onColorChanged(selectedTrack, trackToColor(selectedTrack));
            }

            invalidate();
            return true;
        }

        // Touches outside a thumb, and finished drags, let the parent intercept again.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(false);
        }

        return super.onTouchEvent(event);
    }

    public int trackToColor(Track track) {
        int color = 0;
        // A null track gives fully transparent white.
        if (track == null) {
            color = 0x00ffffff;
        } else {
            // Builds the colour at full alpha, then inverts it. Hue 0, saturation 1, value 1 is
            // 0xFFFF0000 and comes back as 0xFF00FFFF.
            int hsv2rgb = Color.HSVToColor(255, new float[]{track.hue, track.saturation, track.value});

            //颜色取反
            int _alpha = Color.alpha(hsv2rgb);
            int _red = Color.red(hsv2rgb);
            int _green = Color.green(hsv2rgb);
            int _blue = Color.blue(hsv2rgb);

            _red = 255 - _red;
            _green = 255 - _green;
            _blue = 255 - _blue;

            color = Color.argb(_alpha, _red, _green, _blue);
        }
        return color;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListener = listener;
    }

    /**
     * Returns true only when the selected thumb's HSV and position were updated by this event.
     */
    private boolean handleTouch(MotionEvent event) {
        boolean isTrackMoved = false;

        int action = event.getAction();
        boolean dragStart = MotionEvent.ACTION_DOWN == action;

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        // On ACTION_DOWN every thumb is deselected, then the one whose drawn bounds contain the
        // touch is chosen. Scanning starts from the last track. Hit bounds are set in drawTrack,
        // so a thumb can only be hit after it has been drawn.
        if (dragStart) {
            //取消其它 track 的选择
            for (int i = tracks.length - 1; i >= 0; i--) {
                tracks[i].setSelected(false);
            }
            //切换到新的 Track 来处理
            for (int i = tracks.length - 1; i >= 0; i--) {
                final Track track = tracks[i];
                if (track.getCurrentDrawable().getBounds().contains(touchX, touchY)) {
                    selectedTrack = track;
                    break;
                }
            }

            if (selectedTrack != null) {
                selectedTrack.setSelected(true);
            }

            if (selectedTrack == null) {
                //此次触摸事件不在任何一个 track 内, 不需要处理
                return false;
            }

            // activeBounds is set only when the down event lands inside the view. Moves after that
            // keep working even when they leave the view.
            if (pickerBounds != null && touchBounds != null) {
                if (touchBounds.contains(touchX, touchY)) {
                    activeBounds = pickerBounds;
                }
            }
        }

        // Clamps each move to the palette, so a thumb dragged past an edge stays on that edge. For
        // example, with the palette's left edge at 56, a touch at x 10 becomes 56, which is hue 0.
        if (selectedTrack != null && activeBounds != null) {
            if (touchX < activeBounds.left) {
                touchX = activeBounds.left;
            } else if (touchX > activeBounds.right) {
                touchX = activeBounds.right;
            }

            if (touchY < activeBounds.top) {
                touchY = activeBounds.top;
            } else if (touchY > activeBounds.bottom) {
                touchY = activeBounds.bottom;
            }
            // Identity comparison. If a resize replaced pickerBounds during a drag, the older
            // rectangle no longer matches and further moves do not change the colour.
            if (pickerBounds == activeBounds) {
                float[] hsv = pointToHsv(touchX, touchY);
                selectedTrack.hue = hsv[0];
                selectedTrack.saturation = hsv[1];
                selectedTrack.value = hsv[2];
                selectedTrack.pointX = touchX;
                selectedTrack.pointY = touchY;
                isTrackMoved = true;
            }

            // The final position is applied first. The drag state is then reset so the next
            // ACTION_DOWN starts a fresh selection.
            if (MotionEvent.ACTION_CANCEL == action ||
                    MotionEvent.ACTION_UP == action) {
                activeBounds = null;
                if (selectedTrack != null) {
                    selectedTrack.setSelected(false);
                    selectedTrack = null;
                }
                invalidate();
            }
        }

        return isTrackMoved;
    }

    /**
     * Clamps to the palette, then maps x linearly onto hue 0..360; with width 400, an offset of
     * 100 gives hue 90. The top half of the height raises value from 0 to 1 at saturation 1, and
     * the bottom half lowers saturation from 1 to 0 at value 1. With height 400, y 100 gives value
     * 0.5 and y 300 gives saturation 0.5.
     */
    @Size(3)
    private float[] pointToHsv(float x, float y) {
        float width = pickerBounds.width();
        float height = pickerBounds.height();

        // We compute the right hue value from the x coordinate.
        float[] result = new float[3];
        if (x < pickerBounds.left) {
            x = pickerBounds.left;
        } else if (x > pickerBounds.right) {
            x = pickerBounds.right;
        }
        x -= pickerBounds.left;
        if (y < pickerBounds.top) {
            y = pickerBounds.top;
        } else if (y > pickerBounds.bottom) {
            y = pickerBounds.bottom;
        }
        y -= pickerBounds.top;

        result[0] = 360.0f / width * x;

        // We compute the saturation and value based on the y coordinate.
        // In the upper half of the image the value goes from 0 to 1.0
        // and the saturation remains at 1.0. In the lower half the value
        // remains at 1.0 and the saturation goes from 1.0 to 0.0.
        float halfHeight = 0.5f * height;
        if (y < halfHeight) {
            result[2] = (1.0f / halfHeight) * y;
            result[1] = 1.0f;
        } else {
            result[2] = 1.0f;
            result[1] = 1.0f - (y - halfHeight) / halfHeight;
        }
        // A value at or near 0 forces saturation to 0, so every point on the black top edge has
        // the same HSV.
        if (FloatCompare.nearlyEqual(result[2], 0.0f)) {
            result[1] = 0f;
        }
        return result;
    }

    /**
     * Reverse of pointToHsv: hue 90 on a palette 400 wide starting at 56 gives x 156. A value near
     * 1 places the point in the bottom half by saturation; any other value places it in the top
     * half by value alone, so saturation does not affect the height there.
     */
    private Point hsvToPoint(float _hue, float _saturation, float _value) {
        Rect bounds = pickerBounds;

        Point point = new Point();
        float full = 1.0f * (360 - MIN_HUE);
        point.x = (int) (bounds.width() * _hue / full + (float) bounds.left);
        if (point.x > bounds.right) {
            point.x = bounds.right;
        }

        float halfHeight = 0.5f * (float) bounds.height();
        if (FloatCompare.nearlyEqual(_value, 1.0f)) {
            point.y = (int) (halfHeight + (1.0f - _saturation) * halfHeight);
            point.y += bounds.top;
        } else {
            point.y = (int) (halfHeight * _value);
            point.y += bounds.top;
        }

        if (point.y > bounds.bottom) {
            point.y = bounds.bottom;
        }
        return point;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bounds are updated before super, so stored values are placed against the new size.
        updateBounds(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void updateBounds(int w, int h) {
        // The palette is inset by thumbHalfSize on every side. A 500x300 view with thumbHalfSize
        // 56 gets a palette from (56,56) to (444,244).
        pickerBounds = new Rect(thumbHalfSize, thumbHalfSize, w - thumbHalfSize, h - thumbHalfSize);
        touchBounds = new Rect(0, 0, w, h);
        // Clearing the shader makes drawPicker rebuild the gradients for the new size.
        shader = null;
        //初始值可能比控件的大小来得快，在第一次测量完成前我们不处理
        if (values != null) {
            setValues(values);//适应大小并刷新界面
        }
    }

    private void drawPicker(Canvas canvas) {
        if (pickerBounds == null) {
            return;
        }

        Rect bounds = pickerBounds;

        // The shader is built from the current bounds and reused until the bounds change.
        if (shader == null) {
            int[] hue = buildHueColors();
            Shader hueShader = new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.top,
                    hue, null, Shader.TileMode.CLAMP);
            // A vertical white-to-black gradient is combined with the horizontal hue gradient
            // using OVERLAY blending.
            Shader satShader = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom,
                    0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
            shader = new ComposeShader(satShader, hueShader, PorterDuff.Mode.OVERLAY);
            paint.setShader(shader);
        }
        canvas.drawRect(bounds, paint);

        // Unselected thumbs are drawn first so the dragged one is painted over them.
        for (Track track : tracks) {
            if (track != selectedTrack) {
                drawTrack(track, bounds, canvas);
            }
        }

        if (selectedTrack != null) {
            drawTrack(selectedTrack, bounds, canvas);
        }
    }

    private void drawTrack(Track track, Rect bounds, Canvas canvas) {
        Point point = new Point(track.pointX, track.pointY);
        if (point.x < bounds.left) {
            point.x = bounds.left;
        } else if (point.x > bounds.right) {
            point.x = bounds.right;
        }
        if (point.y < bounds.top) {
            point.y = bounds.top;
        } else if (point.y > bounds.bottom) {
            point.y = bounds.bottom;
        }

        // These bounds also serve as the hit area in handleTouch. A point at (100,100) with half
        // size 56 and inset 8 gives (52,52) to (148,148).
        track.getCurrentDrawable().setBounds(point.x - thumbHalfSize + thumbInset,
                point.y - thumbHalfSize + thumbInset,
                point.x + thumbHalfSize - thumbInset,
                point.y + thumbHalfSize - thumbInset);
        track.getCurrentDrawable().draw(canvas);

        // Records the HSV drawn in this frame. These fields are written only here.
        track.lastHue = track.hue;
        track.lastSaturation = track.saturation;
        track.lastValue = track.value;
    }

    /**
     * One thumb: its HSV, its position in view pixels and its two drawables. The outer view reads
     * and writes the package-private fields directly.
     */
    public class Track {

        /**
         * Leaves both drawables null, so getCurrentDrawable returns null for a track built this
         * way.
         */
        public Track() {
            this.hue = 360f;
            this.value = 0f;
        }

        public Track(int index, float hue, float saturation, float value, @NonNull Drawable normalDrawable, @NonNull Drawable selectedDrawable) {
            this.index = index;
            this.normalDrawable = normalDrawable;
            this.selectedDrawable = selectedDrawable;
            this.hue = hue;
            this.value = value;
            this.saturation = saturation;
        }

        boolean selected;
        Drawable normalDrawable;
        Drawable selectedDrawable;
        float hue;
        int index;
        float lastHue;
        float value;
        float saturation;
        /**
         * 在视图中的位置
         */
        int pointX;
        int pointY;
        float lastValue;
        float lastSaturation;

        public int getIndex() {
            return index;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public Drawable getCurrentDrawable() {
            return selected ? selectedDrawable : normalDrawable;
        }
    }
}
