/*
 * Generic RecyclerView adapter for a strip of category items with a single selected position,
 * starting at 0. onBindItem routes each row to the subclass's bindSelected or bindUnselected and
 * installs a click handler. That handler moves the selection, reports the item to the listener and
 * rebinds every row. Subclasses supply item lookup and a hook for pager scroll positions.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<M extends CategoryItem> extends RecyclerView.Adapter {

    private OnItemClickListener listener;
    private int selectedPosition = 0;
    /**
     * Both colours stay -1 until set; subclasses read them while binding.
     */
    protected int selectedColor = -1;
    protected int unselectedColor = -1;
    protected List<M> items = new ArrayList<>();

    protected abstract void bindUnselected(ItemHolder holder, int position);

    protected abstract void bindSelected(ItemHolder holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItem((ItemHolder) holder, position);
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    public void setUnselectedColor(int color) {
        this.unselectedColor = color;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list is ignored and the current items stay; use clear to empty the adapter.
     */
    public void setItems(List<M> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it trigger no change notifications.
     */
    public List<M> getItems() {
        return items;
    }

    public void onBindItem(final ItemHolder holder, final int position) {
        if (selectedPosition == position) {
            bindSelected(holder, position);
        } else {
            bindUnselected(holder, position);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click does nothing, not even change the selection.
                if (listener != null) {
                    int adapterPosition = holder.getAdapterPosition();
                    // getAdapterPosition is negative for a row that is being removed or not yet
                    // laid out, so the bounds check ignores such clicks.
                    if (adapterPosition >= 0 && adapterPosition < items.size()) {
                        selectedPosition = adapterPosition;
                        listener.onItemClick(items.get(adapterPosition), adapterPosition);
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    protected void setSelectedPosition(int selectedPosition) {
        // Refreshes the new and the previous row so only those two rebind; selecting the current
        // position does nothing.
        if (this.selectedPosition != selectedPosition) {
            notifyItemChanged(selectedPosition);
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = selectedPosition;
        }
    }

    public void select(int index) {
        setSelectedPosition(index);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public abstract void onPageScrolled2(int pos);

    public abstract M getItem(int i);

    public interface OnItemClickListener {
        public void onItemClick(CategoryItem item, int position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
