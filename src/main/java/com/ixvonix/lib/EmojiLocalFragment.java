/*
 * Lists the emoji styles available on the device in a grid and lets the user apply one or
 * uninstall an emoji package. The list is rebuilt from EmojiPackageManager on every resume and
 * whenever ApkMonitorReceiver reports a package change, with the default styles placed ahead of
 * the other emojis. The long-click, delete and apply callbacks all index into the same emojis
 * list, so adapter positions are taken to match that list. Applying saves the package to
 * preferences and to the static Config field, then reloads emojis through EmojiManager.
 */
package com.ixvonix.lib;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ikeyboard.theme.petal.R;
import com.bralerix.model.app.Emoji;
import com.bralerix.receiver.ApkMonitorReceiver;
import com.bralerix.widget.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EmojiLocalFragment extends BaseRecyclerFragment implements PairCallback, LocalEmojiAdapter.LocalEmojiListener {

    /**
     * Created once in onCreate and then refilled in place by refreshEmojis, so it is never null
     * after onCreate and the adapter keeps receiving the same list object.
     */
    private List<Emoji> emojis;
    private LocalEmojiAdapter emojiAdapter;
    private UltimateRecyclerView recyclerView;

    /**
     * Static, so every instance shares it; it is set from preferences on each refresh and from the
     * chosen package on apply.
     */
    public static String currentPkgName;
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        emojis = new ArrayList<>();
        // Registered here and removed in onDestroy, so package-change callbacks reach onResult for
        // the fragment's whole lifetime, including while it is paused.
        ApkMonitorReceiver.addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view_layout, container, false);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager layoutManager = new GridLayoutManager(
                getActivity(),
                getResources().getInteger(R.integer.recycler_view_grid_layout_manager_emoji_local_span_count));
        recyclerView.setLayoutManager(layoutManager);
        emojiAdapter = new LocalEmojiAdapter();
        // Header rows take the full span count and stretch across the grid, while every other item
        // fills one cell.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return emojiAdapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        emojiAdapter.setListener(this);
        recyclerView.setAdapter(emojiAdapter);
        // The loading state stays up until onResume calls showEmojis.
        recyclerView.showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshEmojis();
        showEmojis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any pending rate dialog so it does not stay up after the screen stops being
        // visible.
        RatePopupManager.getInstance().dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApkMonitorReceiver.removeListener(this);
        recyclerView.setAdapter(null);
    }

    private void refreshEmojis() {
        // Clearing first means a second call after a package event replaces the entries instead of
        // appending duplicates.
        emojis.clear();
        List<Emoji> defaultStyles = EmojiPackageManager.getInstance().getDefaultStyles();
        emojis.addAll(defaultStyles);
        emojis.addAll(EmojiPackageManager.getInstance().getEmojis());
        currentPkgName = Config.getEmojiPackage(prefs);
    }

    private synchronized void showEmojis() {
        // With a null or empty list, the empty view is shown with a retry label, and its click
        // handler does nothing.
        if (emojis != null && emojis.size() != 0) {
            emojiAdapter.setEmojis(emojis);
        } else {
            recyclerView.showEmptyView(getString(R.string.online_retry_btn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public void onResult(String packageName, String action) {
        // The package name and action are not used; any reported change reloads the whole list and
        // redraws it.
        refreshEmojis();
        showEmojis();
    }

    @Override
    public boolean onItemLongClick(KeyboardPreviewViewHolder holder, int position) {
        // Only items of type 3 reveal the action button and hide the selection marker; every other
        // type only shows a toast. Returning true consumes the long press.
        if (emojis.get(position).type == 3) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.selectState.setVisibility(View.GONE);
        } else {
            Toast.makeText(getContext(), R.string.delete_font, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public void onDeleteClick(KeyboardPreviewViewHolder holder, int position) {
        Emoji emoji = emojis.get(position);
        // Only type 3 items are removed, by uninstalling their package by name; the emojis list
        // itself is not changed here.
        if (emoji.type == 3) {
            PackageUtils2.uninstallPackage(getContext(), emoji.pkgName);
            AnalyticsLogger.reportEventWithParam(getContext(), "emoji_local",
                    "emoji_delete", "item", "n", emoji.name);
        } else {
            Toast.makeText(getContext(), R.string.delete_font, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onApplyClick(KeyboardPreviewViewHolder holder, int position) {

        // Applying is blocked while keyboard setup is pending, and the setup dialog is shown
        // instead.
        if (SetupFlowManager.getInstance().isImeSetupPending(getContext())) {
            SetupFlowManager.getInstance().showSetupDialog(getContext());
            return;
        }

        Emoji emoji = emojis.get(position);
        // The preference, Config.emojiPackage and currentPkgName are all updated before loadEmojis
        // is called.
        Config.setEmojiPackage(getActivity(), emoji.pkgName);
        Config.emojiPackage = emoji.pkgName;
        currentPkgName = emoji.pkgName;
        EmojiManager.getInstance().loadEmojis(getContext().getResources());

        AnalyticsLogger.reportEventWithParam(getActivity(), "emoji",
                "emoji_apply", "item", "n", emoji.pkgName);
        RatePopupManager.getInstance().tryShowRatePopup(getContext(), "rate_select_emoji");
    }
}
