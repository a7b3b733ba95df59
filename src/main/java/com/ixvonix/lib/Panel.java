package com.ixvonix.lib;

import android.view.View;
import android.view.ViewGroup;

/**
 * A panel of the keyboard: its view, its shown state and its lifecycle.
 */
public interface Panel {
    void onAttach();

    boolean getSelected();

    void setSelected(boolean select);

    boolean getVisible();

    View createView(ViewGroup parent, boolean addToContainer);

    void show2();

    void resume();

    void handleEvent(PanelEvent event);

    void hide();

    void onPause();

    void onStop();

    void onDestroy();

    void onRefresh();

    void onConfigChanged();
}
