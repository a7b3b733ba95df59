/*
 * Category indicator that also drives a second RecyclerView of content. Clicking a category logs
 * analytics events and scrolls the content list so that the category's first item sits at the
 * list's left edge. A scroll listener maps the content list's visible range back to a category
 * through the adapter, and it scrolls the indicator strip when the newly selected category is out
 * of view. getBoundaryIndex refreshes the shared firstVisible and lastVisible fields, which both
 * the listener and scrollToItem read.
 */
package com.bralerix.viewpagerindicator;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ixvonix.lib.AppInfoProvider;
import com.ixvonix.lib.AnalyticsLogger;
import com.ixvonix.lib.CategoryItem;
import com.ixvonix.lib.EventReporter;

public class EmojiRecyclerViewIndicator extends RecyclerViewIndicator {

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView2;
    private int selectedIndex = 0;
    /**
     * Set when a scroll target lay past the visible range. The next onScrolled callback then
     * finishes aligning the target once its view exists.
     */
    private boolean pendingScroll = false;

    public EmojiRecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (pendingScroll) {
                pendingScroll = false;
                getBoundaryIndex();

                // Turns the adapter position into a child index. With 12 as the first visible item
                // and 15 selected, the child at index 3 is the target. An index outside the
                // children skips the alignment.
                int flatPos = selectedIndex - firstVisible;
                if (flatPos >= 0 && flatPos < EmojiRecyclerViewIndicator.this.recyclerView2.getChildCount()) {
                    int childLeft = EmojiRecyclerViewIndicator.this.recyclerView2.getChildAt(flatPos).getLeft();
                    EmojiRecyclerViewIndicator.this.recyclerView2.scrollBy(childLeft, 0);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            getBoundaryIndex();

            if (layoutManager != null && adapter != null) {
                // Uses the item after the first visible one, since the first may be only partly
                // shown; for example, a first visible item of 4 gives 5. Other layout managers
                // keep the first visible item.
                int firstSelected = firstVisible;
                if (layoutManager instanceof GridLayoutManager) {
                    firstSelected = firstVisible + 1;
                } else if (layoutManager instanceof LinearLayoutManager) {
                    firstSelected = firstVisible + 1;
                }
                // When the final item of the list is visible, the last visible item is used
                // instead, so the last category can still become selected.
                if (lastVisible == layoutManager.getItemCount() - 1) {
                    firstSelected = lastVisible;
                }
                final int oldPos = adapter.getSelectedPosition();
                adapter.onPageScrolled2(firstSelected);
                final int newPos = adapter.getSelectedPosition();
                if (oldPos == newPos) {
                    return;
                }
                final int firstVisiblePos = firstVisiblePosition();
                final int lastVisiblePos = lastVisiblePosition();
                // The indicator strip scrolls only if it has been laid out and the new selection
                // lies outside its visible range.
                if (firstVisiblePos == -1 || lastVisiblePos == -1
                        || (firstVisiblePos <= newPos && newPos <= lastVisiblePos)) {
                    return;
                }
                EmojiRecyclerViewIndicator.this.recyclerView.scrollToPosition(newPos);
            }
        }
    };
    /**
     * Visible range of the content list. Both fields start at 0 and keep their previous values
     * while no layout manager is set.
     */
    int lastVisible = 0, firstVisible = 0;

    public void getBoundaryIndex() {

        if (layoutManager != null) {
            // GridLayoutManager is a subclass of LinearLayoutManager, so both branches make the
            // same calls.
            if (layoutManager instanceof GridLayoutManager) {
                lastVisible = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                firstVisible = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
        }
    }

    @Override
    public void onItemClick(CategoryItem entity, int position) {
        if (entity == null)
            return;
        super.onItemClick(entity, position);

        EventReporter.EventExtras extras = EventReporter.newExtras();
        extras.put("type", "click");
        extras.put("i", String.valueOf(position));
        AnalyticsLogger.logEventWithExtras(getContext(), "keyboard_emoji", "category", "item", extras);

        EventReporter.EventExtras extras2 = EventReporter.newExtras();
        extras2.put("i", String.valueOf(position));
        AnalyticsLogger.logEventWithExtras(getContext(), "keyboard_emoji_emoji", "category", "item", extras2);

        // The content scroll target is the entity's start position in the content list, not its
        // position in the indicator.
        selectedIndex = entity.startPosition;
        scrollToItem(selectedIndex);

        // An extra event is logged only for indicator position 1 and only when the package with
        // that name is installed.
        if (AppInfoProvider.isInstalled("com.bbm") && position == 1) {
            AnalyticsLogger.logEvent(getContext(), "keyboard_emoji", "bbq", "item");
        }
    }

    public void scrollToItem(int position) {
        if (recyclerView2 == null) {
            return;
        }
        getBoundaryIndex();
        // A target at or before the first visible item is brought in by scrollToPosition, which
        // places it at the start of the list.
        if (position <= firstVisible) {
            recyclerView2.scrollToPosition(position);
        } else if (position <= lastVisible) {
            // A visible target is aligned by scrolling by its child's left offset. The child index
            // is the position minus firstVisible.
            int childLeft = recyclerView2.getChildAt(position - firstVisible).getLeft();
            recyclerView2.scrollBy(childLeft, 0);
        } else {
            // A later target is first scrolled onto the screen, where it lands at the end.
            // pendingScroll then lets onScrolled move it to the start.
            recyclerView2.scrollToPosition(position);
            pendingScroll = true;
        }
    }
}
