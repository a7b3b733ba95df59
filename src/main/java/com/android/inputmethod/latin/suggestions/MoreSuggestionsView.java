package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bralerix.inputmethod.keyboard.KeyboardView;
import com.ixvonix.lib.KeyDetector;
import com.ixvonix.lib.KeyInfo;
import com.ixvonix.lib.Keyboard;
import com.ixvonix.lib.SuggestionsPane;

/**
 * Shows a {@link SuggestionsPane}: the suggestions the strip has no room for. A tapped word goes
 * to the pane's listener.
 */
public class MoreSuggestionsView extends KeyboardView {
    private final KeyDetector keyDetector = new KeyDetector();
    private SuggestionsPane.PaneClickListener listener;

    public MoreSuggestionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(SuggestionsPane.PaneClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sizes the labels for the pane's row height.
     */
    public void setKeyHeight(int keyHeight) {
        drawParams.updateParams(keyHeight);
    }

    /**
     * The paint a word of the pane is drawn with, for measuring it.
     */
    public Paint getLabelPaint(KeyInfo key) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(key != null && key.getLabel() != null && key.getLabel().length() <= 2
                ? drawParams.labelSize : drawParams.hintLabelSize * 1.4f);
        return paint;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        super.setKeyboard(keyboard);
        keyDetector.setKeyboard(keyboard, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        KeyInfo key = keyDetector.getKeyAt((int) event.getX(), (int) event.getY());
        if (key == null || !(getKeyboard() instanceof SuggestionsPane) || listener == null) {
            return true;
        }
        int index = key.getCode() - SuggestionsPane.SUGGESTION_ID_OFFSET;
        SuggestionsPane pane = (SuggestionsPane) getKeyboard();
        if (index >= 0 && index < pane.suggestions.size()) {
            listener.onSuggestionPicked(index, pane.suggestions.getSuggestion(index));
        }
        return true;
    }
}
