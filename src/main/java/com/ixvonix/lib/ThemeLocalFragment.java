/*
 * Shows the theme page loaded from the server as a grid of layout entries; the adapter's sliders
 * start on resume and pause on pause. loadData measures how long the response took, reports that
 * time, and passes a non-empty layout list to showThemes. showThemes builds entries for the grid's
 * span count. Empty or failed responses end in showError or showErrorState. createEmptyContent
 * builds a fallback view of four themes read from a bundled JSON asset, and tapping one opens its
 * download URL.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;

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

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ThemeLocalFragment extends LocalCategoryFragment {

    private LayoutListAdapter adapter;

    public static ThemeLocalFragment newInstance() {
        return new ThemeLocalFragment();
    }

    @Override
    @NonNull
    public String getTitle() {
        return getString(R.string.title_theme);
    }

    @Override
    protected int getCategoryId() {
        return 0;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_local_theme;
    }

    @Override
    protected String getCategoryKey() {
        return "theme_local";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GridLayoutManager layoutManager = new GridLayoutManager(
                getActivity(), getResources().getInteger(R.integer.recycler_view_grid_layout_manager_span_count));
        recyclerView.setLayoutManager(layoutManager);

        adapter = new LayoutListAdapter();
        adapter.setListener(new LayoutListAdapter.DefaultLayoutListener("theme_online"));

        // Items the adapter reports as large-card type take one column, and every other item spans
        // the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isLargeCardType(position) ? 1 : layoutManager.getSpanCount();
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created in onViewCreated, which runs before onResume, so it is already
        // set here.
        adapter.startSliders();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pauseSliders();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data is requested after onViewCreated has set up the adapter and layout manager that
        // showThemes relies on.
        loadData();
    }

    private synchronized void showThemes(List<LayoutItem> layoutList) {

        // The span count is passed along with the items, so the entries are built for the grid
        // width currently in use.
        List<LayoutItemEntry> entries = DataLayoutUtils.buildLayoutEntries(layoutList,
                ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount());
        if (entries == null || entries.size() == 0) {
            if (getContext() != null) {
                showError(getString(com.obtetix.lib.cw.R.string.empty_data));
            }
            return;
        }

        if (adapter != null) {
            adapter.setEntries(entries);
        }
    }

    @Override
    protected void loadData() {
        // Elapsed realtime is monotonic, so changes to the wall clock do not affect the measured
        // response time.
        final long nowTime = SystemClock.elapsedRealtime();

        Call<ResultData<LayoutList>> call = RequestManager.getInstance().getApi().fetchThemePage();
        call.enqueue(new RequestManager.Callback<ResultData<LayoutList>>() {

            @Override
            public void onSuccess(Response<ResultData<LayoutList>> response, ResultData<LayoutList> body) {

                // For example, a request started at 10000 ms and answered at 10350 ms reports a
                // react_time of 350.
                long elapsedTime = SystemClock.elapsedRealtime() - nowTime;
                AnalyticsLogger.reportEventWithParam(getContext(), "theme_list", "react_time",
                        "page", "time", String.valueOf(elapsedTime));

                if (body == null || body.data == null || body.data.layoutList == null || body.data.layoutList.size() == 0) {
                    if (getContext() != null) {
                        showError(getContext().getString(com.obtetix.lib.cw.R.string.empty_data));
                    }

                    // Besides showing the empty-data message, an empty body also has its cache for
                    // this request removed through RequestManager.
                    RequestManager.removeCache(RequestManager.getInstance().getClient(), response.raw().request());
                } else {
                    showThemes(body.data.layoutList);
                }
            }

            @Override
            public void onError(Response<ResultData<LayoutList>> response, RequestManager.Error error, String message) {
                super.onError(response, error, message);
                showError(message);
            }

            @Override
            public void onNetworkError(IOException error) {
                error.printStackTrace();
                if (getContext() != null) {
                    showError(getString(com.obtetix.lib.cw.R.string.connection_error_network));
                }
            }

            @Override
            public void onHttpError(Response<ResultData<LayoutList>> response, String message) {
                // HTTP and unexpected errors go to showErrorState, while onError and
                // onNetworkError show a message.
                showErrorState();
            }

            @Override
            public void onUnexpectedError(Throwable error) {
                showErrorState();
            }
        });
        trackCall(call);
    }

    @Override
    public View createEmptyContent() {
        List<Theme> themes = null;
        InputStream is = null;
        try {
            // fallback themes bundled in the assets
            is = getContext().getAssets().open("errors/themes.json");
            themes = LoganSquare.parseList(is, Theme.class);
        } catch (Exception ex) {
            Log.e("LoganSquare", "json parse error", ex);
            Crashlytics.logException(ex);
        } finally {
            // The stream is closed in finally, so it is released whether parsing succeeded or
            // threw.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Stays null when the asset could not be read or parsed, and the method then returns null.
        GridLayout gl = null;
        if (themes != null) {
            gl = new GridLayout(getContext());
            gl.setColumnCount(2);
            gl.setRowCount(2);
            int margin = DimenUtils.dpToPx(getContext(), 4);
            // Ten margins are subtracted from the list width and the rest is split between two
            // cards. For example, a margin of 8 px and a width of 1080 px give (1080 - 80) / 2 =
            // 500 px, capped at the empty-view card max width.
            int width = Math.min(
                    (recyclerView.getWidth() - margin * 5 * 2) / 2,
                    getContext().getResources().getDimensionPixelSize(com.obtetix.lib.cw.R.dimen.empty_view_card_max_width));
            // The first four parsed themes fill the two-by-two grid. i % 2 picks the column and i
            // / 2 the row, so i = 3 lands in column 1, row 1.
            for (int i = 0; i < 4; i++) {
                final Theme theme = themes.get(i);
                SingleThemeView singleThemeView = new SingleThemeView(getContext());
                singleThemeView.setTheme(theme);
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = width;
                lp.leftMargin = margin;
                lp.topMargin = margin;
                lp.rightMargin = margin;
                lp.bottomMargin = margin;
                // A weight of 1f on both specs lets the cells share any extra space equally.
                lp.columnSpec = GridLayout.spec(i % 2, 1, 1f);
                lp.rowSpec = GridLayout.spec(i / 2, 1, 1f);
                singleThemeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click opens the theme's download URL through AppMarketLauncher, the
                        // same helper the sound list uses for store links.
                        AppMarketLauncher.openUrl(getContext(), theme.downloadUrl);
                    }
                });
                gl.addView(singleThemeView, lp);
            }
        }
        return gl;
    }
}
