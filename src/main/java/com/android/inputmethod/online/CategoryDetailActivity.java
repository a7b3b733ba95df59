/*
 * Shows one category of themes in a fragment and lets the user switch categories from a drop-down
 * list in the action bar. onCreate reads the starting category and the array of category names
 * from the launching intent. It places a CategoryFragment in the content area with that category
 * as its argument, then wires the adapter and NavigationListener into the action bar. A user's
 * pick goes through the listener, which stores the name and asks the fragment to load it. A
 * selection made through selectCategory sets ignoreNavigation first, so the listener's next
 * callback does nothing.
 */
package com.android.inputmethod.online;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import com.ikeyboard.theme.petal.R;
import com.ixvonix.lib.AnalyticsLogger;

public class CategoryDetailActivity extends FragmentActivity {
    String categoryName;
    String[] categoryNames;
    ActionBar actionBar;
    private CategoryAdapter categoryAdapter;
    /**
     * Set by selectCategory just before it moves the selection and cleared by the listener on its
     * next callback, so that one callback neither changes categoryName nor reloads the fragment.
     */
    boolean ignoreNavigation = false;

    public CategoryDetailActivity() {

    }

    /**
     * Selects the drop-down entry whose name equals cateId, but only when it is not already
     * selected. It returns without change when there is no action bar, no names or an empty id.
     */
    public final void selectCategory(String cateId) {
        if (getActionBar() == null || categoryNames == null || categoryNames.length <= 0
                || TextUtils.isEmpty(cateId)) {
            return;
        }

        for (int i = 0; i < categoryNames.length; i++) {
            if (cateId.equals(categoryNames[i]) && actionBar.getSelectedNavigationIndex() != i) {
                ignoreNavigation = true;
                actionBar.setSelectedNavigationItem(i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // "All" is used when the extras carry no category name.
        categoryName = bundle.getString("category_name", "All");
        categoryNames = bundle.getStringArray("categoryNames");
        categoryAdapter = new CategoryAdapter(this, this, categoryNames);
        actionBar = getActionBar();
        TextView textView = new TextView(this);
        textView.setTextSize(18);
        textView.setBackgroundColor(this.getResources().getColor(R.color.list_separation_color));
        textView.setMinHeight(50);
        CategoryFragment fragment = new CategoryFragment();
        Bundle b = new Bundle();
        b.putString("category_name", categoryName);
        fragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setCustomView(textView);
            actionBar.setTitle("");
            actionBar.setListNavigationCallbacks(categoryAdapter, new NavigationListener(this, fragment));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.logEvent(this, "theme_category_details", "show", "page");
    }

    // 切换分类: selectCategory 自己切换时不再重新加载
    static class NavigationListener implements ActionBar.OnNavigationListener {
        private final CategoryDetailActivity activity;
        private final CategoryFragment fragment;

        NavigationListener(CategoryDetailActivity activity, CategoryFragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {
            if (activity.ignoreNavigation) {
                activity.ignoreNavigation = false;
                return true;
            }
            // itemPosition indexes categoryNames because the same array backs the drop-down's
            // adapter.
            activity.categoryName = activity.categoryNames[itemPosition];
            // The fragment is told to load only once it has a view.
            if (fragment.getView() != null) {
                fragment.loadCategory(activity.categoryName);
            }
            return true;
        }
    }
}
