/*
 * Lists Theme cards in an AutoMoreRecyclerView. addThemes appends under a lock and notifies just
 * the inserted range. Binding a ThemeViewHolder wires the card tap and its action button to an
 * optional ThemeClickListener. DefaultThemeClickListener is a ready-made listener: a card tap
 * opens the theme detail screen, an action tap tries the app market, and both are logged to
 * analytics with the given source and tag.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.model.app.Theme;
import com.bralerix.ui.ThemeDetailActivity;
import com.bralerix.widget.AutoMoreRecyclerView;
import com.bralerix.widget.SingleThemeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ThemeAdapter extends AutoMoreRecyclerView.Adapter {

    /**
     * The constant's name is logged as the tag value, so renaming a constant changes what
     * analytics receives.
     */
    public enum ThemeTagType {
        buttonMore,
        buttonTag
    }

    public interface ThemeClickListener {
        void onThemeClick(View view, Theme theme, int pos);

        void onThemeActionClick(View view, Theme theme, int pos);
    }

    private final Object lock = new Object();
    private List<Theme> themes = new ArrayList<>();
    private ThemeClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createThemeViewHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every data row was created by createThemeViewHolder.
        bindThemeViewHolder((ThemeViewHolder) holder, position);
    }

    public void setListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    public ThemeViewHolder createThemeViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return ThemeViewHolder.create(inflater, parent, viewType);
    }

    public void bindThemeViewHolder(ThemeViewHolder view, final int position) {
        // The theme and position are fixed at bind time, so the listener sees the values from this
        // row's last bind.
        final Theme theme = getTheme(position);
        view.bind(theme);
        view.themeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeClick(v, theme, position);
                }
            }
        });
        view.themeView.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {

            @Override
            public void onActionClick(View view) {
                if (listener != null) {
                    listener.onThemeActionClick(view, theme, position);
                }
            }
        });
    }

    @Override
    public int getDataItemCount() {
        return themes.size();
    }

    public void addThemes(Collection<Theme> items) {
        if (items != null) {
            synchronized (lock) {
                themes.addAll(items);
                // The inserted range starts at the old size; e.g. with 4 themes and 3 added, the
                // list holds 7 and data positions 4 to 6 are reported.
                notifyItemRangeInserted(themes.size() - items.size(), items.size());
            }
        }
    }

    public Theme getTheme(int position) {
        // This throws IndexOutOfBoundsException for a position outside the list.
        return themes.get(position);
    }

    public static class DefaultThemeClickListener implements ThemeClickListener {
        /**
         * The weak reference lets the context be collected, and once it is, both callbacks do
         * nothing.
         */
        private WeakReference<Context> contextRef;
        private String source;
        private ThemeTagType tag;

        public DefaultThemeClickListener(Context context, String source, @Nullable ThemeTagType tag) {
            this.contextRef = new WeakReference<Context>(context);
            this.source = source;
            this.tag = tag;
        }

        @Override
        public void onThemeClick(View v, Theme theme, int pos) {
            if (contextRef.get() != null) {
                Context context = contextRef.get();
                String from = "category";
                context.startActivity(ThemeDetailActivity.createIntent(context, theme, from));
                AnalyticsLogger.logEvent(context, "category", "card", "item", EventReporter.newExtras()
                        .put("n", theme.name)
                        .put("s", source)
                        .put("tag", tag == null ? "" :tag.name())
                        .put("p", String.valueOf(pos)));
            }
        }

        @Override
        public void onThemeActionClick(View v, Theme theme, int pos) {
            if (contextRef.get() != null) {
                Context context = contextRef.get();
                // The market is tried only for a non-empty downloadUrl, and the download info is
                // uploaded only when openMarket reports success; otherwise the detail screen
                // opens.
                if (!TextUtils.isEmpty(theme.downloadUrl) && AppMarketLauncher.openMarket(context, theme.downloadUrl)) {
                    ThemeManager.uploadThemeDownloadInfo2(context, "category", theme.key, theme.name);
                } else {
                    context.startActivity(ThemeDetailActivity.createIntent(context, theme, "category"));
                }
                // The download event is logged whichever path was taken, and a null tag is logged
                // as an empty string.
                AnalyticsLogger.logEvent(context, "category", "download", "item", EventReporter.newExtras()
                        .put("n", theme.name)
                        .put("s", source)
                        .put("tag", tag == null ? "" : tag.name())
                        .put("p", String.valueOf(pos)));
            }
        }
    }
}
