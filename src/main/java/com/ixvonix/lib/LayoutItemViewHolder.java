/*
 * Base for list holders that bind a LayoutItemEntry. Subclasses implement bind and call
 * dispatchItemClick for a tap on one item, or dispatchClick for a tap on the whole entry. Both
 * forward to the listener given to setListener.
 */
package com.ixvonix.lib;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralerix.model.LayoutItemEntry;
import com.bralerix.model.app.Item;

public abstract class LayoutItemViewHolder extends RecyclerView.ViewHolder {

    public interface ItemClickListener {
        void onItemClick(View view, LayoutItemEntry entry, Item item);

        void onClick(View view, LayoutItemEntry entry);
    }

    protected ItemClickListener listener;

    public LayoutItemViewHolder(View itemView) {
        super(itemView);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public abstract void bind(LayoutItemEntry entry);

    /**
     * Taps made before setListener, or after it is given null, are dropped.
     */
    public void dispatchItemClick(View view, LayoutItemEntry entry, Item item) {
        if (listener != null) {
            listener.onItemClick(view, entry, item);
        }
    }

    public void dispatchClick(View view, LayoutItemEntry entry) {
        if (listener != null) {
            listener.onClick(view, entry);
        }
    }
}
