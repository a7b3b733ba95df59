/*
 * Shows a horizontal strip of emoji styles inside the keyboard menu and switches the active emoji
 * package when one is tapped. The list is built once in setup: bundled default styles first, then
 * the packages EmojiPackageManager reports, and later, when the asynchronous recommendation
 * request succeeds, server entries for packages not yet installed are appended at the end. Tapping
 * a local entry stores its package in Config, reloads emojis and closes the menu after a bounce,
 * while tapping a recommended entry opens the market instead. release cancels the recommendation
 * request if it is still pending.
 */
package com.ixvonix.lib;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ikeyboard.theme.petal.R;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.model.app.Emoji;
import com.bralerix.model.app.Recommend;
import com.bralerix.model.app.RecommendList;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Built only through create, whose constructor runs setup at once, so the list, adapter and
 * network request all exist as soon as create returns.
 */
public class EmojiPopup extends ViewWrapper implements View.OnClickListener {
    /**
     * Key sent with the recommendation request started in setup.
     */
    private static final String RECOMMEND_KEY = "MfemfUHL";

    private Context context;
    protected PackageManager packageManager;

    private RecyclerView recyclerView;
    private View moreButton;
    private EmojiAdapter adapter;
    /**
     * Backing list for the adapter; positions index straight into it, so appending recommendations
     * behind the local entries leaves existing positions unchanged.
     */
    private List<Emoji> emojis;

    /**
     * Kept so release can cancel the request.
     */
    private Call<ResultData<RecommendList>> recommendCall;
    /**
     * Set when a local entry is tapped and checked at the top of that click handler.
     */
    private boolean applying;

    public static EmojiPopup create(Context context) {
        // Inflated with a null parent, so the caller must attach getView to its own container.
        final View root = View.inflate(context, R.layout.popup_emoji, null);
        return new EmojiPopup(context, root);
    }

    private EmojiPopup(Context context, View view) {
        super(view);
        this.context = context;
        setup();
    }

    private void setup() {
        final View view = getView();
        packageManager = context.getPackageManager();
        recyclerView = (RecyclerView) view.findViewById(R.id.coverflow);

        // show more button
        moreButton = view.findViewById(R.id.more_emoji_button);
        moreButton.setBackgroundColor(ContextCompat.getColor(context, R.color.menu__indicator_selector));
        ImageView iconView = (ImageView) moreButton.findViewById(R.id.share_icon);
        iconView.setImageResource(R.drawable.menu_pop_emoji_button);
        TextView textView = (TextView) moreButton.findViewById(R.id.share_text);
        textView.setText(context.getResources().getString(R.string.quick_emoji_more_emoji));
        moreButton.setOnClickListener(this);

        // setup recycler
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The default styles must come first so they occupy the leading positions, with installed
        // packages after them and recommendations last.
        emojis = new ArrayList<>();
        List<Emoji> localStyles = EmojiPackageManager.getInstance().getDefaultStyles();
        emojis.addAll(localStyles);

        emojis.addAll(EmojiPackageManager.getInstance().getEmojis());

        // create adapter
        adapter = new EmojiAdapter();
        recyclerView.setAdapter(adapter);

        // Starts the network load; its result is merged into emojis in onSuccess.
        loadRecommend(RECOMMEND_KEY);
    }

    @Override
    public void onClick(View v) {
        // Nothing is done once the context is gone, since every branch needs it for analytics or
        // starting an activity.
        if (context == null) return;
        switch (v.getId()) {
            // Reports the tap with extra "back" and closes the menu without opening anything.
            case R.id.back_button:
                EventReporter.EventExtras extras = EventReporter.newExtras();
                extras.put("extra", "back");
                AnalyticsLogger.reportEventWithExtras(context, "keyboard_menu", "emoji", "item", extras);
                KeyboardSwitcher.getInstance().closeMenu();
                break;
            case R.id.more_emoji_button: {
                KeyboardSwitcher.getInstance().closeMenu();
                Intent intent = NavigationActivity.newIntent(context, "emoji_more");
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that
                // is not an activity; CLEAR_TOP reuses a running NavigationActivity instead of
                // stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from_third_emoji", true);
                context.startActivity(intent);
                AnalyticsLogger.reportEvent(context, "keyboard_menu", "more_emoji", "item");
            }
            break;
        }

    }

    /**
     * Two view types share one bind path: SystemViewHolder for the built-in system style and
     * ItemViewHolder for everything else, both BaseViewHolder subclasses whose checkBox, titleView
     * and clickView are bound in common code.
     */
    class EmojiAdapter extends RecyclerView.Adapter {
        private static final int VIEW_TYPE_SYSTEM = 0;
        private static final int VIEW_TYPE_ITEM = 1;

        private EmojiAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BaseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            BaseViewHolder holder;
            switch (viewType) {
                case VIEW_TYPE_SYSTEM:
                    holder = SystemViewHolder.inflate(inflater, parent);
                    break;
                case VIEW_TYPE_ITEM:
                // Unknown view types fall through to the item holder, so a holder is always
                // returned.
                default:
                    holder = ItemViewHolder.inflate(inflater, parent);
                    break;
            }
            return holder;
        }

        public void bindHolder(BaseViewHolder holder, final int position) {
            // Positions past the end of the list are left unbound.
            if (position >= emojis.size()) return;
            final Emoji emoji = emojis.get(position);
            if (holder instanceof SystemViewHolder) {
                SystemViewHolder systemVh = (SystemViewHolder) holder;
                // The system entry shows a fixed text preview rather than a drawable.
                systemVh.textView.setText("\uD83D\uDE00 \uD83D\uDE03 \uD83D\uDE0A \u263A\n\uD83D\uDE1A \uD83D\uDE1C \uD83D\uDE1D \uD83D\uDE33\n\uD83D\uDE12 \uD83D\uDE1E \uD83D\uDE23 \uD83D\uDE02");
            } else {
                ItemViewHolder iconHolder = (ItemViewHolder) holder;
                // The name is filled lazily from the package's app label and written back into the
                // Emoji, so later binds skip the PackageManager lookup; if the package is not
                // found the exception is printed and the name stays empty.
                if (TextUtils.isEmpty(emoji.name)) {
                    try {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(emoji.pkgName, 0);
                        emoji.name = (String) packageManager.getApplicationLabel(applicationInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Type 2 marks server recommendations built in loadRecommend; they get the badge
                // and a remote icon, while every other type loads a drawable from local resources.
                if (emoji.type == 2) {
                    loadServerEmoji(iconHolder, emoji.icon);
                    iconHolder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    iconHolder.badgeView.setVisibility(View.GONE);
                    loadLocalEmoji(iconHolder, emoji);
                }
            }

            // Marks the entry whose package name is the active emoji package.
            if (emoji.pkgName.equals(Config.emojiPackage)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // set emoji name
            holder.titleView.setText(emoji.name);

            // apply new emoji if user click item
            holder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    EventReporter.EventExtras extras = EventReporter.newExtras();
                    // cg0 is read before the assignment below, so it records the package active
                    // before this tap; switching from package A to B reports cg0 = A and cg1 = B's
                    // name.
                    extras.put("cg0", Config.emojiPackage);
                    extras.put("cg1", emoji.name);
                    extras.put("position", String.valueOf(position));
                    AnalyticsLogger.reportEventWithExtras(context, "keyboard_menu", "emoji", "item", extras);

                    if (emoji.type == 2) {
                        // url holds the recommendation's download url copied in loadRecommend.
                        AppMarketLauncher.openMarket(context, emoji.url);
                    } else {
                        // The flag keeps a second entry from being applied while the bounce
                        // animation plays.
                        if (applying) return;
                        applying = true;
                        recyclerView.setEnabled(false);
                        Config.emojiPackage = emoji.pkgName;
                        // The in-memory field is set first and then persisted; reloading emojis
                        // and rebinding moves the check mark to this entry before the bounce
                        // starts.
                        Config.setEmojiPackage(context, Config.emojiPackage);
                        EmojiManager.getInstance().loadEmojis(context.getResources());
                        adapter.notifyDataSetChanged();
                        ViewAnimations2.playSmallBounceWithListener(v, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(final Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                // Runs only when the bounce ends: shows the change tip with the
                                // new name, detaches the adapter and closes the menu.
                                Toast.makeText(context, context.getString(R.string.fmt_tip_style_changed) + " " + emoji.name, Toast.LENGTH_SHORT).show();
                                recyclerView.setAdapter(null);
                                KeyboardSwitcher.getInstance().closeMenu();
                            }

                            @Override
                            public void onAnimationCancel(final Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(final Animator animation) {
                            }
                        });
                    }
                }
            });

        }

        /**
         * Chooses the Resources and drawable id: type 3 entries are installed apks, so the
         * drawable named keyboard_preview is looked up in that package's own Resources, while
         * other local entries look up the drawable named by emoji.icon in this app. getIdentifier
         * returns 0 when no such drawable exists, and any failure, such as a package that is no
         * longer installed, also ends with 0.
         */
        private void loadLocalEmoji(final ItemViewHolder iconHolder, final Emoji emoji) {
            Resources res = null;
            int resId = 0;
            try {
                if (emoji.type == 3) {
                    // local installed apk
                    res = context.createPackageContext(emoji.pkgName,
                            Context.CONTEXT_IGNORE_SECURITY).getResources();
                    resId = res.getIdentifier("keyboard_preview", "drawable", emoji.pkgName);
                } else {
                    // local resource drawable
                    res = context.getResources();
                    resId = res.getIdentifier(emoji.icon, "drawable", context.getPackageName());
                }
            } catch (Exception e) {
                e.printStackTrace();
                resId = 0;
            }
            // A zero id falls back to a transparent drawable from this app, so a recycled holder's
            // old image is replaced rather than left showing.
            if (resId == 0) {
                res = context.getResources();
                resId = com.obtetix.lib.cw.R.drawable.transparent;
            }

            // load local emoji
            if (res != null) {
                // res goes along with resId because an id taken from another package is only
                // meaningful against that package's Resources.
                Glide.with(context).using(new ResourceModelLoader(res)).load(resId)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(iconHolder.iconView);
            }
        }

        /**
         * Remote icons use Glide's default loading and caching for the url.
         */
        private void loadServerEmoji(final ItemViewHolder iconHolder, String url) {
            Glide.with(context).load(url).into(iconHolder.iconView);
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }

        @Override
        public int getItemViewType(int position) {
            final Emoji emoji = emojis.get(position);
            // Only a type 1 entry named exactly "System" gets the system layout; the comparison is
            // case-sensitive.
            if (emoji.type == 1 && "System".equals(emoji.name)) {
                return VIEW_TYPE_SYSTEM;
            }
            return VIEW_TYPE_ITEM;
        }
    }


    /**
     * The request runs asynchronously through RequestManager and only the success callback is
     * handled here.
     */
    private void loadRecommend(String key) {
        recommendCall = RequestManager.getInstance().getApi().fetchRecommend(key);
        recommendCall.enqueue(new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void onSuccess(Response<ResultData<RecommendList>> resp, ResultData<RecommendList> data) {
                List<Recommend> recommends = data.data.recommendList;
                List<Emoji> trims = new ArrayList<>();
                if (recommends != null) {
                    for (Recommend recom : recommends) {
                        // Recommendations whose package is already installed are skipped; a
                        // response of three entries with one installed adds two type 2 entries.
                        if (!DataLayoutUtils.isPackageInstalled(recom.pkgName)) {
                            Emoji emoji = new Emoji();
                            emoji.key = recom.key;
                            emoji.name = recom.name;
                            emoji.description = recom.description;
                            emoji.icon = recom.image;
                            emoji.url = recom.downloadUrl;
                            emoji.pkgName = recom.pkgName;
                            emoji.type = 2;
                            trims.add(emoji);
                        }
                    }
                }
                // Returns without touching the adapter when nothing passed the filter or the list
                // no longer exists.
                if (emojis == null || trims.size() <= 0) return;
                emojis.addAll(trims);
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        });
    }

    private void cancelRecommend() {
        // Only a request that was enqueued and not yet cancelled is cancelled, since isExecuted
        // turns true once enqueue has been called.
        if (recommendCall != null && recommendCall.isExecuted() && !recommendCall.isCanceled()) {
            recommendCall.cancel();
        }
    }

    /**
     * Cancels just the recommendation request; the views stay with the caller.
     */
    public void release() {
        cancelRecommend();
    }
}
