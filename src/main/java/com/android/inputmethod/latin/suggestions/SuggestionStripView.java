package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.DimenUtils;
import com.ixvonix.lib.Keyboard;
import com.ixvonix.lib.KeyboardSwitcher;
import com.ixvonix.lib.SuggestionList;
import com.ixvonix.lib.SuggestionMenuView;
import com.ixvonix.lib.SuggestionStripHelper;
import com.ixvonix.lib.SuggestionsPane;

import java.util.ArrayList;

/**
 * The strip above the keys: the tool menu while there is nothing to suggest, else the words it
 * is given, laid out by {@link SuggestionStripHelper}. A tapped word goes to {@link LatinIME}; a
 * long press on a word opens the rest of the list in a {@link SuggestionsPane} over the keys.
 */
public class SuggestionStripView extends RelativeLayout implements View.OnClickListener,
        View.OnLongClickListener {
    private static final int MAX_WORD_VIEWS = 5;

    private final SuggestionMenuView menuView;
    private final LinearLayout wordsStrip;
    private final SuggestionStripHelper helper;
    private final View menuBarHandle;
    private SuggestionList suggestions;
    private MoreSuggestionsView moreSuggestionsView;

    public SuggestionStripView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionStripView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        menuView = new SuggestionMenuView(context, attrs, defStyle, this);
        // it takes the strip's attributes for its style, not its id
        menuView.setId(NO_ID);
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
            word.setOnLongClickListener(this);
            textViews.add(word);
            View divider = new View(context);
            divider.setMinimumWidth(DimenUtils.dpToPx(context, 1f));
            // a line, not a wrapped View that takes all the room the strip has left
            divider.setLayoutParams(new LinearLayout.LayoutParams(
                    DimenUtils.dpToPx(context, 1f), LayoutParams.MATCH_PARENT));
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
        dismissMoreSuggestions();
        wordsStrip.removeAllViews();
        if (suggestions == null || suggestions.size() == 0) {
            wordsStrip.setVisibility(GONE);
            menuView.showSuggestionsMenu();
            return;
        }
        menuView.hideSuggestionsMenu();
        wordsStrip.setVisibility(VISIBLE);
        helper.setSuggestions(suggestions, wordsStrip, this, helper.suggestionCount);
    }

    /**
     * Shows a word the dictionaries don't know with the hint to add it; a tap adds it.
     */
    public void showAddToDictionaryHint(final String word) {
        suggestions = null;
        dismissMoreSuggestions();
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

    @Override
    public boolean onLongClick(View view) {
        return showMoreSuggestions();
    }

    /**
     * Lays the words after those in the strip out in rows over the keyboard, as many rows as fit
     * in its height. False when there are no more words.
     */
    public boolean showMoreSuggestions() {
        Keyboard parentKeyboard = KeyboardSwitcher.getInstance().getKeyboard();
        View keyboardFrame = getRootView().findViewById(R.id.main_keyboard_frame);
        int fromIndex = 0;
        for (int i = 0; i < wordsStrip.getChildCount(); i++) {
            if (wordsStrip.getChildAt(i) instanceof TextView) {
                fromIndex++;
            }
        }
        if (parentKeyboard == null || keyboardFrame == null || suggestions == null
                || suggestions.size() <= fromIndex) {
            return false;
        }
        if (moreSuggestionsView == null) {
            moreSuggestionsView = new MoreSuggestionsView(getContext(), null);
            moreSuggestionsView.setListener(new SuggestionsPane.PaneClickListener() {
                @Override
                public void onSuggestionPicked(int index, SuggestionList.Suggestion suggestion) {
                    dismissMoreSuggestions();
                    if (LatinIME.instance != null) {
                        LatinIME.instance.pickSuggestion(suggestion.word);
                    }
                }
            });
        }
        ViewGroup container = (ViewGroup) keyboardFrame.getParent();
        if (moreSuggestionsView.getParent() != container) {
            if (moreSuggestionsView.getParent() != null) {
                ((ViewGroup) moreSuggestionsView.getParent()).removeView(moreSuggestionsView);
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_TOP, R.id.main_keyboard_frame);
            params.addRule(CENTER_HORIZONTAL);
            params.topMargin = getHeight();
            container.addView(moreSuggestionsView, params);
        }
        int maxRow = (parentKeyboard.occupiedHeight - helper.bottomGap) / helper.rowHeight;
        moreSuggestionsView.setKeyboard(new SuggestionsPane.SuggestionsPaneBuilder(getContext(),
                moreSuggestionsView).layoutPane(suggestions, fromIndex, getWidth(), 0,
                Math.max(1, maxRow), parentKeyboard).buildPane());
        moreSuggestionsView.setVisibility(VISIBLE);
        return true;
    }

    public void dismissMoreSuggestions() {
        if (moreSuggestionsView != null) {
            moreSuggestionsView.setVisibility(GONE);
        }
    }

    /**
     * Starts a field with an empty strip: the tool menu, or the number row in its place.
     */
    public void showNumberRow(boolean shown) {
        setSuggestions(null);
        if (shown) {
            menuView.showNumberRow();
        } else {
            menuView.showSuggestions();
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
