/*
 * Drives the empty area of a recycler-based fragment through three states: loading with a progress
 * bar, a message state with a retry button, and a content state that fills the empty_data
 * container with a view from createEmptyContent. Subclasses supply the empty view through
 * getEmptyView and the fallback content through createEmptyContent. Each state method looks up its
 * child views by id and skips any that are missing. The list's empty-view callback and the
 * inherited showError both route into these methods, and the retry button calls loadData through
 * onClick.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ikeyboard.theme.petal.R;
import com.bralerix.widget.UltimateRecyclerView;

/**
 * 空状态的默认逻辑
 */

public abstract class EmptyStateFragment extends RecyclerBaseFragment implements View.OnClickListener {

    private static final String TAG = "BaseNavigationFragment";

    /**
     * Fallback view built by createEmptyContent and reused on later calls to showEmptyContent.
     * While createEmptyContent returns null this stays null, so creation is tried again on the
     * next call.
     */
    protected View emptyContent;

    /**
     * The default has no fallback content, so showEmptyContent only shows the existing empty_data
     * container and the retry layout.
     */
    public View createEmptyContent() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered only when recyclerView is already set at this point. Errors
        // and empty results both end in the message state, not the content state.
        if (null != recyclerView) {
            recyclerView.setEmptyViewCallback(new UltimateRecyclerView.EmptyViewCallback() {
                @Override
                public void onLoading(UltimateRecyclerView view, View emptyView) {
                    showLoading();
                }

                @Override
                public void onError(View emptyView, CharSequence emptyText, View.OnClickListener clickListener) {
                    showEmptyMessage();
                }

                @Override
                public void onEmpty(View emptyView, CharSequence emptyText) {
                    showEmptyMessage();
                }
            });
        }
    }

    /**
     * This error state shows the fallback content through showEmptyContent, not just the retry
     * message.
     */
    public void showErrorState() {
        showEmptyContent();
    }

    @Override
    public void onClick(View v) {
        // Only the retry button reacts here; it re-runs loadData, which subclasses override to
        // restart their own request.
        if (v.getId() == R.id.empty_btn_empty) {
            loadData();
        }
    }

    /**
     * Shows the progress bar and hides both the retry layout and the fallback container, which
     * undoes either of the other two states.
     */
    public void showLoading() {
        View emptyView = getEmptyView();
        if (null != emptyView) {
            ProgressBar progressBar = (ProgressBar) emptyView.findViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            View view = emptyView.findViewById(R.id.empty_layout_empty);
            if (null != view) {
                view.setVisibility(View.GONE);
            }
            View emptyData = emptyView.findViewById(R.id.empty_data);
            if (null != emptyData) {
                emptyData.setVisibility(View.GONE);
            }
        }
    }

    public void showEmptyContent() {
        View emptyView = getEmptyView();
        if (null != emptyView) {
            View scrollView = emptyView.findViewById(R.id.scroll_container);
            if (null != scrollView) {
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) scrollView.getLayoutParams();
                // NO_GRAVITY puts the scroll container at the top of the empty view so the
                // fallback grid can extend below it, whereas showEmptyMessage centres it.
                params.gravity = Gravity.NO_GRAVITY;
            }
            View view = emptyView.findViewById(R.id.empty_data);
            if (view instanceof ViewGroup) {
                if (null == emptyContent) {
                    emptyContent = createEmptyContent();
                }
                // removeAllViews first detaches the cached view from this container, because
                // ViewGroup.addView throws if the child still has a parent. When there is no
                // content, the container's current children are left in place.
                if (null != emptyContent) {
                    ((ViewGroup) view).removeAllViews();
                    ((ViewGroup) view).addView(emptyContent);
                }
                view.setVisibility(View.VISIBLE);
            }
            ProgressBar progressBar = (ProgressBar) emptyView.findViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            View layoutEmpty = emptyView.findViewById(R.id.empty_layout_empty);
            if (null != layoutEmpty) {
                layoutEmpty.setVisibility(View.VISIBLE);
                Button button = (Button) layoutEmpty.findViewById(R.id.empty_btn_empty);
                if (null != button) {
                    button.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Centres the message, hides the fallback container and the progress bar, and shows the retry
     * layout with its button wired to onClick.
     */
    public void showEmptyMessage() {
        View emptyView = getEmptyView();
        if (null != emptyView) {
            View scrollView = emptyView.findViewById(R.id.scroll_container);
            if (null != scrollView) {
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) scrollView.getLayoutParams();
                params.gravity = Gravity.CENTER;
            }
            View view = emptyView.findViewById(R.id.empty_data);
            if (null != view) {
                view.setVisibility(View.GONE);
            }

            ProgressBar progressBar = (ProgressBar) emptyView.findViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            View layoutEmpty = emptyView.findViewById(R.id.empty_layout_empty);
            if (null != layoutEmpty) {
                layoutEmpty.setVisibility(View.VISIBLE);
                Button button = (Button) layoutEmpty.findViewById(R.id.empty_btn_empty);
                if (null != button) {
                    button.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    protected void showError(String msg) {
        showEmptyMessage();
    }

    @NonNull
    public abstract String getTitle();

    public abstract View getEmptyView();
}
