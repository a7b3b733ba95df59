/*
 * Feeds an expandable list of local themes grouped by source, reading counts and items from
 * ThemeManager. rebuildGroups keeps expandedGroups as the list of group types that currently have
 * items, and groupTypeAt maps a position to its type, so empty groups are skipped. Child rows bind
 * an item and route a tap to applying it, a long press to showing delete, and the edit and delete
 * buttons to LocalThemeActionListener. refreshData rebuilds the groups, redraws and expands every
 * group.
 */
package com.ixvonix.lib;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.ikeyboard.theme.petal.R;
import com.bralerix.model.CustomTheme2;
import com.bralerix.ui.ThemeCreatorActivity;
import com.bralerix.widget.LocalThemeView;
import com.bralerix.widget.SingleThemeView;

import java.util.ArrayList;

public class LocalThemeAdapter extends AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /**
     * This array is indexed by group type and gives the source name sent to the listener and to
     * analytics, so its order has to match the type numbers.
     */
    private static final String[] sourceNames = new String[]{"custom", "downloaded", "installed"};

    public interface LocalThemeSelectListener {
        void onLocalThemeSelected(LocalThemeAdapter adapter, View view, String source, int pos);
    }

    /**
     * The titles are also indexed by group type, not by position, so they need an entry up to
     * index 2 whenever the preset group can appear.
     */
    private String[] groupTitles;

    //分组类型，按 0：手工制作 1：下载主题 2：已安装 的顺序
    private ArrayList<Integer> expandedGroups = new ArrayList<>();

    private LocalThemeSelectListener listener;

    private final ChangeListener themeStore;
    private RecyclerViewExpandableItemManager expandableManager;

    public LocalThemeAdapter(String[] titles, ChangeListener themeStore, RecyclerViewExpandableItemManager manager) {
        expandableManager = manager;
        setHasStableIds(true);
        this.groupTitles = titles;
        this.themeStore = themeStore;
        rebuildGroups();
    }

    private int groupTypeAt(int groupPosition) {
        // A position past the end falls back to type 0 instead of throwing; e.g. with groups [1,
        // 2], position 0 is type 1, position 1 is type 2 and position 5 is type 0.
        return expandedGroups.size() > groupPosition ? expandedGroups.get(groupPosition) : 0;
    }

    public void setListener(LocalThemeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return expandedGroups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        int count = 0;
        // The type, not the position, picks which ThemeManager count is used, so a group's count
        // follows whatever rebuildGroups placed at that position.
        switch (groupTypeAt(groupPosition)) {
            case 0:
                count = ThemeManager.getInstance().getCustomCount();
                break;

            case 1:
                count = ThemeManager.getInstance().getInstalledCount();
                break;

            case 2:
                count = ThemeManager.getInstance().getPresetCount();
                break;
        }
        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids pack group and child into one long, so group 2, child 5 gives 2 * 1024 + 5 =
        // 2053. They stay unique only while a group has fewer than 1024 children, since group 0,
        // child 1024 would equal group 1, child 0.
        return groupPosition * 1024 + childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createChildViewHolder(parent, viewType);
    }

    public ThemeGroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_list_group_item, parent, false);
        return new ThemeGroupViewHolder(view);
    }

    public LocalThemeHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_local_lits_child_item, parent, false);
        return new LocalThemeHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        bindGroupViewHolder((ThemeGroupViewHolder) holder, groupPosition, viewType);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        bindChildViewHolder((LocalThemeHolder) holder, groupPosition, childPosition, viewType);
    }

    public void bindGroupViewHolder(ThemeGroupViewHolder holder, int groupPosition, int viewType) {
        int type = groupTypeAt(groupPosition);
        holder.titleText.setText(groupTitles[type]);

        // The row is set clickable on every bind because isGroupEnabled only lets a group expand
        // or collapse when its row is both enabled and clickable.
        holder.itemView.setClickable(true);
        final int expandState = holder.getExpandStateFlags();
        // 0x80000000：状态已更新，8：展开状态已改变，4：已展开
        if ((expandState & 0x80000000) != 0) {
            boolean isExpanded;
            boolean animateIndicator = ((expandState & 8) != 0);

            isExpanded = (expandState & 4) != 0;
            holder.indicator.setExpandedState(isExpanded, animateIndicator);
        }
    }

    public void bindChildViewHolder(LocalThemeHolder holder, final int groupPosition, final int childPosition, final int viewType) {
        // The item is fetched by group type and child position and captured by the click
        // listeners, so a tap acts on the item that was bound at that time.
        final Object item = ThemeManager.getInstance().getItem(groupTypeAt(groupPosition), childPosition);
        holder.bindData(item);
        holder.themeView.setOnActionClickListener(new LocalThemeActionListener(item, childPosition));
        holder.setListener(new LocalThemeHolder.ItemActionListener() {
            @Override
            public void onItemClick(LocalThemeView view, Object item) {
                // While the input method setup is pending, a tap only shows the setup dialog, and
                // nothing is applied or logged.
                if (SetupFlowManager.getInstance().isImeSetupPending(view.getContext())) {
                    SetupFlowManager.getInstance().showSetupDialog(view.getContext());
                } else {
                    String log = "customized_apply";
                    // A RankedItem is selected and then the selection is cleared at once, and the
                    // analytics label becomes local_apply.
                    if (item instanceof RankedItem) {
                        log = "local_apply";
                        try {
                            ThemeManager.getInstance().selectItem(item);
                            ThemeManager.getInstance().clearSelection();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Other items are applied only if ThemeManager still holds them;
                            // otherwise the selection is cleared, the groups are rebuilt and a
                            // toast is shown.
                            if (ThemeManager.getInstance().hasItem(item)) {
                                if (view.getContext() != null) {
                                    ThemeManager.getInstance().selectItem(item);
                                }
                            } else {
                                ThemeManager.getInstance().clearSelection();
                                refreshData();
                                Toast.makeText(view.getContext(), view.getContext().getResources().getText(R.string.wallpaper_disabled), Toast.LENGTH_LONG).show();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    notifyDataSetChanged();

                    EventReporter.EventExtras extras = new EventReporter.EventExtras()
                            .put("n", sourceNames[groupTypeAt(groupPosition)])
                            .put("i", String.valueOf(childPosition));

                    // The listener gets the same source name and child position that go into the
                    // analytics extras.
                    if (LocalThemeAdapter.this.listener != null) {
                        listener.onLocalThemeSelected(LocalThemeAdapter.this,
                                view, sourceNames[groupTypeAt(groupPosition)], childPosition);
                    }
                    AnalyticsLogger.trackEvent(view.getContext(), "theme_local", log, "item", extras);
                }
            }

            @Override
            public void onItemLongClick(LocalThemeView view, Object item) {
                // A RankedItem with no keyword gets a toast instead of the delete action, because
                // deleting one means uninstalling the package named by that keyword.
                if (item instanceof RankedItem) {
                    if (!TextUtils.isEmpty(((RankedItem) item).getKeyword())) {
                        view.showDeleteAction();
                    } else {
                        Toast.makeText(view.getContext(), R.string.delete_font, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    view.showDeleteAction();
                }
            }
        });

    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType, boolean isExpanded) {
        return isGroupEnabled((ThemeGroupViewHolder) holder, groupPosition, childPosition, viewType, isExpanded);
    }

    public boolean isGroupEnabled(ThemeGroupViewHolder view, int groupPosition, int childPosition, int viewType, boolean isExpanded) {
        // The positions and the expanded flag are ignored, so whether a group may toggle depends
        // only on its row view's state.
        return view.itemView.isEnabled() && view.itemView.isClickable();
    }

    private void rebuildGroups() {
        // Types are appended in ascending order, so positions keep the 0, 1, 2 order with empty
        // groups left out; e.g. having no custom themes gives [1, 2].
        this.expandedGroups.clear();
        if (ThemeManager.getInstance().getCustomCount() > 0)
            this.expandedGroups.add(0);
        if (ThemeManager.getInstance().getInstalledCount() > 0)
            this.expandedGroups.add(1);
        if (ThemeManager.getInstance().getPresetCount() > 0)
            this.expandedGroups.add(2);
    }

    public void refreshData() {
        rebuildGroups();
        // The notify comes before expanding, so the manager expands positions that match the
        // rebuilt group list.
        notifyDataSetChanged();
        expandGroups();
    }

    private void expandGroups() {
        for (int i = 0; i < expandedGroups.size(); i++) {
            expandableManager.expandGroup(i);
        }
    }

    /**
     * Handles the edit and delete buttons of one child row, using the item and position captured
     * at bind time.
     */
    class LocalThemeActionListener implements SingleThemeView.OnActionClickListener {
        private Object item;
        private int position;

        public LocalThemeActionListener(Object info, int pos) {
            item = info;
            position = pos;
        }

        @Override
        public void onActionClick(View anchor) {
            if (item == null) {
                return;
            }
            switch (anchor.getId()) {
                case R.id.edit_button_action:
                    if (item instanceof CustomTheme2) {
                        Intent editIntent = ThemeCreatorActivity.createIntent(anchor.getContext(), (CustomTheme2) item);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ThemeCreatorActivity in the
                        // task to the top and finishes the activities above it, instead of
                        // stacking another one.
                        editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        anchor.getContext().startActivity(editIntent);
                        AnalyticsLogger.logEvent(anchor.getContext(), "theme_local", "customized_edit", "item", "i", String.valueOf(position));
                    }
                    break;

                case R.id.delete_button_action:
                    // For a RankedItem the uninstall is requested only when a keyword exists, but
                    // the delete event is logged either way, and the list is not refreshed here.
                    if (item instanceof RankedItem) {
                        if (!TextUtils.isEmpty(((RankedItem) item).getKeyword())) {
                            PackageUtils2.uninstallPackage(anchor.getContext(), (((RankedItem) item).getKeyword()));
                        }
                        EventReporter.EventExtras extras = EventReporter.newExtras();
                        extras.put("i", String.valueOf(position));
                        extras.put("n", ((RankedItem) item).getTitle());

                        AnalyticsLogger.trackEvent(anchor.getContext(), "theme_local", "local_delete", "item", extras);
                    } else if (item instanceof CustomTheme2) {
                        try {
                            // refreshIfSelected runs while the theme still exists, and the list is
                            // rebuilt after the delete so that the removed row, and a group that
                            // is now empty, disappear.
                            ThemeManager.getInstance().refreshIfSelected((CustomTheme2) item, themeStore);
                            ThemeManager.getInstance().deleteCustomTheme(((CustomTheme2) item));
                            refreshData();
                            AnalyticsLogger.logEvent(anchor.getContext(), "theme_local", "customized_delete", "item", "i", String.valueOf(position));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        refreshData();
                    }
                    break;
            }
        }
    }
}
