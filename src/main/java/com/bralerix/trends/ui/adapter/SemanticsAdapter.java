package com.bralerix.trends.ui.adapter;

import android.content.Context;

/** The cells of the words that the semantics ads bring. */
public class SemanticsAdapter extends HotWordsAdapter {
    public SemanticsAdapter(Context context) {
        super(context);
    }
}
