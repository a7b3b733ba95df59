/*
 * Shows a menu popup in a RelativeLayout and keeps the built MenuView only through a weak
 * reference. The view is rebuilt whenever it has been collected or the controller was marked
 * dirty. show creates or reuses the view, animates it in and tells the listener. The hide and
 * remove methods act only on a view that is still alive, then report onHidden. isShowing counts
 * the popup as shown while its view is attached to a parent.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class PopupWindowController implements PopupController {
    private PopupListener listener;
    protected WeakReference<MenuView> popupRef;
    private boolean dirty;

    public interface PopupListener {
        void onCleared();

        void onHidden();

        void onShown();
    }

    public PopupWindowController() {
        this.dirty = false;
    }

    @Override
    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void markDirty() {
        this.dirty = true;
    }

    @Override
    public void release() {
        // Releasing only marks the cached view stale, so a later show builds a new one.
        this.dirty = true;
    }

    @Override
    public void hideInLayout(RelativeLayout layout) {
        if (this.popupRef != null) {
            MenuView popupContainer = (MenuView) this.popupRef.get();
            if (popupContainer != null) {
                popupContainer.hide(layout);
                if (this.listener != null) {
                    this.listener.onHidden();
                }
            }
        }
    }

    @Override
    public void show(Context context, RelativeLayout parent) {
        MenuView popupContainer;
        // A rebuild clears dirty; a reused view keeps the menu listener it was given when created.
        if (this.popupRef == null || this.popupRef.get() == null || this.dirty) {
            popupContainer = createPopup(context, parent);
            this.dirty = false;
        } else {
            popupContainer = (MenuView) this.popupRef.get();
        }
        popupContainer.showWithAnimation(parent);
        if (this.listener != null) {
            this.listener.onShown();
        }
    }

    private MenuView createPopup(Context context, ViewGroup parentLayout) {
        MenuView popupContainer = new MenuView(context);
        KeyboardMenuItemProvider itemProvider = new KeyboardMenuItemProvider(popupContainer.getPopContainer());
        itemProvider.setTitleListener(popupContainer);
        popupContainer.bindTab(context, itemProvider.createMenuTab(context, popupContainer.getPopContainer()), parentLayout);
        // The listener is bound here, so calling setListener later reaches the MenuView only after
        // the popup is rebuilt, though onShown and onHidden use the new one at once.
        popupContainer.setMenuListener(this.listener);
        this.popupRef = new WeakReference(popupContainer);
        return popupContainer;
    }

    @Override
    public void removeFromLayout(RelativeLayout layout) {
        if (this.popupRef != null) {
            MenuView popupContainer = (MenuView) this.popupRef.get();
            if (popupContainer != null) {
                // Differs from hideInLayout only in animating the view out.
                popupContainer.hideWithAnimation(layout);
                if (this.listener != null) {
                    this.listener.onHidden();
                }
            }
        }
    }

    @Override
    public boolean isShowing() {
        if (this.popupRef == null) {
            return false;
        }
        MenuView popupContainer = (MenuView) this.popupRef.get();
        return popupContainer != null && popupContainer.getParent() != null;
    }
}
