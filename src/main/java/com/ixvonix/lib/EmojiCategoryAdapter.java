/*
 * Tab strip adapter for emoji categories, where each category covers a contiguous run of emoji
 * positions given by its start position and item count. The selected tab shows its selected icon
 * and a visible underline in the selected colour; other tabs hide the underline. When the emoji
 * pager scrolls, onPageScrolled2 finds the category containing the new position, reports a slide
 * event if the category changed, and moves the highlight through the base class selection.
 */
package com.ixvonix.lib;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;

public class EmojiCategoryAdapter extends SelectableAdapter<EmojiCategoryAdapter.Category2> {
    /**
     * Last category index set by scrolling or by select, so a slide event is reported only when
     * the category actually changes.
     */
    private int selectedIndex;

    @Override
    public Category2 getItem(int i) {
        return getCategory(i);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Category2 getCategory(int pos) {
        // Out-of-range positions give null, and both bind methods then leave the holder untouched.
        if (pos < 0 || pos >= getItemCount())
            return null;

        return items.get(pos);
    }

    @Override
    public void bindUnselected(ItemHolder holder, int position) {
        Category2 category = getCategory(position);
        if (category != null) {
            Drawable d = ImageUtils.getTintedDrawable(((EmojiIndicatorHolder) holder).icon.getContext(), category.iconRes, selectedColor);
            ((EmojiIndicatorHolder) holder).icon.setImageDrawable(d);
            ((EmojiIndicatorHolder) holder).indicatorLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void bindSelected(ItemHolder holder, int position) {
        Category2 category = getCategory(position);
        if (category != null) {
            Drawable d = ImageUtils.getTintedDrawable(((EmojiIndicatorHolder) holder).icon.getContext(), category.selectedIconRes, selectedColor);
            ((EmojiIndicatorHolder) holder).icon.setImageDrawable(d);
            ((EmojiIndicatorHolder) holder).indicatorLine.setBackgroundColor(selectedColor);
            ((EmojiIndicatorHolder) holder).indicatorLine.setVisibility(View.VISIBLE);
        }

    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        final View v = View.inflate(parent.getContext(), R.layout.keyboard_emoji_indicator_layout, null);
        return new EmojiIndicatorHolder(v);
    }

    @Override
    public void onPageScrolled2(int position) {
        for (int i = 0; i < items.size(); i++) {
            final Category2 item = items.get(i);
            // Ranges are half-open. With categories starting at 0 with 30 items and at 30 with 20
            // items, positions 30 and 35 both match index 1.
            if (position >= item.startPosition && position < item.startPosition + item.itemCount) {
                if (selectedIndex != i) {
                    // Send statistic****************************************************/
                    EventReporter.EventExtras extras = EventReporter.newExtras();
                    extras.put("type", "slide");
                    extras.put("i", String.valueOf(i));
                    // The event carries type "slide" and the new category index as a string.
                    AnalyticsLogger.logEvent(IMEApplication.getInstance(), "keyboard_emoji", "category", "item", extras);
                    selectedIndex = i;
                }
                // Called even when the index is unchanged, since the base class only refreshes
                // rows when the position really differs.
                select(i);
                break;
            }
        }
    }

    @Override
    public void select(int index) {
        super.select(index);
        selectedIndex = index;
    }

    class EmojiIndicatorHolder extends ItemHolder {
        public ImageView icon;
        public View indicatorLine;

        public EmojiIndicatorHolder(final View view) {
            super(view);

            icon = (ImageView) view.findViewById(R.id.indicator);
            indicatorLine = view.findViewById(R.id.indicator_line);
            int itemWidth;
            try {
                // Tab width comes from this dimension. If the lookup throws, 80 pixels is used
                // instead.
                itemWidth = (int) icon.getResources().getDimension(R.dimen.keyboard_emoji_indicator_height);
            } catch (Exception e) {
                itemWidth = 80;
            }
            // A height of -1 makes the tab match the height of the strip.
            view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, -1));
        }
    }


    /**
     * Category tab data: icons for both states plus the number of emoji it spans, used with
     * startPosition when matching scroll positions.
     */
    public static class Category2 extends CategoryItem {
        public int iconRes;
        public int selectedIconRes;
        public int itemCount;
    }


}
