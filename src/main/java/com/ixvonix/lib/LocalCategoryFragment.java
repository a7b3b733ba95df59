/*
 * Base class for local category pages: a grid list with a bottom button that opens
 * CategoryLocalActivity for the subclass's category. The button starts hidden and slides in 200 ms
 * after each load begins. The pending reveal is cancelled when the page stops being visible to the
 * user. Subclasses supply the category id, icon and analytics key, and set up the list's layout
 * manager and adapter after calling onViewCreated here.
 */
package com.ixvonix.lib;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ikeyboard.theme.petal.R;
import com.bralerix.ui.CategoryLocalActivity;
import com.bralerix.widget.UltimateRecyclerView;

/**
 * 本地分类页共用的带底部按钮的 Fragment
 */

public abstract class LocalCategoryFragment extends EmptyStateFragment implements View.OnClickListener {

    protected LinearLayout bottomContainer;
    protected AppCompatTextView titleText;
    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showBottomButton();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        // Adds the bottom button's height to the list's bottom padding, on top of any padding the
        // layout already set.
        applyBottomPadding(recyclerView.getRecyclerView());
        bottomContainer = (LinearLayout) view.findViewById(R.id.bottom_button);
        bottomContainer.setOnClickListener(this);
        titleText = (AppCompatTextView) view.findViewById(R.id.text);
        // The label is local_button_text formatted with the page title. openLocalCategory later
        // passes this same text on as the screen title.
        titleText.setText(getString(R.string.local_button_text, getTitle()));
        AppCompatImageView imageView = (AppCompatImageView) view.findViewById(R.id.image_view);
        imageView.setImageResource(getIconRes());
        // Stays hidden until showRunnable runs after a load begins.
        bottomContainer.setVisibility(View.GONE);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Cancels a pending reveal so the button does not appear on a page that is no longer
            // visible.
            removeCallbacks(showRunnable);
        }
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        // Removing the runnable first keeps only one reveal queued when loads start in quick
        // succession; each new load restarts the 200 ms delay.
        removeCallbacks(showRunnable);
        /* Show button after a short delay */
        postDelayed(showRunnable, 200);
    }

    private void showBottomButton() {
        if (null != bottomContainer) {
            bottomContainer.setVisibility(View.VISIBLE);
            // Animates translationY back to 0 with a hardware layer during the animation, and
            // clears any listener left on the animator.
            ViewCompat.animate(bottomContainer).translationY(0)
                    .setInterpolator(new FastOutSlowInInterpolator()).withLayer().setListener(null)
                    .start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_button:
                openLocalCategory();
                break;
            default:
                // Other ids, such as the retry button, go to EmptyStateFragment's handler.
                super.onClick(v);
                break;
        }
    }

    private void applyBottomPadding(View view) {
        int padding = getResources().getDimensionPixelSize(R.dimen.category_bottom_btn_height);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom() + padding);
    }

    protected void openLocalCategory() {
        // Logs the click under the subclass's category key before opening the category screen with
        // a slide-in transition.
        AnalyticsLogger.logSimpleEvent(getContext(), getCategoryKey(), "click", "item");
        startActivity(CategoryLocalActivity.createIntent(getContext(),
                getCategoryId(), titleText.getText().toString()));
        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
    }

    @Nullable
    @Override
    public View getEmptyView() {
        return recyclerView != null ? recyclerView.getEmptyView() : null;
    }

    protected abstract int getCategoryId();

    protected abstract int getIconRes();

    protected abstract String getCategoryKey();
}
