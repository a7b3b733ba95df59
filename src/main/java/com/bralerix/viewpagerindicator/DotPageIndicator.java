/*
 * Draws a horizontal row of dot drawables, one for each page of a bound ViewPager, and uses the
 * selected drawable for the current page. Binding through setViewPager or attach makes the
 * indicator the pager's page change listener. onPageSelected then records the page and redraws,
 * and every page event is passed on to an optional secondary listener. A pager must be bound
 * before setCurrentItem is called, because that method throws otherwise. Measuring uses the same
 * dot size as drawing, and the current page survives a save and restore of state.
 */
package com.bralerix.viewpagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.ViewPagerIndicator;

public class DotPageIndicator extends View implements ViewPagerIndicator {

    private static final int NONE = -1;
    private ViewPager pager;
    /**
     * Index of the page drawn with the selected dot. It is set by setCurrentItem, onPageSelected
     * and state restore, and onDraw clamps it when it exceeds the page count.
     */
    private int currentPage;
    private boolean centered;
    /**
     * Side length in pixels of each dot and also the gap between neighbouring dots, so each dot
     * takes a slot two intervals wide.
     */
    private int dotInterval;
    private Drawable selectedDot;
    private Drawable unselectedDot;
    /**
     * Secondary listener that receives the page events passed on by this indicator, since the
     * indicator itself fills the pager's single listener slot.
     */
    private ViewPager.OnPageChangeListener pageListener;

    public DotPageIndicator(Context context) {
        this(context, null);
    }

    public DotPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiLinePageIndicatorStyle);
    }

    public DotPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor nothing below is loaded, so both drawables stay null and the
        // interval stays zero. Nothing is drawn there because no pager is bound.
        if (isInEditMode()) {
            return;
        }

        Resources resources = getResources();
        selectedDot = resources.getDrawable(R.drawable.tab_selected_dot);
        unselectedDot = resources.getDrawable(R.drawable.tab_unselected_dot);

        boolean centered = resources.getBoolean(R.bool.default_line_indicator_centered);

        // Reads the styled attributes by index: index 1 for centering with the resource boolean as
        // fallback, index 5 for the dot interval with a dimension resource as fallback, and index
        // 0 for an optional background.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinePageIndicator, defStyle, 0);
        this.centered = a.getBoolean(1, centered);
        this.dotInterval = a.getDimensionPixelSize(5,
                resources.getDimensionPixelSize(R.dimen.theme_interval_padding));

        Drawable background = a.getDrawable(0);
        if (background != null) {
            setBackgroundDrawable(background);
        }
        // The TypedArray is released after every value has been read and must not be used
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a pager is bound, and an empty adapter also draws nothing.
        if (pager == null) {
            return;
        }

        final int count = pager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // If the adapter shrank below the stored page, the selection moves to the last page
        // through the pager. This frame is skipped, and the invalidate in setCurrentItem redraws
        // with the corrected index.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        // Example with three pages and an interval of 10: each slot is 20 wide, and the row is
        // 3*20-10 = 50 pixels because the trailing gap is dropped.
        final int dotWithSpacing = dotInterval + dotInterval;
        final int threeDotsWidth = count * dotWithSpacing - dotInterval;

        int paddingStart = 0;
        // Centered in a 200-pixel-wide view, the row starts at 100-25 = 75, so the dots span
        // 75-85, 95-105 and 115-125. Otherwise the row starts at 0.
        if (centered) {
            paddingStart = (int) ((getWidth() / 2.0f) - (threeDotsWidth / 2.0f) + 0);
        }

        for (int i = 0; i < count; i++) {
            int dotStart = paddingStart + (i * dotWithSpacing);
            int dotEnd = dotStart + dotInterval;
            final boolean selected = i == currentPage;
            final Drawable curDot = selected ? selectedDot : unselectedDot;
            // Each dot is a square the size of the interval, placed at the top of the view. The
            // bounds are reset for every dot because the two drawables are shared by all dots.
            curDot.setBounds(dotStart, 0, dotEnd, dotInterval);
            curDot.draw(canvas);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns at once, without touching its listener.
        if (pager == view) {
            return;
        }
        if (pager != null) {
            pager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        pager = view;
        // Replaces any listener already set on the pager, so other code should register for page
        // events through the indicator's setOnPageChangeListener.
        pager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void attach(ViewPager view, int initialPosition) {
        // Binding has to come first because setCurrentItem requires a bound pager.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (pager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Moves the pager and also stores the index directly, so the redraw does not wait for
        // onPageSelected.
        pager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void detach() {
        if (pager != null) {
            pager.setOnPageChangeListener(null);
            pager = null;
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        float result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // An exact size is used as given. With no pager bound, the spec size is used in every mode
        // because there is no page count to size by.
        if (specMode == MeasureSpec.EXACTLY || pager == null) {
            result = specSize;
        } else {
            final int count = pager.getAdapter().getCount();
            // Width is padding plus count dots plus count-1 gaps, which matches the row width in
            // onDraw: three pages at an interval of 10 give 50 plus padding.
            result = getPaddingLeft() + getPaddingRight() + dotInterval * count;
            result += (count - 1) * dotInterval;

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return (int) Math.ceil(result);
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Height is one dot plus vertical padding, capped at the spec size in AT_MOST mode.
            result = dotInterval + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.page;
        // The restored page is applied without going through the pager, and the layout request
        // leads to a redraw that shows it.
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.page = currentPage;
        return savedState;
    }

    /**
     * Parcelable state that carries the current page along with the View superclass state. The
     * page is written and read after the superclass data, so both orders must stay the same.
     */
    static class SavedState extends BaseSavedState {
        int page;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            page = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(page);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
