/*
 * Callback for a tap or a long press on the list item at the given position.
 */
package com.ixvonix.lib;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
