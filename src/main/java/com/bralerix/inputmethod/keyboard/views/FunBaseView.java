package com.bralerix.inputmethod.keyboard.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.ixvonix.lib.KeyboardActionHandler;
import com.ixvonix.lib.KeyboardPageView;

/**
 * Base of the fun panel's pages (emoji, emoticons): finds its views once inflated, and keeps the
 * page and the category it shows across the container's switches.
 */
public abstract class FunBaseView extends KeyboardPageView {
    private static final String STATE_POSITION = "current_position";
    private static final String STATE_CATEGORY = "selected_category";

    protected Context appContext;
    protected int currentPosition;
    protected int selectedCategory;
    protected int viewWidth;

    public FunBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = context.getApplicationContext();
    }

    public FunBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    protected void initViews() {
    }

    public abstract void setTabLabelColor(int color);

    /** Before the page is laid out its width is the screen's. */
    @Override
    public void prepare() {
        viewWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            viewWidth = w;
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    public void release() {
    }

    @Override
    public void saveState(Bundle state) {
        state.putInt(STATE_POSITION, currentPosition);
        state.putInt(STATE_CATEGORY, selectedCategory);
    }

    @Override
    public void restoreState(Bundle state) {
        currentPosition = state.getInt(STATE_POSITION, currentPosition);
        selectedCategory = state.getInt(STATE_CATEGORY, selectedCategory);
    }

    @Override
    public void setKeyboardActionListener(KeyboardActionHandler listener) {
    }
}
