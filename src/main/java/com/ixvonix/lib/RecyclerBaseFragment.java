/*
 * Holds the UltimateRecyclerView shared by list fragments and provides a default error display.
 * Its retry action shows progress and calls loadData, which subclasses override.
 */
package com.ixvonix.lib;

import android.view.View;

import com.bralerix.widget.UltimateRecyclerView;

/**
 * 拥有 recycler view 的 BaseFragment
 */

public abstract class RecyclerBaseFragment extends BaseRecyclerFragment {

    protected UltimateRecyclerView recyclerView;

    protected void showError(String msg) {
        if (null != recyclerView) {
            recyclerView.showError(msg,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recyclerView.showProgress();
                            loadData();
                        }
                    }
            );
        }
    }

    protected void loadData() {
    }

    @Override
    public void onDestroy() {
        // The list is dropped before super.onDestroy, so the fragment holds no reference to it
        // after destruction.
        recyclerView = null;
        super.onDestroy();
    }


}
