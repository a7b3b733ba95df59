/*
 * Shows menu items as a grid of eight cards, two rows of four, inside a menu tab. createView
 * inflates every card hidden and computes the card size from the given width and height. refresh
 * then asks the item provider for the current items, rebuilds the cards only when the titles
 * changed, and calls onShow on every item. The inflater and grid saved by createView are used by
 * refresh, so createView must run first. A card click runs the item's action, if it has one.
 */
package com.ixvonix.lib;

import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.ikeyboard.theme.petal.R;

import java.util.ArrayList;
import java.util.List;

public class GridMenuTab implements MenuTab {

    protected ArrayList<MenuItem2> items = new ArrayList<>();

    protected int padding;
    protected int elevation;

    /**
     * Collects items for a provider and keeps at most eight, one per card, while letting the chain
     * of adds continue.
     */
    public static class ItemListBuilder{
        protected ArrayList<MenuItem2> items = new ArrayList<>();

        public ItemListBuilder addItem(MenuItem2 item) {
            // Eight equals ROWS * COLUMNS: seven adds keep seven items, and a ninth add leaves the
            // list at eight.
            if (items.size() < 8) {
                items.add(item);
            }
            return this;
        }

        public List<MenuItem2> getItems() {
            return items;
        }
    }

    /**
     * Configures a tab's icon, tag and item provider; build copies its item list into the new tab,
     * and on refresh the tab takes its shown items from the provider.
     */
    public static class Builder{
        protected ArrayList<MenuItem2> items = new ArrayList<>();
        protected int iconRes;
        protected String tag;
        protected MenuItemProvider itemProvider;

        public Builder setIconRes(int resId) {
            this.iconRes = resId;
            return this;
        }

        public Builder setItemProvider(MenuItemProvider itemProvider) {
            this.itemProvider = itemProvider;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public GridMenuTab build() {
            GridMenuTab tab = new GridMenuTab();
            tab.setIconRes(iconRes);
            tab.setItems(items);
            tab.setItemProvider(itemProvider);
            tab.setTag(tag);
            return tab;
        }
    }

    protected static final int ROWS = 2;
    protected static final int COLUMNS = 4;
    protected ViewGroup gridLayout;
    protected int iconRes;
    protected String tag;

    protected int cardWidth;
    protected int cardHeight;
    protected LayoutInflater inflater;
    protected MenuItemProvider itemProvider;
    protected ViewGroup parentGroup;
    public void setItemProvider(MenuItemProvider itemProvider) {
        this.itemProvider = itemProvider;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parentGroup,int width,int height) {

        this.inflater = inflater;
        // The padding is doubled, one for each side, and this doubled value is taken off both the
        // whole width and each box.
        int horizontalMargin = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.menu__card_padding)*2;
        int margin = inflater.getContext().getResources().getDimensionPixelOffset(R.dimen.menu__card_padding);
        int elevationLevel = inflater.getContext().getResources().getDimensionPixelOffset(com.obtetix.lib.cw.R.dimen.card_view_elevation);
        int elevation;
        if(Build.VERSION.SDK_INT < 21 ) {
            elevation = elevationLevel*4;
        } else {
            elevation = elevationLevel*2;
        }

        // Integer division. Example: width 1080, padding 8 (so 16 here) and elevation 4 give
        // boxWidth (1080 - 16) / 4 = 266 and cardWidth 266 - 16 - 4 = 246; a height of 600 gives
        // boxHeight 292 and cardHeight 272.
        int boxWidth =  (width - horizontalMargin)/COLUMNS;
        cardWidth = boxWidth - horizontalMargin - elevation;
        int boxHeight = (height - horizontalMargin)/ROWS;
        cardHeight = boxHeight - horizontalMargin - elevation;
        // Inflated without a parent; the caller adds the returned grid to its own container.
        GridLayout grid = (GridLayout)inflater.inflate(R.layout.layout_grid, null);
        for(int i=0; i< ROWS*COLUMNS; i++) {
            CardView card = (CardView) inflater.inflate(R.layout.layout_card,null);
            // Card i goes to row i / 4 and column i % 4, so i = 5 lands in row 1, column 1; weight
            // 1 gives each row and column an equal share of spare space.
            GridLayout.Spec rowSpec = GridLayout.spec( i / COLUMNS, 1, 1f);
            GridLayout.Spec colSpec = GridLayout.spec( i % COLUMNS, 1, 1f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
            card.setVisibility(View.INVISIBLE);
            params.setMargins(margin, margin, margin, margin);
            grid.addView(card, params);
        }
        this.gridLayout = grid;
        this.parentGroup = parentGroup;
        return grid;
    }

    /**
     * Compares only sizes and titles, in order. Items that differ only in state or listeners count
     * as the same, so refresh keeps the old items and their views.
     */
    protected boolean sameItems(List<MenuItem2> items) {
        boolean result = false;
        if (this.items.size() == items.size()) {
            result = true;
            for (int i = 0; i < this.items.size(); i++) {
                if (!this.items.get(i).getTitle().equals(items.get(i).getTitle())) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void refresh() {
        // Runs when refresh comes before createView or without a provider: logs which is missing
        // (1 means missing) as an analytics event and does nothing else.
        if( itemProvider == null || gridLayout == null){
            Answers.getInstance().logCustom(new CustomEvent("TableMenuImp null pointer exception")
                .putCustomAttribute("menuBuilder", (itemProvider == null)?1:0)
                .putCustomAttribute("rootView", (gridLayout == null)?1:0));
            return;
        }
        // The provider is called twice, once for the comparison and once for the list that is
        // actually stored.
        if (!sameItems(itemProvider.getItems(gridLayout.getContext()))) {
            this.items.clear();
            this.items.addAll(itemProvider.getItems(gridLayout.getContext()));
            // Loops over all cards rather than over the items, so extra cards are cleared and
            // hidden; seven items leave the eighth card invisible.
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                CardView card = (CardView) gridLayout.getChildAt(i);
                card.removeAllViews();
                card.setVisibility(View.INVISIBLE);
                if (i < items.size()) {
                    final MenuItem2 item = items.get(i);
                    card.setVisibility(View.VISIBLE);
                    // Each item view gets the card size computed in createView and is centered in
                    // its card.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                    params.gravity = Gravity.CENTER;
                    card.addView(item.createView(inflater), params);
                    // getAction is read at click time; a null action makes the click do nothing.
                    card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (item.getAction() != null) {
                                item.getAction().onAction(item);
                            }
                        }
                    });
                }
            }
        }
        // Runs on every refresh for all items, whether or not the cards were rebuilt.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).onShow();
        }
    }

    @Override
    public void onHide() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).onHide();
        }
    }

    public interface MenuTabListener {
        void onAttached(GridMenuTab menuTab);
        void onDetached(GridMenuTab menuTab);
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Copies the given items into the tab's own list, so later changes to the argument do not
     * reach it.
     */
    public void setItems(ArrayList<MenuItem2> items) {
        this.items.clear();
        this.items.addAll(items);
    }
}
