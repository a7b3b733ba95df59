package com.android.inputmethod.online;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.online.recommend.RecommendItem;
import com.bralerix.model.ThemeDetailRecommendEntry;
import com.bralerix.model.ThemeDetailRecommendEntry$DataEntity$RethemeEntity;
import com.bralerix.ui.ThemeDetailActivity;
import com.bralerix.utils.RequestCallback;
import com.bralerix.utils.RequestInfo;
import com.ikeyboard.theme.petal.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The recommended themes under a theme's detail, loaded from the server; a card opens that
 * theme's detail.
 */
class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RequestCallback {
    private final ThemeOnlineDetailActivity activity;
    private final Context appContext;

    RecommendAdapter(ThemeOnlineDetailActivity activity, Context appContext) {
        this.activity = activity;
        this.appContext = appContext;
        activity.recommendItems = new ArrayList<RecommendItem>();
    }

    @Override
    public void showLoading(String query) {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataLoaded(String url, String query, Object result, RequestInfo requestInfo) {
        activity.loadingView.setVisibility(View.GONE);
        if (!(result instanceof ThemeDetailRecommendEntry) || ((ThemeDetailRecommendEntry) result).getData() == null
                || ((ThemeDetailRecommendEntry) result).getData().getRetheme() == null) {
            return;
        }
        activity.recommendItems.clear();
        for (ThemeDetailRecommendEntry$DataEntity$RethemeEntity entry : ((ThemeDetailRecommendEntry) result).getData().getRetheme()) {
            // The theme on show is not recommended to itself.
            if (entry.getThemePkgName() == null || entry.getThemePkgName().equals(activity.themePackageName)) {
                continue;
            }
            activity.recommendItems.add(RecommendItem.fromEntry(entry));
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_recommend, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecommendItem item = activity.recommendItems.get(position);
        ((TextView) holder.itemView.findViewById(R.id.recommend_name)).setText(item.name);
        ImageLoader.getInstance().displayImage(item.icon, (ImageView) holder.itemView.findViewById(R.id.recommend_icon));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, ThemeDetailActivity.class);
                intent.putExtra("theme_data", item.toThemeData());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return activity.recommendItems.size();
    }
}
