/*
 * Tracks every popup created through it. showPopup creates and shows a popup on first use, and
 * later only reshows it while it stays registered. Dismissal unregisters it through
 * BasePopup.dismissPopup, so the next show builds it again.
 */
package com.ixvonix.lib;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PopupManager {

    private static PopupManager INSTANCE = new PopupManager();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    private List<BasePopup> popups = new ArrayList<>();

    private PopupManager() {
    }

    public void showPopup(View anchor, BasePopup creator) {
        // The anchor's context is used to build the popup, so both the anchor and the popup are
        // required.
        if (anchor == null || creator == null) return;
        if (popups.contains(creator)) {
            if (!creator.isShowing()) {
                creator.showPopup(anchor);
            }
        } else {
            creator.createPopup(anchor.getContext());
            creator.showPopup(anchor);
            popups.add(creator);
        }
    }

    public void dismissPopup(BasePopup popup) {
        if (popup != null) {
            popup.dismissPopup();
        }
    }

    public void removePopup(BasePopup popup) {
        if (popup != null) {
            popups.remove(popup);
        }
    }

    public void dismissAll() {
        if (popups != null && popups.size() > 0) {
            // Iterates over a copy because each dismissPopup calls removePopup, which would change
            // the list during the loop.
            List<BasePopup> clone = new ArrayList<>();
            clone.addAll(popups);
            for (BasePopup e : clone) {
                if (e != null) {
                    e.dismissPopup();
                }
            }
            clone.clear();
            popups.clear();
        }
    }
}
