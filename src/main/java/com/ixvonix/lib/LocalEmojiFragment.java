/*
 * Lists emojis fetched from the server in a grid, leaving out those whose package is already
 * installed, and opens a detail page or a market link when one is tapped. The filtered list in
 * emojis is what the adapter shows, and click positions are used as indexes into it. Both click
 * handlers first check whether the input method needs switching and, if so, show a dialog instead.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.ikeyboard.theme.petal.R;
import com.bralerix.model.app.Emoji;
import com.bralerix.model.app.EmojiList;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.EmojiDetailActivity;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LocalEmojiFragment extends LocalCategoryFragment
        implements View.OnClickListener, ItemClickListener {


    private OnlineEmojiAdapter emojiAdapter;
    /**
     * Holds only the emojis that are not installed yet; each showEmojis call clears and refills
     * it.
     */
    private List<Emoji> emojis = new LinkedList<>();

    public static LocalEmojiFragment newInstance() {
        return new LocalEmojiFragment();
    }

    @NonNull
    @Override
    public String getTitle() {
        return getString(R.string.title_emoji);
    }

    @Override
    protected int getCategoryId() {
        return 1;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_local_emoji;
    }

    @Override
    protected String getCategoryKey() {
        return "emoji_local";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.recycler_view_grid_layout_manager_emoji_span_count));
        recyclerView.setLayoutManager(layoutManager);
        emojiAdapter = new OnlineEmojiAdapter();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every emoji takes a single column.
                return 1;
            }
        });

        emojiAdapter.setListener(this);
        recyclerView.setAdapter(emojiAdapter);
        recyclerView.showProgress();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    /**
     * A null or empty server list gives the empty_data message. If every emoji's package is
     * installed, the filtered list is empty and no_more_data is used instead. Both messages go
     * through showError, which shows the message state.
     */
    private synchronized void showEmojis(List<Emoji> emojis) {
        if (emojis == null || emojis.size() == 0) {
            if (getContext() != null) {
                showError(getString(R.string.empty_data));
            }
            return;
        }
        this.emojis.clear();
        for (Emoji emoji : emojis) {
            if (DataLayoutUtils.isPackageInstalled(emoji.pkgName)) {
                continue;
            }
            this.emojis.add(emoji);
        }
        if (this.emojis.size() == 0) {
            if (getContext() != null) {
                showError(getString(R.string.no_more_data));
            }
            return;
        }
        if (null != emojiAdapter) {
            emojiAdapter.setEmojis(this.emojis);
        }
    }

    @Override
    protected void loadData() {
        // Unlike HomeCategoryFragment, this does not call showProgress itself; the first load
        // relies on onViewCreated having already shown progress.
        final Call<ResultData<EmojiList>> call = RequestManager.getInstance().getApi().fetchEmojis();
        call.enqueue(new RequestManager.Callback<ResultData<EmojiList>>() {
            @Override
            public void onSuccess(Response<ResultData<EmojiList>> response, final ResultData<EmojiList> resultData) {
                if (resultData == null || resultData.data == null || resultData.data.emojiList == null
                        || resultData.data.emojiList.size() == 0) {
                    // For an empty answer, the raw request is passed to RequestManager.removeCache
                    // before the message state is shown.
                    RequestManager.removeCache(RequestManager.getInstance().getClient(), response.raw().request());
                    if (getContext() != null) {
                        showError(getContext().getString(R.string.empty_data));
                    }
                    return;
                }
                showEmojis(resultData.data.emojiList);
            }

            @Override
            public void onError(Response<ResultData<EmojiList>> response,
                              RequestManager.Error error, String errorMessage) {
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
            public void onHttpError(Response<ResultData<EmojiList>> r, String t) {
                // HTTP failures pass the error text to showError, which ends in the message state
                // rather than the fallback content.
                showError(t);
            }
        });
        trackCall(call);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (SetupFlowManager.getInstance().needsSwitchIme(getContext())) {
            SetupFlowManager.getInstance().showSwitchImeDialog(getContext());
            return;
        }
        // Positions at or beyond the size of the filtered list are ignored.
        if (emojis == null || emojis.size() <= position) {
            return;
        }
        startActivity(EmojiDetailActivity.createEmojiIntent(getContext(), emojis.get(position), "emoji_online"));
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (SetupFlowManager.getInstance().needsSwitchIme(getContext())) {
            SetupFlowManager.getInstance().showSwitchImeDialog(getContext());
            return;
        }
        if (emojis == null || emojis.size() <= position) {
            return;
        }
        boolean shouldShowDetailPage;
        String url = emojis.get(position).url;
        // When there is a url, the detail page opens only if openMarket returns false; when there
        // is none, the detail page always opens. For example, an emoji whose url openMarket
        // handles shows no detail page.
        if (!TextUtils.isEmpty(url)) {
            shouldShowDetailPage = !AppMarketLauncher.openMarket(getContext(), url);
        } else {
            // 没有 url， 跳 detail page
            shouldShowDetailPage = true;
        }
        if (shouldShowDetailPage) {
            startActivity(EmojiDetailActivity.createEmojiIntent(getContext(), emojis.get(position), "emoji_online"));
        }

        // The event records the emoji's name and position. The trace id is download when the
        // long-pressed view is an AppCompatImageView and emoji_card otherwise, and the event is
        // logged whichever page was opened.
        final EventReporter.EventExtras extras = EventReporter.newExtras();
        extras.put("n", emojis.get(position).name);
        extras.put("i", String.valueOf(position));
        String traceId = (view instanceof AppCompatImageView)
                ? "download" : "emoji_card";
        AnalyticsLogger.logRealtimeEventWithExtras(getContext(),
                "emoji_online", traceId, "item", extras);
    }

}
