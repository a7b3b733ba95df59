/*
 * Grid that measures to the full height of all its rows instead of scrolling, so it can sit inside
 * a scrolling list.
 */
package com.bralerix.trends.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class HotwordsGridView extends GridView {

    public HotwordsGridView(Context context) {
        super(context);
    }

    public HotwordsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotwordsGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any incoming height limit is replaced by AT_MOST with a very large size. That makes
        // GridView add up its rows instead of clipping them.
        int specMode = View.MeasureSpec.AT_MOST;
        int specSize = 0x1fffffff;
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(specSize, specMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
