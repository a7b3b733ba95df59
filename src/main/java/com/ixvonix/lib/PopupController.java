/*
 * Contract for a popup inside a RelativeLayout: show, hide or remove it, ask whether it is
 * showing, mark it for rebuild, release it, attach a listener.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.widget.RelativeLayout;

public interface PopupController {
    public void setListener(PopupWindowController.PopupListener listener) ;

    public void show(Context context, RelativeLayout layout) ;

    public boolean isShowing();

    public void hideInLayout(RelativeLayout layout) ;

    public void removeFromLayout(RelativeLayout layout);

    public void markDirty() ;

    public void release();
}
