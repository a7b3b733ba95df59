/*
 * Lists downloadable keyboard sounds fetched from the server, and opens a detail screen or a store
 * link for the one the user taps. loadData runs once the activity is created and enqueues the
 * request. A non-empty result goes to showSounds, which drops every sound whose package is already
 * installed. Empty, failed or fully installed results end in showError with a matching message.
 * Both click handlers read from the filtered sounds list, so click positions refer to the filtered
 * order.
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
import com.bralerix.model.app.ResultData;
import com.bralerix.model.app.Sound;
import com.bralerix.model.app.SoundList;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.SoundDetailActivity;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SoundLocalFragment extends LocalCategoryFragment implements ItemClickListener {

    /**
     * Holds only the sounds that are not yet installed from the last response. showSounds refills
     * it in place, and both click handlers read it.
     */
    private List<Sound> sounds = new LinkedList<>();
    private SoundAdapter adapter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager layoutManager = new GridLayoutManager(
                getActivity(), getResources().getInteger(R.integer.recycler_view_grid_layout_manager_sound_span_count));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SoundAdapter();
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The loading state stays visible until the request in loadData reports success or an
        // error.
        recyclerView.showLoading();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data is requested here, after onViewCreated has created the adapter that showSounds
        // fills.
        loadData();
    }

    private synchronized void showSounds(List<Sound> data) {
        if (data == null || data.size() == 0) {
            // getString needs the fragment to be attached, so the message is skipped when the
            // response arrives after the fragment has detached.
            if (getContext() != null) {
                showError(getString(com.obtetix.lib.cw.R.string.empty_data));
            }
            return;
        }

        sounds.clear();

        // Without an adapter the filtered list is not built, and no error or data is shown.
        if (adapter != null) {
            // only sounds whose package is not installed yet are listed
            for (Sound sound : data) {
                if (!DataLayoutUtils.isPackageInstalled(sound.pkgName)) {
                    sounds.add(sound);
                }
            }
            // For example, if the response holds three sounds and all three are installed, the
            // list ends up empty and the no-more-data message is shown instead of an empty grid.
            if (sounds.size() == 0) {
                if (getContext() != null) {
                    showError(getString(com.obtetix.lib.cw.R.string.no_more_data));
                }
            } else {
                adapter.updateSounds(sounds);
            }
        }
    }

    @Override
    protected void loadData() {
        Call<ResultData<SoundList>> call = RequestManager.getInstance().getApi().fetchSounds();
        call.enqueue(new RequestManager.Callback<ResultData<SoundList>>() {
            @Override
            public void onSuccess(Response<ResultData<SoundList>> response, ResultData<SoundList> body) {
                if (body == null || body.data == null || body.data.soundList == null || body.data.soundList.size() == 0) {
                    // For an empty or malformed body, RequestManager removes the cache for this
                    // request before the empty-data message is shown.
                    RequestManager.removeCache(RequestManager.getInstance().getClient(), response.raw().request());
                    if (getContext() != null) {
                        showError(getContext().getString(com.obtetix.lib.cw.R.string.empty_data));
                    }
                } else {
                    showSounds(body.data.soundList);
                }
            }

            @Override
            public void onError(Response<ResultData<SoundList>> response, RequestManager.Error error, String message) {
                super.onError(response, error, message);
                showError(message);
            }

            @Override
            public void onNetworkError(IOException error) {
                if (getContext() != null) {
                    showError(getString(com.obtetix.lib.cw.R.string.connection_error_network));
                }
            }

            @Override
            public void onHttpError(Response<ResultData<SoundList>> response, String message) {
                showError(message);
            }
        });
        trackCall(call);
    }

    public static SoundLocalFragment newInstance() {
        return new SoundLocalFragment();
    }

    @Override
    @NonNull
    public String getTitle() {
        return getString(R.string.title_sound);
    }

    @Override
    protected int getCategoryId() {
        return 3;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_local_sound;
    }

    @Override
    protected String getCategoryKey() {
        return "sound_local";
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap needs the keyboard to be the active input method; otherwise the switch dialog is
        // shown and nothing opens.
        if (SetupFlowManager.getInstance().needsSwitchIme(getContext())) {
            SetupFlowManager.getInstance().showSwitchImeDialog(getContext());
            return;
        }
        // The size check keeps a stale position from indexing past the current filtered list.
        if (sounds != null && sounds.size() > position) {
            startActivity(SoundDetailActivity.newSoundIntent(getContext(), sounds.get(position), "sound_online"));
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (SetupFlowManager.getInstance().needsSwitchIme(getContext())) {
            SetupFlowManager.getInstance().showSwitchImeDialog(getContext());
            return;
        }
        if (sounds != null && sounds.size() > position) {
            // The detail screen opens only when the sound has no URL or when openUrl returns
            // false; otherwise the URL has already been opened.
            if (TextUtils.isEmpty(sounds.get(position).url)
                    || !AppMarketLauncher.openUrl(getContext(), sounds.get(position).url)) {
                startActivity(SoundDetailActivity.newSoundIntent(getContext(), sounds.get(position), "sound_online"));
            }
            EventReporter.EventExtras extras = EventReporter.newExtras();
            extras.put("n", sounds.get(position).name);
            extras.put("i", String.valueOf(position));
            // Long presses on an AppCompatImageView are reported as download, and anything else as
            // sound_card.
            String action = view instanceof AppCompatImageView ? "download" : "sound_card";
            AnalyticsLogger.reportEventWithExtras(getContext(), "sound_online",
                    action, "item", extras);
        }
    }
}
