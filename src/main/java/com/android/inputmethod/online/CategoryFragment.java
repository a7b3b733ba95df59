package com.android.inputmethod.online;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.online.recommend.RecommendItem;
import com.bralerix.model.ThemeDetailRecommendEntry;
import com.bralerix.model.ThemeDetailRecommendEntry$DataEntity$RethemeEntity;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.ThemeDetailActivity;
import com.bralerix.utils.RequestCallback;
import com.bralerix.utils.RequestInfo;
import com.ikeyboard.theme.petal.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The themes of one category (argument "category_name"), from the theme server; a card opens the
 * theme's detail.
 */
public class CategoryFragment extends Fragment implements RequestCallback {
    static final String CATEGORY_URL = "http://preapi.theme-backend.example/kbrecommend_new.kb.php";

    final List<RecommendItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private View loadingView;
    private String categoryName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_theme_category, container, false);
        loadingView = root.findViewById(R.id.category_loading);
        recyclerView = (RecyclerView) root.findViewById(R.id.category_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new ItemAdapter());
        loadCategory(getArguments() != null ? getArguments().getString("category_name", "All") : "All");
        if (getActivity() instanceof CategoryDetailActivity) {
            ((CategoryDetailActivity) getActivity()).selectCategory(categoryName);
        }
        return root;
    }

    public void loadCategory(String name) {
        categoryName = name;
        Map<String, String> params = new HashMap<>();
        params.put("cate_id", name);
        params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        RequestManager.getInstance().fetch(new Handler(), getActivity().getApplicationContext(), this,
                ThemeDetailRecommendEntry.class, CATEGORY_URL, name, params);
    }

    @Override
    public void showLoading(String query) {
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataLoaded(String url, String query, Object result, RequestInfo requestInfo) {
        if (loadingView == null || query == null || !query.equals(categoryName))
            return;
        loadingView.setVisibility(View.GONE);
        items.clear();
        if (result instanceof ThemeDetailRecommendEntry && ((ThemeDetailRecommendEntry) result).getData() != null
                && ((ThemeDetailRecommendEntry) result).getData().getRetheme() != null) {
            for (ThemeDetailRecommendEntry$DataEntity$RethemeEntity entry : ((ThemeDetailRecommendEntry) result).getData().getRetheme()) {
                items.add(RecommendItem.fromEntry(entry));
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadingView = null;
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_recommend, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecommendItem item = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.recommend_name)).setText(item.name);
            ImageLoader.getInstance().displayImage(item.icon, (ImageView) holder.itemView.findViewById(R.id.recommend_icon));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = item.toThemeData();
                    data.putString("cate_id", categoryName);
                    startActivity(new android.content.Intent(getActivity(), ThemeDetailActivity.class)
                            .putExtra("theme_data", data));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
