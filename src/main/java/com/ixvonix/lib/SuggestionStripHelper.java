/*
 * Lays out the keyboard's suggestion strip by filling caller-supplied TextViews and dividers with
 * words, colours and styles, then adding them to a strip container with linear weights.
 * setSuggestions picks one of three layouts. The first is a plain equal-width list. The second is
 * a single full-width center word, used when mode is 1 or when the center text would have to
 * shrink below the minimum scale. The third is a weighted row in which the center slot gets
 * centerWeight and the other slots share the rest. addTypedWordStrip builds a separate word, arrow
 * and hint row from three views inflated once in the constructor. Text is fitted by first
 * narrowing its horizontal scale and then ellipsizing it in the middle.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.ikeyboard.theme.petal.R;

import java.util.ArrayList;

public final class SuggestionStripHelper {
    private static final String ELLIPSIS = "\u2026";
    private static final String ARROW_LEFT = "\u2190";

    private static final CharacterStyle BOLD_SPAN = new StyleSpan(Typeface.BOLD);
    private static final CharacterStyle UNDERLINE_SPAN = new UnderlineSpan();

    /**
     * These bits are tested against styleFlags to decide whether an emphasised suggestion gets
     * bold and underline spans.
     */
    private static final int STYLE_BOLD = 1 << 0;
    private static final int STYLE_UNDERLINE = 1 << 1;

    /**
     * The lowest horizontal text scale allowed. Text that would need less is ellipsized instead,
     * and a center word needing less switches setSuggestions to the single-word layout.
     */
    private static final float MIN_TEXT_SCALE = 0.6f;

    private static final int STYLE_FLAG_EXTRA = 4;

    private static final int MAX_SUGGESTIONS = 3;
    private static final float DEFAULT_CENTER_WEIGHT = 0.4f;

    private static final int DEFAULT_MODE = 2;

    private static final int MAX_PLAIN_SUGGESTIONS = 5;

    private final TextView wordView;
    private final TextView arrowView;
    private final TextView hintView;

    private final ArrayList<TextView> textViews;
    private final ArrayList<View> dividers;

    private final int styleFlags;
    private final float hintAlphaScale;

    private int selectedColor;
    private int normalColor;
    private final int altColor;

    public final int suggestionCount;
    private final float centerWeight;
    private int mode;
    public final float maxTextScale;
    private final int centerIndex;

    private final int leftOfCenterIndex;
    private final Drawable ellipsisDrawable;
    public final int horizontalPadding;

    public final int dividerWidth;
    public final int stripHeight;

    public final int bottomGap;
    public final int rowHeight;


    private SuggestionStripView stripView;

    public boolean hasOverflow;

    int selectedIndex = -1;

    LatinIME latinIme;
    Context context;

    public SuggestionStripHelper(Context context, AttributeSet attrs, SuggestionStripView stripView, int defStyle,
                                 ArrayList<TextView> textViews, ArrayList<View> dividers) {
        this.stripView = stripView;
        this.textViews = textViews;
        this.dividers = dividers;
        this.context = context;

        // Padding and divider width are read from the first view of each pool, so every slot is
        // treated as having the same values.
        TextView includeTextView = textViews.get(0);

        View divider0 = dividers.get(0);

        horizontalPadding = includeTextView.getCompoundPaddingLeft() + includeTextView.getCompoundPaddingRight();
        divider0.measure(-1, -1);
        dividerWidth = divider0.getMeasuredWidth();

        Resources res = includeTextView.getResources();
        stripHeight = res.getDimensionPixelSize(R.dimen.suggestions_strip_height);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView, defStyle, R.style.SuggestionStripView);

        styleFlags = a.getInt(0, 0);
        hintAlphaScale = NavBarUtils.getFraction(a, 5, 1.0F);

        // Colours come from the first available source: a custom theme's single text colour for
        // all three states, then the theme resources, then the styled attributes.
        if (Config.customTheme != null) {
            selectedColor = Config.customTheme.textColor;
            normalColor = Config.customTheme.textColor;
            altColor = Config.customTheme.textColor;
        } else if (Config.themeResources != null) {
            normalColor = Config.themeResources.getColor(26, 0);
            selectedColor = Config.themeResources.getColor(27, 0);
            altColor = Config.themeResources.getColor(28, 0);
        } else {
            normalColor = a.getColor(2, 0);
            selectedColor = a.getColor(3, 0);
            altColor = a.getColor(4, 0);
        }

        suggestionCount = a.getInt(6, MAX_SUGGESTIONS);
        centerWeight = NavBarUtils.getFraction(a, 7, DEFAULT_CENTER_WEIGHT);
        mode = a.getInt(8, DEFAULT_MODE);
        maxTextScale = NavBarUtils.getFraction(a, 9, 1.0f);
        a.recycle();

        ellipsisDrawable = createEllipsisDrawable(res, res.getDimension(R.dimen.more_suggestions_hint_text_size), selectedColor);
        // With the default count of three, centerIndex is 1 and leftOfCenterIndex is 0. With five
        // slots they are 2 and 1.
        centerIndex = (suggestionCount / 2);
        leftOfCenterIndex = (centerIndex - 1);
        bottomGap = res.getDimensionPixelOffset(R.dimen.more_suggestions_bottom_gap);
        rowHeight = res.getDimensionPixelSize(R.dimen.more_suggestions_row_height);

        LayoutInflater inflater = LayoutInflater.from(context);

        // These three views are created once and reused by every call to addTypedWordStrip.
        wordView = (TextView) inflater.inflate(R.layout.suggestion_word, null);

        arrowView = (TextView) inflater.inflate(R.layout.hint_add_to_dictionary, null);

        hintView = (TextView) inflater.inflate(R.layout.hint_add_to_dictionary, null);
    }

    public void setLatinIme(LatinIME latinIme) {
        this.latinIme = latinIme;
    }

    public int getMode() {
        return mode;
    }

    private static Drawable createEllipsisDrawable(Resources res, float textSize, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(color);
        Rect textBounds = new Rect();
        paint.getTextBounds(ELLIPSIS, 0, ELLIPSIS.length(), textBounds);
        // width() and height() are ints, so adding 0.5 and rounding always adds one pixel; for
        // example, 10 becomes 11. The bitmap is then made half again as tall as the text, so with
        // a height of 13 it is 19 pixels tall, which leaves room below the baseline.
        int width = Math.round(textBounds.width() + 0.5F);
        int height = Math.round(textBounds.height() + 0.5F);
        Bitmap bitmap = Bitmap.createBitmap(width, height * 3 / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(ELLIPSIS, width / 2, height, paint);
        return new BitmapDrawable(res, bitmap);
    }

    private CharSequence buildSuggestionText(SuggestionList suggestions, int suggestionIndex) {
        // 检查索引范围
        if (suggestionIndex >= suggestions.size()) return null;
        String string = suggestions.getWord(suggestionIndex);
        CharSequence text = string;
        // Both spans are applied only to the bold candidate, which is entry 1 of a list that has
        // an auto-correction, and each span is applied only if its bit is set in styleFlags.
        boolean isBold = suggestionIndex == 1 && suggestions.hasAutoCorrection();
        boolean isUnderline = suggestionIndex == 0 && suggestions.typedWordValid;
        if (isBold || isUnderline) {
            int length = string.length();
            Spannable word = new SpannableString(text);
            int flags = styleFlags;
            if ((isBold) && ((flags & STYLE_BOLD) != 0)) word.setSpan(BOLD_SPAN, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if ((isBold) && ((flags & STYLE_UNDERLINE) != 0))
                word.setSpan(UNDERLINE_SPAN, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text = word;
        }
        return text;
    }

    private int mapSuggestionIndex(int suggestionIndex, SuggestionList suggestions) {
        int autoTextIndex = suggestions.hasAutoCorrection() ? 1 : 0;
        int firstIndex = !suggestions.hasAutoCorrection() ? 1 : 0;

        // Moves the two leading entries toward the middle. For three slots with an
        // auto-correction, entries map 0→0, 1→1 and 2→2. Without one, entry 0 moves to the center
        // (0→1), entry 1 moves to its left (1→0), and entry 2 stays at 2.
        int result = suggestionIndex;
        if (suggestionIndex == autoTextIndex) result = centerIndex;
        else if (suggestionIndex == firstIndex) result = leftOfCenterIndex;
        return result;
    }

    private int getSuggestionTextColor(int viewIndex, SuggestionList suggestions) {
        mapSuggestionIndex(viewIndex, suggestions);

        boolean notTypedWord = viewIndex != 0;
        int color;
        // viewIndex is a slot position. The center slot uses the selected colour when an
        // auto-correction exists, and the normal colour for a valid typed word that is not a
        // prediction. Other non-zero slots use the alternate colour, and slot 0 uses the normal
        // colour.
        if ((viewIndex == centerIndex) && (suggestions.hasAutoCorrection())) color = selectedColor;
        else if ((viewIndex == centerIndex) && (suggestions.typedWordValid) && (!suggestions.isPrediction)) color = normalColor;
        else if (notTypedWord) color = altColor;
        else color = normalColor;
        // For obsolete lists, every slot except slot 0 is faded by hintAlphaScale.
        return (suggestions.isObsolete) && (notTypedWord) ? withAlpha(color, hintAlphaScale) : color;
    }

    private static int withAlpha(int color, float alphaScale) {
        // Only the alpha channel is scaled. For example, alpha 255 with a scale of 0.5 gives 127
        // after truncation.
        return Color.argb((int) (Color.alpha(color) * alphaScale), Color.red(color), Color.green(color), Color.blue(color));
    }

    private static void addCenteredView(ViewGroup parent, View view) {
        parent.addView(view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The cast requires LinearLayout.LayoutParams, which a LinearLayout parent supplies for a
        // view added without params.
        params.gravity = Gravity.CENTER;
    }

    public void setSuggestions(SuggestionList suggestions, ViewGroup suggestionsStrip,
                               ViewGroup container, int mode) {
        selectedIndex = -1;
        if (suggestions.isPlainList) {
            addPlainSuggestions(suggestions, suggestionsStrip);
        } else {
            fillSuggestionViews(suggestions, mode);

            int textAvailableWidth = container.getWidth() - container.getPaddingRight() - container.getPaddingLeft() - stripView.getMeasuredHeight();

            TextView centerText = textViews.get(centerIndex);
            int width = computeViewWidth(centerIndex, textAvailableWidth);
            // The single-word layout is used when mode is 1, or when the center text would need
            // less than MIN_TEXT_SCALE to fit its weighted share.
            if ((mode == 1) || (fitTextScale(centerText.getText(), width, centerText.getPaint()) < MIN_TEXT_SCALE)) {
                // In the single-word layout, the ellipsis marker shows whenever there is more than
                // one suggestion.
                hasOverflow = suggestions.size() > 1;

                // The center view is fitted to the whole width minus its own padding. It is then
                // detached from any earlier parent and added alone with weight 1.
                prepareSuggestionView(centerIndex, textAvailableWidth - horizontalPadding);

                ViewGroup parent = (ViewGroup) centerText.getParent();
                if (parent != null) parent.removeView(centerText);
                centerText.setSelected(true);
                if (!TextUtils.isEmpty(Config.fontName)) {
                    centerText.setTypeface(Typeface.DEFAULT);
                } else {
                    centerText.setTypeface(Config.getTypeface());
                }
                suggestionsStrip.addView(centerText);
                setViewWeight(centerText, 1.0F, -1);
            } else {
                // In the weighted row, the ellipsis marker appears only when the list has more
                // entries than slots.
                hasOverflow = suggestions.size() > suggestionCount;

                View view;
                // Slots are added left to right in index order, so the entry mapped to the center
                // lands in the middle. Each view's weight equals the share it was fitted to.
                for (int i = 0; i < suggestionCount; i++) {
                    width = computeViewWidth(i, textAvailableWidth);
                    view = prepareSuggestionView(i, width);
                    if (!TextUtils.isEmpty(Config.fontName)) {
                        ((TextView) view).setTypeface(Typeface.DEFAULT);
                    } else {
                        ((TextView) view).setTypeface(Config.getTypeface());
                    }
                    suggestionsStrip.addView(view);
                    setViewWeight(view, getScaleWeight(i), -1);
                }
            }
        }

    }

    private TextView prepareSuggestionView(int suggestionIndex, int targetWidth) {
        TextView text = textViews.get(suggestionIndex);
        CharSequence suggestionText = text.getText();

        // Only the center slot carries the ellipsis marker. It is set as a bottom drawable, and
        // its negative padding pulls it up into the text area.
        if ((suggestionIndex == centerIndex) && (hasOverflow)) {
            text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ellipsisDrawable);
            text.setCompoundDrawablePadding(-ellipsisDrawable.getIntrinsicHeight());
        } else {
            text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        text.setEnabled(!TextUtils.isEmpty(suggestionText));

        CharSequence truncatedText = ellipsizeToFit(suggestionText, targetWidth, text.getPaint());
        // fitTextScale resets the paint to scale 1 before measuring, and the result is clamped to
        // MIN_TEXT_SCALE. For example, a 400 px word in 300 px gets scale 0.75, while a 600 px
        // word is ellipsized and shown at 0.6.
        float fitScale = fitTextScale(suggestionText, targetWidth, text.getPaint());

        text.setText(truncatedText);

        text.setTextScaleX(Math.max(fitScale, MIN_TEXT_SCALE));

        return text;
    }

    private int computeViewWidth(int index, int textAvailableWidth) {
        // Example: a 960 px budget with three slots, 20 px padding each, 2 px dividers and a
        // centerWeight of 0.4 leaves 960 − 60 − 4 = 896 px. After truncation, the center gets 358
        // px and each side slot 268 px.
        int totalHorizontalPadding = horizontalPadding * suggestionCount;
        int totalDividerWidth = dividerWidth * (suggestionCount - 1);
        int availableContentWidth = textAvailableWidth - totalHorizontalPadding - totalDividerWidth;

        float scaleWeight = getScaleWeight(index);
        return (int) (availableContentWidth * scaleWeight);
    }

    private float getScaleWeight(int index) {
        // Side slots split what the center leaves equally, for example 0.3 each when there are
        // three slots and centerWeight is 0.4.
        return index == centerIndex ? centerWeight : (1.0f - centerWeight) / (suggestionCount - 1);
    }

    private void fillSuggestionViews(SuggestionList suggestions, int mode) {
        // Clears every strip view (and at least `mode` views), so textViews needs that many entries.
        for (int i = 0; i < Math.max(mode, suggestionCount); i++) {
            TextView textView = textViews.get(i);
            textView.setText(null);
        }

        // Only the first mode entries are placed, each in the slot chosen by mapSuggestionIndex.
        // The view's tag holds the entry's list index, not the slot index.
        int count = Math.min(suggestions.size(), mode);
        for (int i = 0; i < count; i++) {
            int mappedIndex = mapSuggestionIndex(i, suggestions);
            TextView textView = textViews.get(mappedIndex);
            textView.setTag(i);
            CharSequence text = buildSuggestionText(suggestions, i);
            textView.setText(text);
            int color = getSuggestionTextColor(mappedIndex, suggestions);
            textView.setTextColor(color);
        }
    }

    private void addPlainSuggestions(SuggestionList suggestions, ViewGroup container) {
        // Up to five words share the width equally at the strip's full height. A divider is added
        // before every word except the first, and word n uses dividers[n], so dividers[0] is
        // unused here.
        int suggestionCount = Math.min(suggestions.size(), MAX_PLAIN_SUGGESTIONS);

        for (int index = 0; index < suggestionCount; index++) {
            if (index != 0) {
                View divider = dividers.get(index);
                addCenteredView(container, divider);
            }

            TextView suggestionText = textViews.get(index);
            suggestionText.setEnabled(true);
            suggestionText.setTextColor(selectedColor);
            suggestionText.setTag(index);
            String suggestion = suggestions.getWord(index);
            suggestionText.setText(suggestion);
            suggestionText.setTextScaleX(1.0f);
            suggestionText.setCompoundDrawables(null, null, null, null);
            container.addView(suggestionText);
            setViewWeight(suggestionText, 1.0F, stripHeight);
        }
        // This compares against the capped count, so it is true only for lists longer than five.
        hasOverflow = suggestions.size() > suggestionCount;
    }

    public void addTypedWordStrip(String typedWord, ViewGroup suggestionStrip, int totalWidth,
                                  CharSequence addHint, View.OnClickListener listener) {
        // One divider, padding for two views and the strip view's measured height are removed
        // before the rest is split by centerWeight.
        int availableWidth = totalWidth
                - dividerWidth
                - (horizontalPadding * 2)
                - stripView.getMeasuredHeight();

        TextView wordTextView = wordView;
        wordTextView.setTextColor(normalColor);

        // The word gets centerWeight of the budget; for example, 0.4 of 900 px is 360 px.
        // ellipsizeToFit may narrow the shared paint's scale, and that scale is read back and
        // applied to the view.
        int wordMaxWidth = (int) (availableWidth * centerWeight);
        CharSequence ellipsizedWord = ellipsizeToFit(typedWord, wordMaxWidth, wordTextView.getPaint());
        float currentWordScale = wordTextView.getTextScaleX();

        // The full typed word is kept in the tag, so getTypedWord returns it even when the
        // displayed text is ellipsized.
        wordTextView.setTag(typedWord);
        wordTextView.setText(ellipsizedWord);
        wordTextView.setTextScaleX(currentWordScale);

        if (Config.customTheme != null) {
            wordTextView.setBackgroundColor(Color.TRANSPARENT);
        }
        suggestionStrip.addView(wordTextView);

        setViewWeight(wordTextView, centerWeight, -1);

        View firstDivider = dividers.get(0);
        suggestionStrip.addView(firstDivider);

        TextView arrowTextView = arrowView;
        arrowTextView.setTextColor(selectedColor);
        arrowTextView.setText(ARROW_LEFT);

        if (Config.customTheme != null) {
            arrowTextView.setBackgroundColor(Color.TRANSPARENT);
        }
        suggestionStrip.addView(arrowTextView);

        TextView hintTextView = hintView;
        hintTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        hintTextView.setTextColor(selectedColor);

        if (Config.customTheme != null) {
            hintTextView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The hint gets what remains after the word and the arrow's current width. getWidth
        // returns 0 until the arrow has been laid out, and in that case the whole remainder is
        // used.
        int hintMaxWidth = availableWidth - wordMaxWidth - arrowTextView.getWidth();
        float hintScale = fitTextScale(addHint, hintMaxWidth, hintTextView.getPaint());
        hintTextView.setText(addHint);
        hintTextView.setTextScaleX(hintScale);
        suggestionStrip.addView(hintTextView);
        float hintWeight = 1.0f - centerWeight;
        setViewWeight(hintTextView, hintWeight, -1);

        // All three views share one listener, which can tell them apart with isStripView and
        // getTypedWord.
        wordTextView.setOnClickListener(listener);
        arrowTextView.setOnClickListener(listener);
        hintTextView.setOnClickListener(listener);
    }

    public String getTypedWord() {
        return (String) wordView.getTag();
    }

    public boolean isStripView(View view) {
        // These are identity checks against the three reused row views.
        boolean isWordView = view == wordView;
        boolean isHintView = view == hintView;
        boolean isArrowView = view == arrowView;

        return isWordView || isHintView || isArrowView;
    }

    private static void setViewWeight(View view, float weight, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Views whose params are not LinearLayout.LayoutParams are left unchanged. For the rest,
        // width 0 lets the weight set the width, and a height of -1 (MATCH_PARENT) fills the
        // parent.
        if ((params instanceof LinearLayout.LayoutParams)) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
            linearParams.weight = weight;
            linearParams.width = 0;
            linearParams.height = height;
        }
    }

    private static float fitTextScale(CharSequence text, int maxWidth, TextPaint targetPaint) {
        // The paint's scale is reset to 1 first, so the result is relative to the natural width.
        // For example, 250 px of text in 200 px gives 0.8, and text that already fits gives 1.
        targetPaint.setTextScaleX(1.0f);
        int textWidth = measureTextWidth(text, targetPaint);
        return textWidth > maxWidth ? (float) maxWidth / textWidth : 1.0f;
    }

    // Scales the paint to fit, or ellipsizes in the middle when the scale would drop below the minimum.
    private static CharSequence ellipsizeToFit(CharSequence text, int maxWidth, TextPaint targetPaint) {
        CharSequence resultText = text;

        if (text != null) {
            float scale = fitTextScale(text, maxWidth, targetPaint);

            if (scale >= MIN_TEXT_SCALE) targetPaint.setTextScaleX(scale);
            else {
                // The text is ellipsized to the width it would take up at minimum scale; for
                // example, 180 px at 0.6 allows 300 px of unscaled text.
                resultText = TextUtils.ellipsize(text, targetPaint, maxWidth / MIN_TEXT_SCALE, TextUtils.TruncateAt.MIDDLE);
                int ellipsizedWidth = measureTextWidth(resultText, targetPaint);
                float estimatedFullWidth = ellipsizedWidth - maxWidth / MIN_TEXT_SCALE;

                // The rounded per-glyph total can exceed the limit that TextUtils used. The
                // overshoot and a 2 px margin are subtracted, and the text is ellipsized again;
                // for example, a limit of 300 with a measured 304 becomes a new limit of 294.
                if (maxWidth / MIN_TEXT_SCALE <= ellipsizedWidth) {
                    int safetyGap = 2;
                    resultText = TextUtils.ellipsize(text, targetPaint, maxWidth / MIN_TEXT_SCALE - estimatedFullWidth - safetyGap,
                            TextUtils.TruncateAt.MIDDLE);
                }
                targetPaint.setTextScaleX(MIN_TEXT_SCALE);
            }
        }
        return resultText;
    }

    // Sums the rounded glyph widths, measured with the typeface the text's style asks for.
    private static int measureTextWidth(CharSequence text, TextPaint targetPaint) {
        int width = 0;
        if (!TextUtils.isEmpty(text)) {
            Typeface savedTypeface = targetPaint.getTypeface();
            // The paint's own typeface is restored after measuring, so callers see it unchanged.
            targetPaint.setTypeface(getTypefaceFor(text));
            int length = text.length();
            float[] widths = new float[length];
            int count = targetPaint.getTextWidths(text, 0, length, widths);
            for (int i = 0; i < count; i++) {
                // Each glyph rounds up by adding 0.5; for example, 7.3 becomes 8 and 7.0 becomes
                // 8. The total is therefore never below the true width.
                width = Math.round(widths[i] + 0.5F) + width;
            }
            targetPaint.setTypeface(savedTypeface);
        }
        return width;
    }

    private void reparentView(View childView, ViewGroup targetParent) {
        if ((childView == null) || (targetParent == null) || (childView.getParent() == targetParent)) return;
        if (childView.getParent() != null) {
            ViewGroup oldParent = (ViewGroup) childView.getParent();
            oldParent.removeView(childView);
        }
        targetParent.addView(childView);
    }

    private static Typeface getTypefaceFor(CharSequence text) {
        Typeface resultTypeface;
        // Only a SpannableString can carry a bold span here, and that is what buildSuggestionText
        // produces. The first StyleSpan decides the typeface, and style 1 is Typeface.BOLD.
        if (!(text instanceof SpannableString)) {
            resultTypeface = Typeface.DEFAULT;
        } else {
            SpannableString spannableString = (SpannableString) text;
            StyleSpan[] styleSpan = (StyleSpan[]) spannableString.getSpans(0, text.length(), StyleSpan.class);
            if (styleSpan.length == 0) {
                resultTypeface = Typeface.DEFAULT;
            } else {
                resultTypeface = styleSpan[0].getStyle() == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
            }
        }
        return resultTypeface;
    }
}
