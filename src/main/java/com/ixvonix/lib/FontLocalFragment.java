/*
 * Shows the fonts found on the device in a grid and applies the one the user picks to the
 * keyboard. Fonts load off the main thread through FontLoadTask. The fontTask field lets only one
 * task run at a time: onLoaded clears it, and onPause cancels the task and clears it. The current
 * key, name and path are read from preferences on each resume. A selection overwrites them, saves
 * them and sets the typeface in Config. Selection is refused while keyboard setup is pending, and
 * is turned down with a dialog while a custom theme is active.
 */
package com.ixvonix.lib;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ikeyboard.theme.petal.R;
import com.bralerix.font.FontInfo;
import com.bralerix.ui.CategoryLocalActivity;
import com.bralerix.ui.ThemeTryActivity;
import com.bralerix.widget.UltimateRecyclerView;

import java.util.List;

public class FontLocalFragment extends BaseRecyclerFragment implements FontLoadTask.Listener, FontLocalAdapter.FontSelectionListener {

    /**
     * Together with fontName and fontPackage, this mirrors the saved font settings: onResume reads
     * all three, and saveSettings writes them back.
     */
    private String fontKey;
    private String fontName;
    private String fontPackage;
    private List<FontInfo> fonts;
    private FontLocalAdapter adapter;
    private UltimateRecyclerView recyclerView;

    /**
     * Non-null only while a load is running; loadFonts checks it, so at most one task is started
     * at a time.
     */
    private FontLoadTask fontTask;
    private SharedPreferences prefs;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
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
                getActivity(), getResources().getInteger(R.integer.recycler_view_grid_layout_manager_font_span_count));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FontLocalAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.showLoading();
        // Loading starts as soon as the view exists. When onResume then finds fonts still null,
        // fontTask is still set, so no second task starts.
        loadFonts();
    }

    @Override
    public void onResume() {
        super.onResume();
        fontKey = Config.getFontKey(prefs, (String) null);
        fontName = Config.getFontName(prefs, null);
        fontPackage = Config.getFontPath(prefs, null);
        // Reloads only when no list has arrived yet, for example after onPause cancelled an
        // unfinished task.
        if (fonts == null) loadFonts();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fontTask != null) {
            // Passing true lets the cancel interrupt the worker thread. The field is cleared so
            // the next loadFonts call starts a fresh task.
            fontTask.cancel(true);
            fontTask = null;
        }
    }

    private void loadFonts() {
        if (fontTask == null) {
            fontTask = new FontLoadTask(getActivity(), this, fontKey, fontName);
            // Uses the shared thread pool executor, so the load does not queue behind other
            // AsyncTasks on the default serial executor.
            fontTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private synchronized void showFonts() {
        // Null or empty results show the empty view instead, and its retry handler does nothing.
        if (fonts != null && fonts.size() != 0) {
            adapter.setFonts(fonts);
        } else {
            recyclerView.showEmptyView(getString(R.string.online_retry_btn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onSelected(int whichFont) {
    }

    @Override
    public void onLoaded(List<FontInfo> fonts) {
        System.gc();
        // The result is stored before showFonts reads it. fontTask is cleared afterward so a later
        // loadFonts call can start again.
        this.fonts = fonts;
        showFonts();
        fontTask = null;
    }

    private void saveSettings() {
        Config.setFontKey(prefs, fontKey);
        Config.setFontName(prefs, fontName);
        Config.setFontPath(prefs, fontPackage);
    }

    @Override
    public void onFontSelected(FontInfo fontInfo, int position) {

        if (SetupFlowManager.getInstance().isImeSetupPending(getContext())) {
            SetupFlowManager.getInstance().showSetupDialog(getContext());
            return;
        }

        // Any custom typeface is reset and cleared before the theme check, so it is dropped even
        // when the dialog below stops the selection.
        if (Config.getCustomTypeface() != null) {
            Config.resetCustomTypeface(true);
            Config.setCustomTypeface((Typeface) null);
        }

        // fonts cannot be applied while a custom theme is active
        if (Config.customTheme != null) {
            // The dialog's positive button opens CategoryLocalActivity with category 0 and a theme
            // title, and the negative button only dismisses the dialog.
            MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                    .content(R.string.msg_font_can_not_set_for_custom_theme)
                    .positiveText(R.string.action_modify_custom_theme)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = CategoryLocalActivity.createIntent(
                                    getContext().getApplicationContext(), 0,
                                    getString(com.obtetix.lib.cw.R.string.local_button_text, getString(R.string.title_theme)));
                            startActivity(intent);
                        }
                    }).negativeText(com.obtetix.lib.cw.R.string.action_ok)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            showDialog(dialog);
        } else {
            // Redraws the tapped item so it reflects the new selection.
            adapter.notifyItemChanged(position);

            // The fields are updated first so that saveSettings persists the newly chosen key,
            // name and path.
            fontKey = fontInfo.packageName;
            fontName = fontInfo.fontName;
            fontPackage = fontInfo.path;

            Typeface typeface = fontInfo.getTypeface();

            saveSettings();

            // Besides the three strings, the list position is saved as the font index and
            // Config.fontSelected is set.
            Config.setFontIndex(prefs, position);
            Config.fontSelected = true;
            if (position != 0) {
                Config.setTypeface(typeface);
            } else {
                Config.setTypeface(typeface);
            }

            EventReporter.EventExtras extras = EventReporter.newExtras()
                    .put("n", fontInfo.fontName)
                    .put("i", String.valueOf(position));
            // Opens ThemeTryActivity with the category "font", the font name and its list
            // position, then reports the apply event with the same name and position.
            getContext().startActivity(ThemeTryActivity.createIntent(getContext(),
                    "font", fontInfo.fontName, position));
            AnalyticsLogger.reportEventWithExtras(getContext(), "font_local",
                    "font_apply", "item", extras);
        }
    }

    @Override
    public String getSelectedFontKey() {
        // Returns fontPackage, which holds the selected font's path rather than its key.
        return fontPackage;
    }
}
