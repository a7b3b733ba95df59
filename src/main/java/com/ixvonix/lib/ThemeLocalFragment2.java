/*
 * Shows local keyboard themes in a grid split into three expandable groups whose titles come from
 * string resources, plus a floating button that opens the theme creator. onViewCreated builds the
 * expandable item manager from the saved bundle, or opens all groups by default; it wraps
 * LocalThemeAdapter with that manager and binds the grid, and onSaveInstanceState writes the
 * manager's state back under the same key. Between onResume and onStop the fragment is registered
 * with ThemeManager. onResume either shows a progress bar during a package scan or asks for a
 * refresh, and onThemeChanged swaps the list back in and reloads the adapter.
 */
package com.ixvonix.lib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.ikeyboard.theme.petal.R;
import com.bralerix.ui.ThemeCreatorActivity;
import com.bralerix.ui.ThemeTryActivity;
import com.bralerix.ui.fragment.FabBottomLayoutBehavior;

public class ThemeLocalFragment2 extends BaseRecyclerFragment implements RecyclerViewExpandableItemManager.OnGroupCollapseListener,
        RecyclerViewExpandableItemManager.OnGroupExpandListener, ChangeListener {
    private static final String TAG = "ThemeLocal";
    private static final String SAVED_STATE_KEY = "RecyclerViewExpandableItemManager";

    /**
     * Holds the expand and collapse state: it wraps themeAdapter, answers the position lookups
     * used for span sizing, and is released in onDestroy.
     */
    private RecyclerViewExpandableItemManager expandableItemManager;
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Null until onViewCreated runs, which is why onThemeChanged checks it.
     */
    LocalThemeAdapter themeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_theme_local, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar);
        FloatingActionButton mFAB = view.findViewById(R.id.fab);
        recyclerView = view.findViewById(R.id.recycler_view);

        layoutManager = new GridLayoutManager(getContext(),
                getResources().getInteger(R.integer.recycler_view_grid_layout_manager_span_count));

        // A bundle that exists but lacks the key also falls back to the default below.
        Parcelable eimSavedState = (savedInstanceState != null)
                ? savedInstanceState.getParcelable(SAVED_STATE_KEY) : null;
        if (eimSavedState == null) {
            // On first display all three groups (indices 0, 1 and 2) start expanded: each entry is
            // (group id << 32) | expanded flag.
            eimSavedState = new RecyclerViewExpandableItemManager.SavedState(new long[]{0x80000000L, 0x180000000L, 0x280000000L});
        }

        expandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        expandableItemManager.setOnGroupExpandListener(this);
        expandableItemManager.setOnGroupCollapseListener(this);

        // Titles are indexed 0 to 2, matching the three group entries in the default expanded
        // state.
        String[] groupName = {
                getActivity().getResources().getString(R.string.group_name_custom),
                getActivity().getResources().getString(R.string.group_name_down),
                getActivity().getResources().getString(R.string.group_name_pre_intalled)
        };

        themeAdapter = new LocalThemeAdapter(groupName, this, expandableItemManager);
        themeAdapter.setListener(new LocalThemeAdapter.LocalThemeSelectListener() {
            @Override
            public void onLocalThemeSelected(LocalThemeAdapter adapter, View itemView, String selectFile, int position) {
                // Opens the try-out screen for the chosen theme file, passing the adapter position
                // through unchanged.
                startActivity(ThemeTryActivity.createIntent(getContext(), "theme", selectFile, position));
            }
        });
        ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // group rows take the whole line, child rows one cell
                return (RecyclerViewExpandableItemManager.getPackedPositionChild(expandableItemManager.getExpandablePosition(position)) == RecyclerView.NO_POSITION) ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
            }
        });

        // wrap for expanding
        wrappedAdapter = expandableItemManager.createWrappedAdapter(themeAdapter);

        GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();
        // With change animations off, rows refreshed by refreshData are redrawn without a change
        // animation.
        animator.setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);
        expandableItemManager.attachRecyclerView(recyclerView);

        //noinspection ConstantConditions
        ((CoordinatorLayout.LayoutParams) mFAB.getLayoutParams()).setBehavior(
                new FabBottomLayoutBehavior()
        );
        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the theme creator, then logs an analytics event that records the local
                // page as the source.
                Intent intent = ThemeCreatorActivity.createIntent(getContext());
                startActivity(intent);
                AnalyticsLogger.logEvent(getActivity(), "theme", "customized", "page", "from", "local");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment destroyed before onViewCreated ever ran.
        if (expandableItemManager != null) {
            expandableItemManager.release();
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Registered before the scan check, so a scan that finishes afterwards still reaches
        // onThemeChanged; onStop removes it again.
        ThemeManager.getInstance().addListener(this);
        super.onResume();
        // While a scan is running, only the progress bar shows; onThemeChanged swaps the views back
        // when it completes. Otherwise the installed themes are reloaded at once.
        if (ThemeManager.getInstance().getScanState() == PackageEvents.ScanState.SCANNING) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ThemeManager.getInstance().refreshInstalledThemes();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ThemeManager.getInstance().removeListener(this);
        // The bar is hidden on stop, and onResume decides again which view to show.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {

    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        // Only expansions the user triggers scroll the list; restored or programmatic expansions
        // leave it where it is.
        if (fromUser) {
            scrollToExpandedItem(groupPosition);
        }
    }

    private void scrollToExpandedItem(int groupPosition) {
        final float DENSITY = getActivity().getResources().getDisplayMetrics().density;
        // 16 dp in pixels, e.g. 32 px at density 2.0; the cast truncates, so density 1.33 gives 21
        // px.
        final int margin = (int) (DENSITY * 16);

        // Asks the manager to bring the expanded group into view, passing the same margin for both
        // trailing arguments.
        expandableItemManager.scrollToGroup(groupPosition, 100, margin, margin);
    }

    @Override
    public void onThemeChanged() {
        // The listener can fire while the fragment is detached or before its views are set, so
        // every reference is checked before use.
        if (getActivity() != null && recyclerView != null && progressBar != null && themeAdapter != null) {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            themeAdapter.refreshData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (expandableItemManager != null) {
            // Read back in onViewCreated under the same key, which keeps the user's open and
            // closed groups when the fragment is recreated.
            outState.putParcelable(SAVED_STATE_KEY, expandableItemManager.getSavedState());
        }
    }
}
