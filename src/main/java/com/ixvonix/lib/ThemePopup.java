/*
 * Shows a horizontal strip of keyboard themes in the keyboard menu, combining installed themes
 * with two recommendation lists, and applies a tapped theme. setup hands themeListener to
 * ThemeManager.startScan, and each onThemeChanged callback rebuilds the local indices, the
 * selected index and the recommendation pair, then rebinds the list. Items run as the first
 * recommendation list, then every local theme, then the second list. A tap on a local theme only
 * marks it pending and rebinds; the bind that meets that index calls applyTheme, which bounces,
 * selects and saves the theme and reloads the keyboard.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ikeyboard.theme.petal.R;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ThemePopup extends ViewWrapper implements View.OnClickListener {

    private Context context;
    private ThemeManager themeManager;
    private LatinIME ime;

    /**
     * Index of the theme drawn as checked; -1 means none, used while a custom theme is active and
     * right after a tap so no other item stays checked.
     */
    private int selectedIndex = -1;
    /**
     * Local theme indices 0 to total-1 from ThemeManager, filled in onThemeChanged; empty until
     * the first callback, which keeps getItemCount at zero.
     */
    private List<Integer> localIndices = new LinkedList<>();
    /**
     * first holds items placed before the local themes and second those placed after; null until
     * onThemeChanged fetches them.
     */
    private Pair<List<RecommItem>, List<RecommItem>> themeLists;
    /**
     * True while the apply bounce plays; taps on local themes apply nothing while it is set.
     */
    private boolean animating = false;
    protected ThemeListener themeListener = new ThemeListener() {
        @Override
        public void onThemeChanged() {
            try {
                // recyclerView is null after release, so callbacks arriving after the popup is
                // released change nothing.
                if (recyclerView != null) {
                    if (Config.customTheme != null) {
                        selectedIndex = -1;
                    } else {
                        selectedIndex = themeManager.getCurrentPosition();
                    }
                    int total = themeManager.getTotalCount();
                    localIndices.clear();
                    for (int i = 0; i < total; i++) {
                        localIndices.add(i);
                    }
                    themeLists = RecommManager.getInstance().getRecommendations();
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stamps already reported as "show", so each recommendation is tracked once per popup however
     * often it is rebound.
     */
    private Set<Integer> shownPositions = new HashSet<>();

    private RecyclerView recyclerView;
    private ThemeAdapter adapter;
    private View header;

    /**
     * Local theme index waiting to be applied on its next bind; -1 when nothing is pending.
     */
    private int pendingApplyPosition = -1;

    private ThemePopup(Context context, View view, LatinIME ime) {
        super(view);
        this.context = context;
        this.ime = ime;
        setup();
    }

    public static ThemePopup create(Context context, LatinIME ime) {
        final View root = View.inflate(context, R.layout.popup_quick_theme, null);
        return new ThemePopup(context, root, ime);
    }

    /**
     * Closes the menu and drops the header and list references; the recyclerView null check in
     * onThemeChanged relies on this.
     */
    public void release() {
        KeyboardSwitcher.getInstance().closeMenu();
        header = null;
        recyclerView = null;
        System.gc();
    }

    /**
     * Maps adapter positions onto three ranges: with L items in themeLists.first, N local themes
     * and R in second, positions 0 to L-1 are first, L to L+N-1 are local and the rest are second.
     * For L = 2, N = 5, R = 3 there are ten items, position 4 is local index 2 and position 8 is
     * second.get(1).
     */
    class ThemeAdapter extends RecyclerView.Adapter {

        private ThemeAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            return ItemViewHolder.inflate(inflater, parent);
        }

        public void bindHolder(final ItemViewHolder holder, final int position) {
            final AppCompatImageView iconView = holder.iconView;
            final AppCompatRadioButton radioButton = holder.checkBox;
            final int totalLocal = localIndices.size();
            final int totalLeft = themeLists == null ? 0 : themeLists.first.size();
            AppCompatImageView badgeView = holder.badgeView;
            // Before the recommendation pair exists every position is treated as local with
            // totalLeft = 0, so position p maps to localIndices.get(p).
            if (themeLists == null || (position >= totalLeft && position < totalLeft + totalLocal)) {
                holder.loadingView.setVisibility(View.GONE);
                badgeView.setVisibility(View.GONE);

                final int index = localIndices.get(position - totalLeft);
                // A pending tap is acted on here: the rebind caused by the click reaches the item
                // with the pending index, clears the marker and applies the theme using this
                // holder's views for the animation.
                if (pendingApplyPosition == index) {
                    pendingApplyPosition = -1;
                    applyTheme(position, index, holder);
                } else {
                    if (index == selectedIndex) {
                        radioButton.setVisibility(View.VISIBLE);
                        radioButton.setChecked(true);
                    } else {
                        radioButton.setVisibility(View.VISIBLE);
                        radioButton.setChecked(false);
                        radioButton.setTag(null);
                    }
                }
                final Drawable drawable = themeManager.getPreviewAt(index);
                holder.titleView.setText(themeManager.getNameAt(index));
                holder.clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        radioButton.setChecked(true);
                        // A tap on the theme already selected, or during an animation, only sets
                        // the radio button.
                        if (index != selectedIndex && !animating) {
                            // the theme is applied on the next bind of this item
                            pendingApplyPosition = index;
                            selectedIndex = -1;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

                if (drawable == null) {
                    // Flat color placeholder when ThemeManager has no preview for this index.
                    iconView.setImageDrawable(new ColorDrawable(0xFFCFD6D9));
                } else {
                    iconView.setImageDrawable(drawable);
                }
            } else {
                final RecommItem recomm;
                if (position < totalLeft) {
                    recomm = themeLists.first.get(position);
                } else {
                    recomm = themeLists.second.get(position - totalLeft - totalLocal);
                }
                // Stamps tell the two lists apart in tracking: first-list items use their position
                // and second-list items their offset plus 1000, so with L = 2 and N = 5 position 8
                // gets stamp 1001.
                final int stampIndex = position < totalLeft ? position : (position - totalLeft - totalLocal + 1000);
                if (!shownPositions.contains(stampIndex)) {
                    recomm.track("show", stampIndex);
                    shownPositions.add(stampIndex);
                }

                holder.loadingView.setVisibility(View.GONE);
                // Only theme-type recommendations show the badge.
                badgeView.setVisibility(recomm.type == RecommType.theme ? View.VISIBLE : View.GONE);
                radioButton.setChecked(false);
                radioButton.setVisibility(View.VISIBLE);
                radioButton.setTag(null);

                // A recomm-type entry without an icon is drawn as the built-in more-themes tile
                // with no radio button.
                if (recomm.type == RecommType.recomm && TextUtils.isEmpty(recomm.icon)) {
                    iconView.setImageResource(R.drawable.def_recomm);
                    radioButton.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.GONE);
                    holder.titleView.setText(context.getString(R.string.quick_theme_more_theme));
                } else {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    // Position 0 also becomes a more-themes tile when it is a recommendation with
                    // an icon, but keeps its remote image.
                    if (position == 0) {
                        holder.titleView.setText(context.getString(R.string.quick_theme_more_theme));
                        radioButton.setVisibility(View.GONE);
                    } else if (recomm.name != null) {
                        holder.titleView.setText(recomm.name);
                    }
                    // The loading indicator is hidden on both success and failure; returning false
                    // leaves Glide to set the image or handle the error as usual.
                    Glide.with(iconView.getContext()).load(recomm.icon).listener(new RequestListener() {
                        @Override
                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                            return handleException(e, (String) model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFrom, boolean isFirstResource) {
                            return handleResourceReady((GlideDrawable) resource, (String) model, target, isFrom, isFirstResource);
                        }

                        public boolean handleException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.loadingView.setVisibility(View.GONE);
                            return false;
                        }

                        public boolean handleResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.loadingView.setVisibility(View.GONE);
                            return false;
                        }

                    }).into(iconView);
                }

                holder.clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        radioButton.setChecked(true);
                        try {
                            // release runs first so the menu is closed and list references dropped
                            // before leaving the keyboard.
                            release();

                            // Same stamp as the show event, so show and click reports for one item
                            // match.
                            final int index = position < totalLeft ? position : (position - totalLeft - totalLocal + 1000);
                            recomm.track("click", index);
                            if (recomm.type == RecommType.theme) {
                                AppMarketLauncher.openMarket(view.getContext(), recomm.pkgName);
                            } else if (recomm.type == RecommType.recomm) {
                                Intent intent = NavigationActivity.newIntent(context, "theme_more");
                                intent.putExtra("currentFragment", "theme");
                                // CLEAR_TASK together with NEW_TASK starts the theme page in a
                                // fresh task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.setClass(context, NavigationActivity.class);
                                context.startActivity(intent);
                            }
                            // The input window is hidden after either branch; any exception is
                            // logged rather than thrown.
                            ime.hideWindow();
                        } catch (Exception e) {
                            Logger.logErrorThrowable("", e);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            final int totalLocal = localIndices.size();
            int result = 0;
            // With no local themes the list is empty even if recommendations are loaded, so L = 2,
            // N = 0, R = 3 gives 0 items.
            if (localIndices.size() > 0) {
                int left = 0;
                int right = 0;
                if (themeLists != null) {
                    left = themeLists.first.size();
                    right = themeLists.second.size();
                }
                result = left + totalLocal + right;
            }
            return result;
        }

    }

    private void setupRecycler(View view) {
        // setup recycler
        recyclerView = (RecyclerView) view.findViewById(R.id.coverflow);

        adapter = new ThemeAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
        recyclerView.setAdapter(adapter);
        // Requests a garbage collection each time scrolling comes to rest.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    System.gc();
                }
            }
        });
    }

    private void setup() {
        final View view = getView();
        header = view.findViewById(R.id.quick_theme_top);
        header.setBackgroundColor(context.getResources().getColor(R.color.menu__indicator_selector));
        ImageView iconView = (ImageView) header.findViewById(R.id.share_icon);
        iconView.setImageResource(R.drawable.menu_pop_theme_button);
        TextView textView = (TextView) header.findViewById(R.id.share_text);
        textView.setText(context.getResources().getString(R.string.quick_theme_more_theme));

        // setupRecycler must run before startScan, since the listener it receives uses adapter and
        // recyclerView.
        setupRecycler(view);

        header.setOnClickListener(this);

        themeManager = ThemeManager.getInstance();
        themeManager.startScan(themeListener);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.quick_theme_top:
                // A header tap does nothing when no IME was supplied.
                if (ime != null) {
                    AnalyticsLogger.reportEvent(ime, "keyboard_menu_theme", "theme_more", "item");
                    ime.hideWindow();
                    KeyboardSwitcher.getInstance().closeMenu();
                    Intent intent = NavigationActivity.newIntent(context, "theme_more");
                    intent.setClass(context, NavigationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from_third", true);
                    context.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Marks the holder checked, reports the apply with a 1-based position, then bounces the icon.
     * The theme is selected, the selection cleared and state saved when the animation starts; when
     * it ends the popup is released and, if the IME still has resources, keyboardInitialized and
     * lastOrientation are reset so onConfigurationChanged and reloadKeyboard rebuild the keyboard
     * with the new theme.
     */
    private void applyTheme(final int position, final int index, final ItemViewHolder holder) {
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.checkBox.setChecked(true);

        String name = ThemeManager.getInstance().getNameAt(index);
        EventReporter.EventExtras extras = EventReporter.newExtras();
        extras.put("name", name);
        // Adapter position 4 is reported as "5".
        extras.put("pos", "" + (position + 1));
        AnalyticsLogger.reportEvent(context, "keyboard_menu_theme", "theme_apply", "item", extras);

        ViewAnimations2.playSmallBounceWithListener(holder.iconView, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                ThemeManager.getInstance().selectTheme(index, null);
                ThemeManager.getInstance().clearSelection();
                ThemeManager.getInstance().stopAndSave();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                release();
                if (ime != null && ime.getResources() != null) {
                    Config.keyboardInitialized = false;
                    ime.lastOrientation = 0;
                    ime.onConfigurationChanged(ime.getResources().getConfiguration());
                    ime.reloadKeyboard();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animating = false;
            }
        });
    }


    /**
     * Listener type handed to ThemeManager.startScan in setup.
     */
    public interface ThemeListener extends ChangeListener {
        void onThemeChanged();
    }


}
