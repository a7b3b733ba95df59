/*
 * Horizontal RecyclerView strip of selectable category items that reports selections to an
 * ItemSelectionListener. The adapter sends clicks back through onItemClick, which notifies the
 * listener as a user action and then selects the item. setCurrentItem selects an item from code
 * and notifies the listener with isUserAction false. After each selection the strip scrolls so
 * that a neighbour of the selected item stays visible where one exists.
 */
package com.bralerix.viewpagerindicator;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.CategoryItem;
import com.ixvonix.lib.SelectableAdapter;

import java.util.Locale;

public class RecyclerViewIndicator extends LinearLayout implements SelectableAdapter.OnItemClickListener {

    protected SelectableAdapter adapter;
    protected RecyclerView recyclerView;
    private ItemSelectionListener listener;


    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the strip's layout into this view. The layout's RecyclerView gets a horizontal,
        // non-reversed LinearLayoutManager.
        inflater.inflate(R.layout.keyboard_recycleview_indicator, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator)recyclerView.getItemAnimator();
        // Turns off change animations, so selection updates rebind items in place instead of
        // cross-fading.
        animator.setSupportsChangeAnimations(false);
    }

    public void setAdapter(SelectableAdapter adapter) {
        // Stops the previous adapter's clicks from reaching this view. A null adapter is accepted
        // and leaves the strip empty.
        if (this.adapter != null) {
            this.adapter.setOnItemClickListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnItemClickListener(this);
        }
        recyclerView.setAdapter(adapter);
    }

    public void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns -1 when there is no list or layout manager, and also when no item is visible.
     * Callers treat -1 as an unknown range.
     */
    protected int firstVisiblePosition() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return -1;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    protected int lastVisiblePosition() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return -1;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    private void selectPosition(int position, boolean fromUser) {
        if (adapter == null) {
            return;
        }
        // An invalid position is reported to Crashlytics as a non-fatal exception and is otherwise
        // ignored, leaving the selection unchanged.
        if (adapter.getItem(position) == null) {
            String name = String.format((Locale) null, "RecyclerViewIndicator setCurrentItem failed, position is %1$d count is %2$d",
                    position, adapter.getItemCount());
            Crashlytics.logException(new Exception(name));
            return;
        }
        adapter.select(position);
        // The listener is notified here only when the selection comes from code, since onItemClick
        // has already notified it with isUserAction true.
        if (listener != null && !fromUser) {
            listener.onItemSelected(adapter.getItem(position), position, false);
        }

        // Example with items 3 to 7 visible out of 10: selecting 3 scrolls to 2, selecting 7
        // scrolls to 8, and selecting 9 scrolls to 9 because it is the last item. Selecting 5
        // scrolls to 5, which is already on screen.
        int postToScroll = position;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            // Before layout no range is known, so the previous item is targeted, as for a
            // selection at the left edge.
            if (firstVisible == -1 || lastVisible == -1) {
                if (position > 0) {
                    postToScroll = position - 1;
                }
            } else if (position <= firstVisible) {
                if (position > 0) {
                    postToScroll = position - 1;
                }
            } else if (position >= lastVisible && recyclerView.getAdapter() != null
                    && position < recyclerView.getAdapter().getItemCount() - 1) {
                postToScroll = position + 1;
            }
        }
        recyclerView.scrollToPosition(postToScroll);
    }

    public void setCurrentItem(int position) {
        selectPosition(position, false);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void onItemClick(CategoryItem entity, int pos) {
        // The listener is called without a null check, so setListener must be called before any
        // click arrives.
        listener.onItemSelected(entity, pos, true);
        selectPosition(pos, true);
    }

    /**
     * Receives selections with isUserAction true for clicks and false for setCurrentItem.
     */
    public interface ItemSelectionListener {
        void onItemSelected(CategoryItem entity, int pos, boolean isUserAction);
    }
}
