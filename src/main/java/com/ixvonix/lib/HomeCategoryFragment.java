/*
 * Shows the home page as a grid of layout entries fetched from the server, and falls back to a
 * bundled two-by-two grid of themes when some requests fail. onCreateView builds the grid and
 * adapter and shows progress, and onActivityCreated starts loadData. The request callback then
 * either hands the result to showLayouts or picks one of the two empty states from
 * EmptyStateFragment. The adapter's sliders run only between onResume and onPause.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bluelinelabs.logansquare.LoganSquare;
import com.crashlytics.android.Crashlytics;
import com.ikeyboard.theme.petal.R;
import com.bralerix.model.LayoutItemEntry;
import com.bralerix.model.app.LayoutItem;
import com.bralerix.model.app.LayoutList;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.app.Theme;
import com.bralerix.request.RequestManager;
import com.bralerix.widget.SingleThemeView;
import com.bralerix.widget.UltimateRecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HomeCategoryFragment extends EmptyStateFragment {
    private LayoutListAdapter homeAdapter;

    public static HomeCategoryFragment newInstance() {
        return new HomeCategoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.category_fragment_home, container, false);
        recyclerView = (UltimateRecyclerView) root.findViewById(R.id.home_list);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.recycler_view_grid_layout_manager_span_count));
        recyclerView.setLayoutManager(layoutManager);
        homeAdapter = new LayoutListAdapter();
        homeAdapter.setListener(new LayoutListAdapter.DefaultLayoutListener("home"));
        // Large cards take one column and every other entry takes the whole row. With a span count
        // of 2, two large cards share a row, while any other entry fills a row alone.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return homeAdapter.isLargeCardType(position) ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setAdapter(homeAdapter);
        // Progress is shown right away because loadData only starts from onActivityCreated.
        recyclerView.showProgress();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    /**
     * Converts the raw layouts into adapter entries for the current span count. A null or empty
     * result ends in the message state; the getContext check matters because getString needs the
     * fragment to be attached.
     */
    private synchronized void showLayouts(List<LayoutItem> layouts) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        List<LayoutItemEntry> entryList =
                DataLayoutUtils.buildLayoutEntries(layouts, layoutManager.getSpanCount());
        if (entryList == null || entryList.size() == 0) {
            if (getContext() != null) {
                showError(getString(R.string.empty_data));
            }
            return;
        }

        if (null != homeAdapter) {
            homeAdapter.setEntries(entryList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sliders are started here and paused in onPause, so they run only while the fragment is
        // in the foreground.
        homeAdapter.startSliders();
    }

    @Override
    public void onPause() {
        homeAdapter.pauseSliders();
        super.onPause();
    }

    @Override
    protected void loadData() {
        // Each load, including a retry, first puts the list back into its progress display.
        recyclerView.showProgress();
        final Call<ResultData<LayoutList>> call = RequestManager.getInstance().getApi().fetchHomePage();
        call.enqueue(new RequestManager.Callback<ResultData<LayoutList>>() {
            @Override
            public void onSuccess(Response<ResultData<LayoutList>> response, final ResultData<LayoutList> resultData) {
                // A response without any layouts counts as empty: the message state is shown and
                // the raw request is passed to RequestManager.removeCache before returning. As a
                // result, showLayouts is reached only with a non-empty list.
                if (resultData == null || resultData.data == null || resultData.data.layoutList == null
                        || resultData.data.layoutList.size() == 0) {
                    if (getContext() != null) {
                        showError(getContext().getString(R.string.empty_data));
                    }
                    RequestManager.removeCache(RequestManager.getInstance().getClient(), response.raw().request());
                    return;
                }
                showLayouts(resultData.data.layoutList);
            }

            @Override
            public void onError(Response<ResultData<LayoutList>> response,
                              RequestManager.Error error, String errorMessage) {
                // errorMessage is passed on, but EmptyStateFragment.showError discards it and
                // shows the generic message state.
                super.onError(response, error, errorMessage);
                showError(errorMessage);
            }

            @Override
            public void onNetworkError(IOException networkError) {
                if (getContext() != null) {
                    showError(getString(R.string.connection_error_network));
                }
            }

            @Override
            public void onHttpError(Response<ResultData<LayoutList>> r, String t) {
                // HTTP and unexpected failures show the bundled fallback themes through
                // showErrorState. Network and server-reported errors show only the retry message.
                showErrorState();
            }

            @Override
            public void onUnexpectedError(Throwable t) {
                showErrorState();
            }
        });
        trackCall(call);
    }

    @Override
    public View createEmptyContent() {
        // Reads errors/themes.json from the app's assets and parses it into Theme objects. Any
        // failure there is logged and reported, and the method then returns null, so no fallback
        // is shown and EmptyStateFragment tries again on its next call. The stream is closed in
        // finally whether parsing worked or not.
        InputStream is = null;
        List<Theme> list;
        GridLayout layout = null;

        // fallback themes bundled in the assets
        try {
            is = getContext().getAssets().open("errors/themes.json");
            list = LoganSquare.parseList(is, Theme.class);
        } catch (Exception e) {
            Log.e("LoganSquare", "json parse error", e);
            e.printStackTrace();
            Crashlytics.logException(e);
            list = null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (null != list) {
            layout = new GridLayout(getContext());
            layout.setColumnCount(2);
            layout.setRowCount(2);

            // The cell width splits what is left of the list width after margins into two columns.
            // If mg comes out as 8 px and the list is 1080 px wide, (1080 - 64 - 16) / 2 gives 500
            // px, which is then capped at empty_view_card_max_width.
            int mg = DimenUtils.dpToPx(getContext(), 4);
            int cellSize = (recyclerView.getWidth() - mg * 4 * 2 - mg * 2) / 2;

            cellSize = Math.min(cellSize, getContext().getResources()
                    .getDimensionPixelSize(R.dimen.empty_view_card_max_width));

            // Fills the grid from the first four themes in the list. Cell i goes to column i % 2
            // and row i / 2, so i = 3 lands in column 1, row 1; the weight of 1 spreads any spare
            // space evenly.
            for (int i = 0; i < 4; i++) {
                final Theme theme = list.get(i);
                SingleThemeView view = new SingleThemeView(getContext());
                view.setTheme(theme);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = cellSize;
                params.leftMargin = mg;
                params.topMargin = mg;
                params.rightMargin = mg;
                params.bottomMargin = mg;
                params.columnSpec = GridLayout.spec(i % 2, 1, 1.0f);
                params.rowSpec = GridLayout.spec(i / 2, 1, 1.0f);
                // Tapping a card hands that theme's downloadUrl to AppMarketLauncher.openMarket.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppMarketLauncher.openMarket(getContext(), theme.downloadUrl);
                    }
                });
                layout.addView(view, params);
            }
        }
        return layout;
    }

    @NonNull
    @Override
    public String getTitle() {
        return getString(R.string.title_home);
    }

    @Override
    public View getEmptyView() {
        // Supplies the list's own empty view to the state methods in EmptyStateFragment.
        return recyclerView.getEmptyView();
    }
}
