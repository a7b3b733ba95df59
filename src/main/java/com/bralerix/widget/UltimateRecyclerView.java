package com.bralerix.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;

/**
 * A RecyclerView with an empty view on top of it: progress while loading, a message with a
 * button on error or when empty. The list shows again once its adapter holds items.
 */
public class UltimateRecyclerView extends FrameLayout {

    public interface EmptyViewCallback {
        void onLoading(UltimateRecyclerView view, View emptyView);

        void onError(View emptyView, CharSequence emptyText, View.OnClickListener clickListener);

        void onEmpty(View emptyView, CharSequence emptyText);
    }

    private RecyclerView recyclerView;
    private View emptyView;
    private EmptyViewCallback emptyViewCallback;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateContent();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateContent();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateContent();
        }
    };

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ultimate_recycler_view, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.ultimate_list);
        emptyView = findViewById(R.id.ultimate_empty);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyViewCallback(EmptyViewCallback callback) {
        emptyViewCallback = callback;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
    }

    public void showProgress() {
        showEmpty(true, null, null);
        if (emptyViewCallback != null) {
            emptyViewCallback.onLoading(this, emptyView);
        }
    }

    public void showLoading() {
        showProgress();
    }

    public void showError(CharSequence msg, View.OnClickListener clickListener) {
        showEmpty(false, msg, clickListener);
        if (emptyViewCallback != null) {
            emptyViewCallback.onError(emptyView, msg, clickListener);
        }
    }

    public void showErrorView(CharSequence buttonText, View.OnClickListener clickListener) {
        showError(null, clickListener);
        ((Button) emptyView.findViewById(R.id.empty_btn_empty)).setText(buttonText);
    }

    public void showEmptyView(CharSequence buttonText, View.OnClickListener clickListener) {
        showEmpty(false, null, clickListener);
        ((Button) emptyView.findViewById(R.id.empty_btn_empty)).setText(buttonText);
        if (emptyViewCallback != null) {
            emptyViewCallback.onEmpty(emptyView, null);
        }
    }

    private void showEmpty(boolean loading, CharSequence msg, View.OnClickListener clickListener) {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.progress_bar).setVisibility(loading ? View.VISIBLE : View.GONE);
        emptyView.findViewById(R.id.empty_layout_empty).setVisibility(loading ? View.GONE : View.VISIBLE);
        emptyView.findViewById(R.id.empty_data).setVisibility(View.GONE);
        TextView text = (TextView) emptyView.findViewById(R.id.empty_text);
        text.setText(msg != null ? msg : getContext().getString(R.string.empty_data));
        emptyView.findViewById(R.id.empty_btn_empty).setOnClickListener(clickListener);
    }

    private void updateContent() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
