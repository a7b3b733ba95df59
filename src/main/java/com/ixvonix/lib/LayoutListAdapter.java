package com.ixvonix.lib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.model.LayoutItemEntry;
import com.bralerix.model.app.Item;
import com.bralerix.model.app.Theme;
import com.bralerix.ui.ThemeDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a server layout list: titles, banners (type 1), single large cards (types 3 and 5,
 * two share a grid row) and rows of two items.
 */
public class LayoutListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Opens an item's uri (a theme's app link opens its detail screen); source names the page
     * the tap came from.
     */
    public static class DefaultLayoutListener implements LayoutItemViewHolder.ItemClickListener {
        private final String source;

        public DefaultLayoutListener(String source) {
            this.source = source;
        }

        @Override
        public void onItemClick(View view, LayoutItemEntry entry, Item item) {
            Uri uri = item.uri();
            if (uri == null) {
                return;
            }
            Context context = view.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri).putExtra("source", source);
            if ("app".equals(uri.getScheme()) && uri.getPathSegments().size() > 0
                    && "themes".equals(uri.getPathSegments().get(0))) {
                // a theme of the app's own links: its detail screen
                Theme theme = new Theme();
                theme.key = item.key;
                theme.name = item.name;
                theme.preview = item.image;
                theme.pkgName = item.pkgName;
                intent = ThemeDetailActivity.createIntent(context, theme, source);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view, LayoutItemEntry entry) {
        }
    }

    private final List<LayoutItemEntry> entries = new ArrayList<>();
    private LayoutItemViewHolder.ItemClickListener listener;

    public void setListener(LayoutItemViewHolder.ItemClickListener listener) {
        this.listener = listener;
    }

    public void setEntries(List<LayoutItemEntry> entryList) {
        entries.clear();
        entries.addAll(entryList);
        notifyDataSetChanged();
    }

    public boolean isLargeCardType(int position) {
        int type = getItemViewType(position);
        return type == 3 || type == 5;
    }

    // The rows hold no auto-scrolling slider: nothing to start or pause.
    public void startSliders() {
    }

    public void pauseSliders() {
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LayoutItemEntry.TYPE_TITLE) {
            return new RecyclerView.ViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }
        LayoutItemViewHolder holder = viewType == 1
                ? BannerViewHolder.createBannerViewHolder(inflater, parent, viewType)
                : DoubleItemViewHolder.createDoubleViewHolder(inflater, parent, viewType);
        holder.setListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LayoutItemEntry entry = entries.get(position);
        if (holder instanceof LayoutItemViewHolder) {
            ((LayoutItemViewHolder) holder).bind(entry);
        } else {
            ((TextView) holder.itemView).setText(entry.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
