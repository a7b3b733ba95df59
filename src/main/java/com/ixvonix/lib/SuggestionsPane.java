/*
 * Builds a popup keyboard of suggestion words. PaneLayout packs words into rows of at most three
 * keys, with equal-width keys within each row, and the builder turns that layout into keys plus
 * divider spacers. layoutPane must run before buildPane, because it loads the template, lays out
 * the keys and records the index range that buildPane walks. Each key's code is its list index
 * plus SUGGESTION_ID_OFFSET, so a picked code maps back to its suggestion. Row 0 is placed at the
 * bottom, and later rows stack above it.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.inputmethod.latin.suggestions.MoreSuggestionsView;
import com.ikeyboard.theme.petal.R;

/**
 * A keyboard that displays suggested words.
 */
public final class SuggestionsPane extends Keyboard {
    public static final int SUGGESTION_ID_OFFSET = 1024;

    public final SuggestionList suggestions;

    SuggestionsPane(PaneLayout layoutParams, SuggestionList suggestions) {
        super(layoutParams);
        this.suggestions = suggestions;
    }

    static final class PaneLayout extends KeyboardParams {
        private static final int MAX_KEYS_PER_ROW = 3;
        /**
         * Maps a key's position within its row to its drawn column. With two keys the order is
         * swapped. With three, the first word goes to column 2, the second to column 0 and the
         * third to column 1.
         */
        private static final int[][] ROW_COLUMN_ORDER = {
                {0},
                {1, 0},
                {2, 0, 1}
        };

        /**
         * These arrays are indexed by list position and sized for the 18-entry cap in layoutKeys.
         * rowKeyCounts is indexed by row.
         */
        private final int[] keyWidths = new int[18];
        private final int[] keyRows = new int[18];
        private final int[] keyColumns = new int[18];
        private final int[] rowKeyCounts = new int[18];
        private int rowCount;

        public Drawable dividerDrawable;
        public int dividerWidth;

        public PaneLayout() {}

        public int layoutKeys(SuggestionList suggestions, int fromIndex, int maxWidth, int minWidth,
                              int maxRow, Paint paint, Resources res) {
            clearKeys();
            dividerDrawable = res.getDrawable(R.drawable.more_suggestions_divider);
            dividerWidth = dividerDrawable.getIntrinsicWidth();
            float hPadding = res.getDimension(R.dimen.more_suggestions_key_horizontal_padding);
            int k = 0;
            // Words beyond the eighteenth are never laid out.
            int count = Math.min(suggestions.size(), 18);
            int lastIndex = fromIndex;
            int index;
            for (index = fromIndex; index < count; index++) {
                String text = suggestions.getWord(index);
                keyWidths[index] = (int) (TextMeasureUtils.getStringWidth(text, paint) + hPadding);
                int keyCount = index - lastIndex + 1;
                // Each key in a row of n keys gets an equal share of the width after n − 1
                // dividers; for example, 600 px with three keys and 2 px dividers allows 198 px
                // per key. The row breaks when a fourth key would join it or when any key in it
                // would exceed that share.
                int avialWidth = (maxWidth - dividerWidth * (keyCount - 1)) / keyCount;
                if ((keyCount > MAX_KEYS_PER_ROW) || (!fitsRow(lastIndex, index + 1, avialWidth))) {
                    // When no row is left, layout stops and the remaining words are left out. The
                    // returned count tells the caller how many words were placed.
                    if (k + 1 >= maxRow)
                        break;
                    rowKeyCounts[k] = (index - lastIndex);
                    k++;
                    lastIndex = index;
                }
                keyColumns[index] = (index - lastIndex);
                keyRows[index] = k;
            }
            rowKeyCounts[k] = (index - lastIndex);
            rowCount = (k + 1);
            // The pane is as wide as its widest row, where each row's keys are stretched to that
            // row's widest key. It is never narrower than minWidth.
            baseWidth = Math.max(minWidth, maxRowWidth(fromIndex, index));
            occupiedWidth = baseWidth;
            occupiedHeight = (baseHeight = rowCount * defaultRowHeight + verticalGap);
            return index - fromIndex;
        }

        private boolean fitsRow(int startIndex, int endIndex, int rowWidth) {
            for (int index = startIndex; index < endIndex; index++)
                if (keyWidths[index] > rowWidth)
                    return false;
            return true;
        }

        private int maxRowWidth(int start, int end) {
            int totalMaxWidth = 0;

            for (int row = 0; row < rowCount; row++) {
                int rowKeysCount = rowKeyCounts[row];
                int maxKeyWidth = 0;
                // keys are stored row by row, so start carries over to the next row
                while (start < end) {
                    if (keyRows[start] == row) {
                        maxKeyWidth = Math.max(maxKeyWidth, keyWidths[start]);
                        start++;
                    } else {
                        break;
                    }
                }

                // For example, three keys whose widest is 150 px, with 2 px dividers, make a 454
                // px row.
                int rowWidth = maxKeyWidth * rowKeysCount + dividerWidth * (rowKeysCount - 1);
                totalMaxWidth = Math.max(totalMaxWidth, rowWidth);
            }
            return totalMaxWidth;
        }

        public int getKeysInRow(int keyIndex) {
            return rowKeyCounts[keyRows[keyIndex]];
        }

        public int getKeyColumn(int keyIndex) {
            int column = keyColumns[keyIndex];
            int keysInRow = getKeysInRow(keyIndex);
            return ROW_COLUMN_ORDER[(keysInRow - 1)][column];
        }

        public int getKeyX(int keyIndex) {
            int keyWidth = getKeyWidth(keyIndex);
            int column = getKeyColumn(keyIndex);
            return column * (keyWidth + dividerWidth);
        }

        public int getKeyY(int keyIndex) {
            int row = keyRows[keyIndex];
            // Rows are counted from the bottom, so with three rows, row 0 sits at topPadding plus
            // twice defaultRowHeight.
            return topPadding + defaultRowHeight * (rowCount - 1 - row);
        }

        public int getKeyWidth(int keyIndex) {
            int keysInRow = getKeysInRow(keyIndex);
            // Keys in a row split the pane's base width equally after dividers, so rows with fewer
            // keys get wider keys.
            return (baseWidth - dividerWidth * (keysInRow - 1)) / keysInRow;
        }

        public void applyKeyBackground(KeyInfo key, int keyIndex) {
            int row = keyRows[keyIndex];

            // Because row 0 is drawn lowest, it gets the bottom-edge marking and the last row gets
            // the top edge. Left and right edges follow the drawn column, not the list order.
            if (row == 0) {
                key.markAsBottomEdge(this);
            }

            if (row == rowCount - 1) {
                key.markAsTopEdge(this);
            }

            int column = getKeyColumn(keyIndex);
            int keysInRow = rowKeyCounts[row];

            if (column == 0) {
                key.markAsLeftEdge(this);
            }

            if (column == keysInRow - 1) {
                key.markAsRightEdge(this);
            }
        }
    }

    public static final class SuggestionsPaneBuilder extends KeyboardBuilder<SuggestionsPane.PaneLayout> {
        private final MoreSuggestionsView stripView;
        private int firstIndex;
        private int endIndex;
        private SuggestionList suggestions;

        @Override
        public Keyboard createPane() {
            return this.buildPane();
        }

        public SuggestionsPaneBuilder(Context context, MoreSuggestionsView stripView) {
            super(context, new SuggestionsPane.PaneLayout());
            this.stripView = stripView;
        }

        public SuggestionsPaneBuilder layoutPane(SuggestionList suggestions, int fromIndex, int maxWidth, int minWidth, int maxRow, Keyboard pane) {
            load(R.xml.kbd_suggestions_pane_template, pane.id, null);

            // Half of the parent pane's vertical gap is used both as top padding and as the extra
            // height added to the pane.
            params.verticalGap = params.topPadding = (pane.verticalGap / 2);

            // The label paint is fetched after the key height is set, and layoutKeys measures the
            // words with it.
            stripView.setKeyHeight(params.defaultRowHeight);
            Paint paint = stripView.getLabelPaint(null);
            int numkey = params.layoutKeys(suggestions, fromIndex, maxWidth, minWidth, maxRow, paint, resources);
            firstIndex = fromIndex;
            endIndex = (fromIndex + numkey);
            this.suggestions = suggestions;
            return this;
        }

        public SuggestionsPane buildPane() {
            SuggestionsPane.PaneLayout layoutParams = params;

            for (int i = firstIndex; i < endIndex; i++) {
                int x = layoutParams.getKeyX(i);
                int y = layoutParams.getKeyY(i);
                int width = layoutParams.getKeyWidth(i);

                String text = suggestions.getWord(i);
                KeyInfo key = new KeyInfo(layoutParams, text, null, 0, i + SUGGESTION_ID_OFFSET, null, x, y, width, layoutParams.defaultRowHeight, 0, 1,
                        null);

                layoutParams.applyKeyBackground(key, i);

                layoutParams.addKey(key);

                // A divider spacer is added to the right of every key except the one in its row's
                // last drawn column.
                if (layoutParams.getKeyColumn(i) < layoutParams.getKeysInRow(i) - 1) {

                    SuggestionsPane.DimmedDividerState dividerState = new SuggestionsPane.DimmedDividerState(layoutParams,
                            layoutParams.dividerDrawable, x + width, y, layoutParams.dividerWidth, layoutParams.defaultRowHeight);

                    layoutParams.addKey(dividerState);
                }
            }

            return new SuggestionsPane(layoutParams, suggestions);
        }
    }

    static final class DimmedDividerState extends KeyInfo.Spacer {
        private final Drawable drawable;

        public DimmedDividerState(KeyboardParams layoutParams, Drawable drawable, int x, int y, int width, int height) {
            super(layoutParams, x, y, width, height);
            this.drawable = drawable;
        }

        @Override
        public Drawable getDimmedDrawable(KeyDrawParams keyDrawParams, int alphaValue) {
            // The shared divider drawable is dimmed to alpha 128 out of 255.
            drawable.setAlpha(128);

            return drawable;
        }
    }

    /**
     * Listener for suggestions picked from the pane.
     */
    public static abstract class PaneClickListener extends KeyboardActionListener.Adapter {
        /**
         * Called with the index and the entry of a picked suggestion.
         */
        public abstract void onSuggestionPicked(int index, SuggestionList.Suggestion suggestion);


    }
}
