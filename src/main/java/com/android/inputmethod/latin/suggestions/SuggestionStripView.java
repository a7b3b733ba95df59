package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.DimenUtils;
import com.ixvonix.lib.SuggestionList;
import com.ixvonix.lib.SuggestionMenuView;
import com.ixvonix.lib.SuggestionStripHelper;

import java.util.ArrayList;

/**
 * The strip above the keys: the tool menu while there is nothing to suggest, else the words it
 * is given, laid out by {@link SuggestionStripHelper}. A tapped word goes to {@link LatinIME}.
 */
public class SuggestionStripView extends RelativeLayout implements View.OnClickListener {
    private static final int MAX_WORD_VIEWS = 5;

    private final SuggestionMenuView menuView;
    private final LinearLayout wordsStrip;
    private final SuggestionStripHelper helper;
    private final View menuBarHandle;
    private SuggestionList suggestions;

    public SuggestionStripView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        menuView = new SuggestionMenuView(context, attrs, defStyle, this);
        addView(menuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        wordsStrip = new LinearLayout(context);
        wordsStrip.setGravity(Gravity.CENTER_VERTICAL);
        wordsStrip.setVisibility(GONE);
        addView(wordsStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        menuBarHandle = new View(context);
        menuBarHandle.setBackgroundColor(Color.GRAY);
        menuBarHandle.setVisibility(GONE);
        LayoutParams handleParams = new LayoutParams(DimenUtils.dpToPx(context, 32f),
                DimenUtils.dpToPx(context, 3f));
        handleParams.addRule(CENTER_HORIZONTAL);
        addView(menuBarHandle, handleParams);

        ArrayList<TextView> textViews = new ArrayList<TextView>();
        ArrayList<View> dividers = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < MAX_WORD_VIEWS; i++) {
            TextView word = (TextView) inflater.inflate(R.layout.suggestion_word, null);
            word.setOnClickListener(this);
            textViews.add(word);
            View divider = new View(context);
            divider.setMinimumWidth(DimenUtils.dpToPx(context, 1f));
            divider.setBackgroundColor(Color.GRAY);
            dividers.add(divider);
        }
        helper = new SuggestionStripHelper(context, attrs, this, defStyle, textViews, dividers);
        helper.setLatinIme(LatinIME.instance);
    }

    public static int getStripHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
    }

    /**
     * Shows the words, or the tool menu again when there are none.
     */
    public void setSuggestions(SuggestionList suggestions) {
        this.suggestions = suggestions;
        wordsStrip.removeAllViews();
        if (suggestions == null || suggestions.size() == 0) {
            wordsStrip.setVisibility(GONE);
            menuView.showSuggestionsMenu();
            return;
        }
        menuView.hideSuggestionsMenu();
        wordsStrip.setVisibility(VISIBLE);
        helper.setSuggestions(suggestions, wordsStrip, this, helper.getMode());
    }

    /**
     * Shows a word the dictionaries don't know with the hint to add it; a tap adds it.
     */
    public void showAddToDictionaryHint(final String word) {
        suggestions = null;
        wordsStrip.removeAllViews();
        menuView.hideSuggestionsMenu();
        wordsStrip.setVisibility(VISIBLE);
        helper.addTypedWordStrip(word, wordsStrip, getWidth(),
                getContext().getString(R.string.add_to_dictionary_hint), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (LatinIME.instance != null) {
                            LatinIME.instance.addWordToDictionary(word);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Integer && suggestions != null && LatinIME.instance != null
                && (Integer) tag < suggestions.size()) {
            LatinIME.instance.pickSuggestion(suggestions.getWord((Integer) tag));
        }
    }

    public void onSearchBarShown() {
        setVisibility(INVISIBLE);
    }

    public void onSearchBarHidden() {
        setVisibility(VISIBLE);
    }

    public void setMenuBarHandleVisibility(boolean visible) {
        menuBarHandle.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuBarWhiteVisibility(boolean visible) {
        setBackgroundColor(visible ? Color.WHITE : Color.TRANSPARENT);
    }

    /**
     * A swipe up on the strip opens the expand panel while its handle shows.
     */
    public boolean isExpandable() {
        return menuBarHandle.getVisibility() == VISIBLE;
    }
}
