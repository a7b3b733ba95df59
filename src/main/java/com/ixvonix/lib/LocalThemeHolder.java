/*
 * Binds one item to a LocalThemeView row of an expandable list and forwards its clicks and long
 * clicks, together with the bound item, to an ItemActionListener.
 */
package com.ixvonix.lib;

import android.view.View;

import com.bralerix.widget.LocalThemeView;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

public class LocalThemeHolder extends AbstractExpandableItemViewHolder {

    public LocalThemeView themeView;
    protected ItemActionListener listener;

    public LocalThemeHolder(View itemView) {
        super(itemView);
        // The item view must be a LocalThemeView; any other view fails this cast.
        themeView = (LocalThemeView) itemView;
    }

    public void bindData(final Object data) {
        // A null item leaves the view and the listeners from any earlier bind in place.
        if (data == null) {
            return;
        }
        themeView.setData(data);
        themeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after bindData is still used.
                if (listener != null) {
                    listener.onItemClick(themeView, data);
                }
            }
        });
        themeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(themeView, data);
                }
                // Returns true even without a listener, so a long press is consumed and does not
                // also trigger the click.
                return true;
            }
        });
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public interface ItemActionListener {

        void onItemClick(LocalThemeView view, Object data);

        void onItemLongClick(LocalThemeView view, Object data);
    }
}
