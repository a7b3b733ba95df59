/*
 * Adds toolbar handling to BaseRecyclerFragment: onViewCreated finds the toolbar by id unless
 * setToolbar supplied one, routes its navigation clicks to the host through NavigationListener and
 * tells a NavigationActivity host that the toolbar is ready. The host must implement
 * NavigationListener, because onAttach casts the context to it.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.facebook.ads.R;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;

/**
 * base toolbar fragment, help to working with toolbar in fragment
 */

public class ToolbarFragment extends BaseRecyclerFragment {
    protected Toolbar toolbar;

    private NavigationListener navigationListener;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A toolbar passed to setToolbar before the view is created takes precedence over the
        // layout lookup.
        if (toolbar == null) {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleNavigationClick(v);
                }
            });

            initNavigation();
        }
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Precondition: toolbar must already be set, by setToolbar or the lookup in onViewCreated.
     */
    public void setTitle(@NonNull CharSequence title) {
        toolbar.setTitle(title);
    }

    public void setTitle(@StringRes int resId) {
        toolbar.setTitle(resId);
    }

    /**
     * Subclasses can override this; the default forwards to the attached host, which is cleared in
     * onDetach.
     */
    protected void handleNavigationClick(View v) {
        navigationListener.onNavigationClick(v);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement NavigationListener.
        navigationListener = (NavigationListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigationListener = null;
    }

    /**
     * Uses the host activity's theme up indicator; hosts that are not AppCompatActivity leave the
     * icon unchanged.
     */
    public void updateNavigationIcon() {
        if (getActivity() instanceof AppCompatActivity) {
            toolbar.setNavigationIcon(((AppCompatActivity) getActivity())
                    .getDelegate()
                    .getDrawerToggleDelegate()
                    .getThemeUpIndicator()
            );
        }
    }

    private void initNavigation() {
        if (getActivity() instanceof NavigationActivity) {
            ((NavigationActivity) getActivity()).onToolbarReady();
        }
    }

    public interface NavigationListener {
        void onNavigationClick(View v);
    }

}
