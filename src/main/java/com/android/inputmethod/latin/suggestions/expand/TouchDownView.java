/*
 * A LinearLayout whose top child with id bar can be tapped or dragged downward. dispatchTouchEvent
 * sees every touch before the children do. When a touch begins on the bar, it moves the whole view
 * down with the finger, and on release it reports one of three outcomes to a SlideListener.
 * Gesture state lives in the touch-down coordinates and in the touchOnBar and isSliding flags,
 * which UP and CANCEL reset. The bar must exist after inflation, because onFinishInflate looks it
 * up and dispatchTouchEvent reads its height.
 */
package com.android.inputmethod.latin.suggestions.expand;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.ikeyboard.theme.petal.R;

public class TouchDownView extends LinearLayout {

    /**
     * The fraction of the measured height that a downward drag must exceed in order to dismiss.
     */
    protected static final float SLIDE_RATIO = 0.5F;

    protected int scratchOffset = 0;
    protected int dragThreshold = 0;

    protected float touchDownX;
    protected float touchDownY;

    protected boolean touchOnBar = false;
    protected boolean isSliding = false;

    protected View barView;
    protected SlideListener slideListener;
    private float translationOffset;

    public TouchDownView(Context context) {
        super(context);
    }

    public TouchDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public TouchDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        barView = findViewById(R.id.bar);
        barView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slideListener != null) {
                    slideListener.onBarClicked();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {

        // 划动的阈值为总高度的一半
        if (dragThreshold == 0) {
            // Computed once from the measured height; for example, 0.5 × 400 px gives 200 px.
            // While the view is unmeasured the value stays 0 and is recomputed on the next event.
            dragThreshold = ((int) (SLIDE_RATIO * getMeasuredHeight()));
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            touchDownX = ev.getRawX();
            touchDownY = ev.getRawY();

            // Uses the view-local y against the bar's height. The drag math uses raw screen
            // coordinates instead, so the view's own translation does not skew it.
            touchOnBar = ev.getY() < barView.getHeight();
            if (touchOnBar) {
                // Returning true without calling super keeps the down event from reaching the
                // children. A press on the bar is therefore handled here rather than by the bar's
                // click listener.
                return true;
            }

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A move beyond the touch slop counts as sliding. After that, release is not treated as a
            // click.
            int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(ev.getRawX() - touchDownX) > touchSlop
                    || Math.abs(ev.getRawY() - touchDownY) > touchSlop) {
                isSliding = true;
            }

            // 触点在bar上, 跟随滑动
            if (touchOnBar) {
                translationOffset = ev.getRawY() - touchDownY;
                // Upward moves are ignored, so the view never rises above its resting place.
                if (translationOffset > 0) {
                    setTranslationY(translationOffset);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

            // 触点在bar上, 左右移动不多, 向下拉过阈值
            boolean isDraggingDown = Math.abs(ev.getRawX() - touchDownX) < dragThreshold
                    && ev.getRawY() - touchDownY > dragThreshold
                    && touchOnBar;
            // With a 200 px threshold, a release 250 px below and 30 px to the side of the
            // touch-down dismisses. A release only 150 px below falls through to the click and
            // release checks.
            if (isDraggingDown) {
                if (slideListener != null) {
                    slideListener.onDragDismiss();
                }
                setTranslationY(0);

                touchOnBar = false;
                isSliding = false;
                return true;
            }

            // 非划动, 点在bar上, 单击处理
            boolean isClickBar = ev.getY() < barView.getHeight()
                    && touchOnBar
                    && !isSliding;
            if (isClickBar) {
                if (slideListener != null) {
                    slideListener.onBarClicked();
                }
                setTranslationY(0);

                touchOnBar = false;
                return true;
            }

            // Every other release, including touches that began outside the bar, reports
            // onSlideRelease and is then passed on to the children.
            if (slideListener != null) {
                slideListener.onSlideRelease();
            }
            if (touchOnBar) {
                setTranslationY(0);
            }

            touchOnBar = false;
            isSliding = false;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (touchOnBar) {
                setTranslationY(0);
            }

            touchOnBar = false;
            isSliding = false;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setOnSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public interface SlideListener {
        /**
         * When the bar is clicked, or finger up with touchOnBar & !sliding.
         */
        void onBarClicked();

        /**
         * When finger up in any other case.
         */
        void onSlideRelease();

        /**
         * When finger up, touchOnBar & dragged down over threshold.
         */
        void onDragDismiss();
    }
}
