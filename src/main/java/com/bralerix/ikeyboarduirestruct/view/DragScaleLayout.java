/*
 * Resize overlay for the input method's keyboard. It holds a container sized to the keyboard, a
 * top handle that drags its height, and two side handles, of which only one shows in one-hand
 * mode, that drag its width. The constructor reads the one-hand settings to choose the side handle
 * and set the popup and handle margins. onMeasure sizes the container from the stored keyboard
 * size once per requestResize, and the inner touch listener changes the container size and this
 * view's top margin live and clamps on release. The finish and restore buttons log analytics and
 * forward to an OnScaleViewEventListener, which also hears when a drag starts and ends.
 */
package com.bralerix.ikeyboarduirestruct.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.AnalyticsLogger;
import com.ixvonix.lib.AppInstallChecker;
import com.ixvonix.lib.DimenUtils;
import com.ixvonix.lib.EventReporter;
import com.ixvonix.lib.KeyboardDimens;
import com.ixvonix.lib.Config;

public class DragScaleLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Static, so every construction of this class overwrites the shared handle height and width
     * limits.
     */
    public static int dragHandleHeight;
    public static final float RATIO_LARGE = 0.6F;
    public static final float RATIO_SMALL = 0.45F;
    public static final float RATIO_MEDIUM = 0.5F;
    public static int keyboardMaxWidth;
    public static int keyboardMinWidth;
    private LatinIME latinIme;
    private OnScaleViewEventListener scaleListener;
    private LinearLayout keyboardContainer;
    private boolean isOneHandMode = false;
    private boolean isRightSide = true;
    /**
     * Last raw touch coordinates of the current drag; each move computes deltaX and deltaY from
     * them and then replaces them.
     */
    private int lastTouchY;
    private int deltaY;
    private int lastTouchX;
    private int deltaX;
    private Button finishButton;
    private Button restoreButton;
    /**
     * Height limits read from Config on each measure pass that has needsMeasure set; drag moves
     * and release clamp the height into this range.
     */
    private int maxHeight = 0;
    private int minHeight = 0;
    /**
     * True until onMeasure has applied the stored size; requestResize sets it again.
     */
    private boolean needsMeasure = true;
    private View dragView;

    private int compactMarginTop;

    /**
     * Field initializers run after the super constructor, so getResources is already usable here.
     */
    private Resources resources = this.getResources();

    public DragScaleLayout(Context context) {
        this(context, null);
    }

    public DragScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable dragDrawable = getResources().getDrawable(R.drawable.drag_toggle);
        dragHandleHeight = dragDrawable.getIntrinsicHeight();
        // Max width is the screen width minus the one_hand_bar dimension.
        keyboardMaxWidth = KeyboardDimens.getScreenWidth(resources) - resources.getDimensionPixelSize(R.dimen.one_hand_bar);
        keyboardMinWidth = resources.getDimensionPixelOffset(R.dimen.ONE_HAND_KEYBOARD_MIN_WIDTH);

        View.inflate(context, R.layout.drag_scale_layout, this);
        finishButton = (Button) findViewById(R.id.finish_resize);
        restoreButton = (Button) findViewById(R.id.restore_default);
        finishButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        DragTouchListener dragListener = new DragTouchListener();
        dragView = findViewById(R.id.dragview);
        dragView.setLongClickable(true);
        dragView.setClickable(true);
        View dragView2 = findViewById(R.id.dragview2);
        dragView2.setLongClickable(true);
        dragView2.setClickable(true);
        dragView2.setOnTouchListener(dragListener);
        View dragView3 = findViewById(R.id.dragview3);
        dragView3.setLongClickable(true);
        dragView3.setClickable(true);
        dragView3.setOnTouchListener(dragListener);
        isOneHandMode = Config.isOneHandEnabled(context);
        // The width handle sits on the free edge: the right one for a keyboard on the left.
        isRightSide = Config.getOneHandSide(context) == Config.ONE_HANDED_LEFT;
        LinearLayout popUpList = ((LinearLayout) findViewById(R.id.popup_size));
        FrameLayout.LayoutParams popupParams = (FrameLayout.LayoutParams) popUpList.getLayoutParams();
        keyboardContainer = (LinearLayout) findViewById(R.id.ll);
        FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) dragView.getLayoutParams();
        // The top handle's leftMargin is half the keyboard width minus 30 dp; on the side where
        // dragview2 shows, the one_hand_bar width is added to the keyboard width first. For
        // example a 1000 px keyboard, an 80 px bar and 30 dp = 60 px give (1000 + 80) / 2 - 60 =
        // 480 px.
        if (isOneHandMode) {
            if (!isRightSide) {
                dragView2.setVisibility(VISIBLE);
                dragView3.setVisibility(GONE);
                popupParams.leftMargin = DimenUtils.dpToPx(context, 30.0F);
                popupParams.rightMargin = 0;
                dragParams.leftMargin = (KeyboardDimens.getKeyboardWidth(context.getResources(), context) + context.getResources().getDimensionPixelSize(R.dimen.one_hand_bar)) / 2
                        - DimenUtils.dpToPx(context, 30.0F);
            } else {
                dragView3.setVisibility(VISIBLE);
                dragView2.setVisibility(GONE);

                popupParams.leftMargin = 0;
                popupParams.rightMargin = DimenUtils.dpToPx(context, 30.0F);
                dragParams.leftMargin = KeyboardDimens.getKeyboardWidth(context.getResources(), context) / 2 - DimenUtils.dpToPx(context, 30.0F);
            }
        } else {
            dragView2.setVisibility(GONE);
            dragView3.setVisibility(GONE);
            popupParams.leftMargin = 0;
            popupParams.rightMargin = 0;
            dragParams.leftMargin = KeyboardDimens.getKeyboardWidth(context.getResources(), context) / 2
                    - DimenUtils.dpToPx(context, 30.0F);
        }
        dragView.setOnTouchListener(dragListener);
        // Consumes every touch on the container, so those touches stop there and do not reach the
        // parent's own touch handling.
        keyboardContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    public void setLatinIme(LatinIME latinIme) {
        this.latinIme = latinIme;
    }

    /**
     * Finish logs the container's measured width as x and height as y before calling onFinish;
     * restore logs its event and calls onRestoreDefault. Both skip the callback when no listener
     * is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_resize:
                EventReporter.EventExtras extras = EventReporter.newExtras();
                extras.put("x", "" + getKeyboardWidth());
                extras.put("y", "" + getKeyboardHeight());
                AnalyticsLogger.logEventWithExtras(getContext(), "keyboard_menu_size", "finish", "item", extras);
                if (scaleListener != null) {
                    scaleListener.onFinish();
                }
                break;
            case R.id.restore_default:
                AnalyticsLogger.logEvent(getContext(), "keyboard_menu_size", "default", "item");
                if (scaleListener != null) {
                    scaleListener.onRestoreDefault();
                }
            default:
                break;
        }
    }

    public void setOnScaleViewEventListener(OnScaleViewEventListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    /**
     * Stores the offset that height drags subtract when they recompute this view's top margin.
     */
    public void setCompateMargTop(int margtop) {
        compactMarginTop = margtop;
    }

    /**
     * Only marks the size as stale; the container is resized on the next onMeasure, which this
     * method does not request.
     */
    public void requestResize() {
        needsMeasure = true;
    }

    /**
     * Requires setLatinIme to have been called first, because the orientation check dereferences
     * latinIme.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container takes the stored keyboard width and height; in portrait only maxHeight is
        // lowered and the starting height stays as stored.
        if (needsMeasure) {
            maxHeight = Config.getMaxKeyboardHeight(getContext());
            minHeight = Config.getMinKeyboardHeight(getContext());
            int height = KeyboardDimens.getKeyboardHeight(getContext());
            int width = KeyboardDimens.getKeyboardWidth(getResources(), getContext());
            int sh = AppInstallChecker.getScreenHeight(getContext());
            // When getOrientation() equals ORIENTATION_PORTRAIT, maxHeight is capped at half the screen height,
            // e.g. a 1920 px screen gives 960 px. For ORIENTATION_LANDSCAPE the starting height is
            // clamped into [minHeight, maxHeight] instead.
            if (latinIme.getOrientation() == Configuration.ORIENTATION_PORTRAIT && maxHeight > sh / 2) {
                maxHeight = sh / 2;
            } else if (latinIme.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                if (height >= maxHeight) {
                    height = maxHeight;
                } else if (height <= minHeight) {
                    height = minHeight;
                }
            }
            ViewGroup.LayoutParams layoutParams = keyboardContainer.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            keyboardContainer.setLayoutParams(layoutParams);
            needsMeasure = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Measured values, so both are 0 until the first layout pass.
     */
    public int getKeyboardHeight() {
        return keyboardContainer.getMeasuredHeight();
    }

    public int getKeyboardWidth() {
        return keyboardContainer.getMeasuredWidth();
    }

    /**
     * Callbacks for the finish and restore buttons and for the start (ACTION_DOWN) and end
     * (ACTION_UP or ACTION_CANCEL) of a drag on any handle.
     */
    public interface OnScaleViewEventListener {
        void onFinish();

        void onRestoreDefault();

        void onDragStart();

        void onDragEnd();
    }

    /**
     * One shared instance serves all three handles: the touched view's id decides whether a move
     * changes height (dragview) or width (either side handle). Returning true claims the whole
     * gesture so move and up events keep arriving.
     */
    class DragTouchListener implements OnTouchListener {

        private DragTouchListener() {}

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) dragView.getLayoutParams();
            switch (action) {
                // On release the measured height is clamped back into [minHeight, maxHeight];
                // re-setting the handle's unchanged params asks for a fresh layout of it.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    lastTouchY = 0;
                    lastTouchX = 0;
                    if (keyboardContainer.getMeasuredHeight() > maxHeight) {
                        ViewGroup.LayoutParams params = keyboardContainer.getLayoutParams();
                        params.height = maxHeight;
                        keyboardContainer.setLayoutParams(params);
                    } else if (keyboardContainer.getMeasuredHeight() < minHeight) {
                        ViewGroup.LayoutParams params = keyboardContainer.getLayoutParams();
                        params.height = minHeight;
                        keyboardContainer.setLayoutParams(params);
                    }
                    dragView.setLayoutParams(dragParams);
                    if (scaleListener != null) {
                        scaleListener.onDragEnd();
                    }
                    break;
                // Records the start point so the first move yields a delta measured from here.
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = (int) event.getRawY();
                    lastTouchX = (int) event.getRawX();
                    if (scaleListener != null) {
                        scaleListener.onDragStart();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas come from raw screen coordinates, which do not shift as the view
                    // itself resizes and moves.
                    deltaY = (int) (event.getRawY() - lastTouchY);
                    deltaX = (int) (event.getRawX() - lastTouchX);
                    lastTouchY = (int) event.getRawY();
                    lastTouchX = (int) event.getRawX();
                    ViewGroup.LayoutParams layoutParams = keyboardContainer.getLayoutParams();
                    // This cast requires the parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    if (v.getId() == R.id.dragview) {
                        // Dragging up gives a negative deltaY and so a taller keyboard: from 600
                        // px, a move from y 1200 to 1180 gives deltaY -20 and height 620 before
                        // clamping.
                        layoutParams.height -= deltaY;
                        if (layoutParams.height > maxHeight) {
                            layoutParams.height = maxHeight;
                        } else if (layoutParams.height < minHeight) {
                            layoutParams.height = minHeight;
                        }
                        // With a 1920 px screen, height 620 and compactMarginTop 100, topMargin
                        // becomes 1920 - 620 - 100 = 1200.
                        params.topMargin = AppInstallChecker.getScreenHeight(latinIme) - layoutParams.height - compactMarginTop;
                    } else {
                        // In the dragview2 layout the width grows as the finger moves left (width
                        // -= deltaX); otherwise it grows moving right. Width is clamped into
                        // [keyboardMinWidth, keyboardMaxWidth] and the top handle is re-placed
                        // with the constructor's formula.
                        if (!isRightSide) {
                            layoutParams.width -= deltaX;
                            if (layoutParams.width > keyboardMaxWidth) {
                                layoutParams.width = keyboardMaxWidth;
                            } else if (layoutParams.width < keyboardMinWidth) {
                                layoutParams.width = keyboardMinWidth;
                            }
                            dragParams.leftMargin = (layoutParams.width + latinIme.getResources().getDimensionPixelSize(R.dimen.one_hand_bar)) / 2
                                    - DimenUtils.dpToPx(latinIme, 30.0F);
                        } else {
                            layoutParams.width += deltaX;
                            if (layoutParams.width > keyboardMaxWidth) {
                                layoutParams.width = keyboardMaxWidth;
                            } else if (layoutParams.width < keyboardMinWidth) {
                                layoutParams.width = keyboardMinWidth;
                            }
                            dragParams.leftMargin = layoutParams.width / 2 - DimenUtils.dpToPx(latinIme, 30.0F);
                        }
                    }
                    // The container, handle and position params are applied together at the end of
                    // each move.
                    keyboardContainer.setLayoutParams(layoutParams);
                    dragView.setLayoutParams(dragParams);
                    setLayoutParams(params);
                    break;
            }
            return true;
        }
    }
}
