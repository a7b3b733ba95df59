/*
 * Shows the keyboard's floating popups and keeps them in static fields: a row of emoji variants
 * for a pressed key, an emoji tip, a server-driven update prompt and a download prompt. The emoji
 * row is built either as text or from drawables looked up by name in Config.emojiContext, and each
 * cell carries an EmojiTag that the caller's click listener reads. The update prompt comes from a
 * Retrofit call kept in a static field so that it can be cancelled. The tip, update and download
 * methods call dismissAll before showing, so each of them replaces any popup held here.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;
import com.bralerix.model.app.ResultData;
import com.bralerix.model.app.UpdateTip;
import com.bralerix.model.app.UpdateTipList;
import com.bralerix.request.RequestManager;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EmojiCodeTable {

    /**
     * Searched linearly by indexOfCodePoint, which returns a position in this array, so reordering
     * it changes the index callers get, and a duplicate would make only its first copy findable.
     */
    public static final int[] EMOJI_CODE_POINTS = new int[] {
            0x261D, 0x270A, 0x270B, 0x270C,
            0x1F3C3, 0x1F3C4, 0x1F3C7, 0x1F3CA,
            0x1F4AA, 0x1F6A3, 0x1F6B4, 0x1F6B5,
            0x1F6B6, 0x1F6C0, 0x1F44A, 0x1F44B,
            0x1F44C, 0x1F44D, 0x1F44E, 0x1F44F,
            0x1F46E, 0x1F47C, 0x1F64B, 0x1F64C,
            0x1F64D, 0x1F64E, 0x1F64F, 0x1F385,
            0x1F442, 0x1F443, 0x1F446, 0x1F447,
            0x1F448, 0x1F449, 0x1F450, 0x1F466,
            0x1F467, 0x1F468, 0x1F469, 0x1F471,
            0x1F472, 0x1F473, 0x1F474, 0x1F475,
            0x1F476, 0x1F477, 0x1F478, 0x1F481,
            0x1F482, 0x1F483, 0x1F485, 0x1F486,
            0x1F487, 0x1F645, 0x1F646, 0x1F647,
            0x1F3CB, 0x1F590, 0x1F595, 0x1F918,
            0x26F9, 0x270D, 0x1F938, 0x1F93C,
            0x1F93D, 0x1F93E, 0x1F939, 0x1F934,
            0x1F575, 0x1F936, 0x1F470, 0x1F935,
            0x1F937, 0x1F926, 0x1F930, 0x1F57A,
            0x1F933, 0x1F91E, 0x1F596, 0x1F919,
            0x1F91B, 0x1F91C, 0x1F91A, 0x1F91D
    };

    /**
     * Used as the skinTone of the first cell's tag, the cell that shows the plain emoji; it equals
     * SKIN_TONES[0], which createEmojiView therefore never appends.
     */
    public static final int SKIN_TONE_BASE = 0x1F3FA;

    /**
     * Read in parallel with the six cell ids in createEmojiView, which indexes this array with the
     * bounds of the id array, so both must keep the same length.
     */
    public static final int[] SKIN_TONES = new int[] {
            0x1F3FA, 0x1F3FB, 0x1F3FC, 0x1F3FD,
            0x1F3FE, 0x1F3FF
    };

    /**
     * Static handles let dismissAll and the click listeners reach the open windows; the dismiss
     * listeners reset tipPopup and emojiPopup to null.
     */
    private static PopupWindow tipPopup = null;
    private static PopupWindow emojiPopup = null;
    private static PopupWindow forceUpdatePopup = null;

    /**
     * Overwritten by each checkForceUpdate and read by cancelForceUpdate.
     */
    private static Call<ResultData<UpdateTipList>> forceUpdateCall;

    /**
     * Returns the first matching index, or -1 when the code point is not in the table.
     */
    public static int indexOfCodePoint(int codePoint) {
        int i = 0;
        for (; i < EMOJI_CODE_POINTS.length; i++) {
            if (EMOJI_CODE_POINTS[i] == codePoint) {
                return i;
            }
        }
        return -1;
    }


    /**
     * The guard lets an ImageView key through only when Config.emojiContext is set, because its
     * drawables are needed; a TextView key only when isDoubleEmoji; and any view when
     * isRegionalEmoji. Any other combination returns without showing anything.
     */
    public static void showEmojiPopup(Context context, final View view, int codePoint, OnClickListener listener, boolean isDoubleEmoji, boolean isRegionalEmoji) {
        if (!(Config.emojiContext != null && view instanceof ImageView || isDoubleEmoji && view instanceof TextView || isRegionalEmoji)) {
            return;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        View contentView = createEmojiView(context, codePoint, view, listener, isDoubleEmoji, height, isRegionalEmoji);
        // Five key widths wide and one key high, e.g. a 100x120 key gives a 500x120 popup.
        emojiPopup = new PopupWindow(contentView, width * 5, height);
        // Mode 2 is INPUT_METHOD_NOT_NEEDED, so the popup does not need to interact with the input
        // method.
        emojiPopup.setInputMethodMode(2);
        // On older Android versions a non-null background is what lets outside touches dismiss the
        // popup together with setOutsideTouchable.
        emojiPopup.setBackgroundDrawable(new BitmapDrawable());
        emojiPopup.setOutsideTouchable(true);
        emojiPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the handle so dismissAll does not act on a window that is already gone.
                emojiPopup = null;
                System.gc();
            }
        });
        final int[] loc = new int[2];
        view.getLocationInWindow(loc);
        // Gravity 0 means absolute window coordinates, shifted left by 1.8 widths and up by 0.8
        // heights. For a 100x120 key at (300, 500), the popup goes to (120, 404) and spans x 120
        // to 620 around the key's 300 to 400.
        emojiPopup.showAtLocation(view, 0, (int) (loc[0] - 1.8 * view.getWidth()), (int) (loc[1] - 0.8 * view.getHeight()));
        AnalyticsLogger.logEvent(IMEApplication.getInstance(), "keyboard_emoji", "emoji_popup", "show");
    }

    /**
     * Inflates the text layout for double or regional emoji and the image layout otherwise, then
     * fills six cells: the plain emoji and five variants. Each cell gets an EmojiTag and the same
     * listener, so the listener can tell what to insert from the tag alone.
     */
    private static View createEmojiView(Context context, int codePoint, View view, OnClickListener listener, boolean isDoubleEmoji, int height, boolean isRegionalEmoji) {
        // Cell ids in display order; index i pairs with SKIN_TONES[i].
        final int[] SKIN_TONE_IDS = new int[] {
                R.id.emoji_6_1, R.id.emoji_6_2, R.id.emoji_6_3,
                R.id.emoji_6_4, R.id.emoji_6_5, R.id.emoji_6_6
        };
        View contentView = null;
        String uniCode = null;
        int imgId = 0;
        String imgName = null;
        // Glyphs are sized to 55% of the key height, e.g. 66 px for a 120 px key; setTextSize unit
        // 0 is pixels.
        float emojiTextSize = ((float) height) * 0.55f;
        contentView = View.inflate(context, (isDoubleEmoji || isRegionalEmoji) ? R.layout.popup_layout_emoji_textview : R.layout.popup_layout_emoji, null);
        if (isDoubleEmoji || isRegionalEmoji) {
            uniCode = EmojiCodePoints.fromCodePoint(codePoint);
            TextView textView = (TextView) contentView.findViewById(R.id.emoji_6_1);
            textView.setText(uniCode);
            textView.setTextSize(0, emojiTextSize);
            textView.setTextColor(-16777216);
        } else {
            // Image mode resolves a drawable by name at runtime in the emoji context's package;
            // getIdentifier returns 0 when no drawable has that name, and the cell is then left
            // blank.
            imgName = KeyboardConstants.emojiCodeName(codePoint, Config.emojiStyle);
            imgId = Config.emojiContext.getResources().getIdentifier(imgName, "drawable", Config.emojiContext.getPackageName());
            if (imgId != 0) {
                ((ImageView) contentView.findViewById(R.id.emoji_6_1)).setImageDrawable(Config.emojiContext.getResources().getDrawable(imgId));
            } else {
                ((ImageView) contentView.findViewById(R.id.emoji_6_1)).setImageDrawable(null);
            }
        }
        // The first cell's tag uses SKIN_TONE_BASE as its tone and the base drawable id, which is
        // 0 in text mode and may be 0 in image mode.
        EmojiTag tag = new EmojiTag(codePoint, SKIN_TONE_BASE, imgId, view, isRegionalEmoji);
        contentView.findViewById(R.id.emoji_6_1).setTag(tag);
        contentView.findViewById(R.id.emoji_6_1).setOnClickListener(listener);
        // Starts at 1 because the first cell already holds the plain emoji.
        for (int i = 1; i < SKIN_TONE_IDS.length; i++) {
            int skinTone = SKIN_TONES[i];
            int img = imgId;
            if (isDoubleEmoji || isRegionalEmoji) {
                TextView textView = (TextView) contentView.findViewById(SKIN_TONE_IDS[i]);
                // Text mode appends the string for the variant's code point after the base emoji.
                textView.setText(uniCode + EmojiCodePoints.fromCodePoint(skinTone));
                textView.setTextSize(0, emojiTextSize);
                textView.setTextColor(-16777216);
            } else {
                // A variant drawable is named as the base name plus an underscore and the
                // lowercase hex of the code point, e.g. suffix _1f3fb for 0x1F3FB.
                String skinToneCodeName = KeyboardConstants.emojiCodeName(codePoint, Config.emojiStyle) + "_" + Integer.toHexString(skinTone);
                img = Config.emojiContext.getResources().getIdentifier(skinToneCodeName, "drawable", Config.emojiContext.getPackageName());
                // A missing variant falls back to the plain drawable, so the cell repeats the base
                // image, and the tag records that fallback id.
                if (img == 0) {
                    img = imgId;
                }
                if (img != 0) {
                    ((ImageView) contentView.findViewById(SKIN_TONE_IDS[i])).setImageDrawable(Config.emojiContext.getResources().getDrawable(img));
                } else {
                    ((ImageView) contentView.findViewById(SKIN_TONE_IDS[i])).setImageDrawable(null);
                }
            }
            // Each variant tag carries its own code point and the drawable id actually shown.
            tag = new EmojiTag(codePoint, skinTone, img, view, isRegionalEmoji);
            contentView.findViewById(SKIN_TONE_IDS[i]).setTag(tag);
            contentView.findViewById(SKIN_TONE_IDS[i]).setOnClickListener(listener);
        }
        return contentView;
    }

    /**
     * Dismisses each held popup that is still showing and nulls all three handles; with none open
     * it does nothing.
     */
    public static void dismissAll() {
        if (emojiPopup != null) {
            if (emojiPopup.isShowing()) {
                emojiPopup.dismiss();
            }
            emojiPopup = null;
        }
        if (tipPopup != null) {
            if (tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
            tipPopup = null;
        }
        if (forceUpdatePopup != null) {
            if (forceUpdatePopup.isShowing()) {
                forceUpdatePopup.dismiss();
            }
            forceUpdatePopup = null;
        }
    }
    /**
     * Covers the anchor with a full-width tip of the anchor's height; a tap anywhere on it closes
     * it and every other popup held here.
     */
    public static void showEmojiMaskTips(View anchor) {
        if (anchor == null || anchor.getContext() == null) {
            return;
        }
        // Closes any held popup first so that tipPopup is not overwritten while another window is
        // still on screen.
        dismissAll();
        final Context context = anchor.getContext();
        final View contentView = View.inflate(anchor.getContext(), R.layout.popup_layout_emoji_mask_tips, null);
        final TextView textView = (TextView) contentView.findViewById(R.id.text);
        final SpannableStringBuilder span = new SpannableStringBuilder(context.getString(R.string.emojis_one_description));
        // Styles characters 8 to 18 of the string resource, so the resource must be at least 18
        // characters long or setSpan throws; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        span.setSpan(new TextAppearanceSpan(anchor.getContext(), R.style.BlueTextStyle), 8, 18, 33);
        textView.setText(span);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAll();
            }
        });
        // Width -1 is MATCH_PARENT; height matches the anchor so the tip sits over it.
        tipPopup = new PopupWindow(contentView, -1, anchor.getHeight());
        tipPopup.setInputMethodMode(2);
        tipPopup.setBackgroundDrawable(new BitmapDrawable());
        tipPopup.setOutsideTouchable(true);
        final int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        tipPopup.showAtLocation(anchor, 0, loc[0], loc[1]);
        // Attached after showing; resetting tipPopup here makes later isShowing checks see no
        // popup.
        tipPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                tipPopup = null;
            }
        });
    }

    /**
     * Fetches update tips asynchronously and, on success, shows the prompt over mainAnchor.
     * Network and HTTP errors are dropped, and other errors go to the base callback, so a failure
     * shows nothing.
     */
    public static void checkForceUpdate(final View mainAnchor) {
        if (mainAnchor == null || mainAnchor.getContext() == null) {
            return;

        }

        // Stored before enqueueing so cancelForceUpdate can reach the request while it is in
        // flight.
        forceUpdateCall = RequestManager.getInstance().getApi().fetchForceUpdateTips();
        forceUpdateCall.enqueue(new RequestManager.Callback<ResultData<UpdateTipList>>() {
            @Override
            public void onSuccess(Response<ResultData<UpdateTipList>> response, ResultData<UpdateTipList> data) {
                List<UpdateTip> updateTip = data.data.updateList;
                // The response arrives later, which is why showForceUpdatePopup checks again that
                // the anchor is still visible and attached.
                showForceUpdatePopup(mainAnchor, updateTip);
            }

            @Override
            public void onNetworkError(IOException e) {

            }

            @Override
            public void onHttpError(Response<ResultData<UpdateTipList>> response, String content) {

            }

            @Override
            public void onError(Response<ResultData<UpdateTipList>> response, RequestManager.Error code, String message) {
                super.onError(response, code, message);
            }
        });
    }

    /**
     * Cancels only a request that was enqueued and is not already cancelled; if no request was
     * started, it does nothing.
     */
    public static void cancelForceUpdate() {
        if (forceUpdateCall != null && forceUpdateCall.isExecuted() && !forceUpdateCall.isCanceled()) {
            forceUpdateCall.cancel();
        }
    }

    /**
     * Uses the first non-null tip whose position is 2 and ignores the rest. With no such tip, or
     * with an anchor that is hidden or has no window token, it returns before dismissing anything.
     */
    private static void showForceUpdatePopup(View anchor, List<UpdateTip> updateTip) {
        if (updateTip == null || updateTip.size() == 0 || anchor == null
                || anchor.getVisibility() != View.VISIBLE || anchor.getWindowToken() == null) {
            return;
        }
        UpdateTip targetTip = null;
        for (UpdateTip tip : updateTip) {
            if (tip != null && tip.position == 2) {
                targetTip = tip;
                break;
            }
        }
        if (targetTip == null) {
            return;
        }
        dismissAll();
        final Context context = anchor.getContext();
        // Type 2 shows a banner image; any other type shows the title and content text.
        boolean bigImage = (targetTip.type == 2);
        final View contentView = View.inflate(context, R.layout.force_update_popup, null);
        LinearLayout background = (LinearLayout) contentView.findViewById(R.id.background);
        AppCompatTextView later = (AppCompatTextView) contentView.findViewById(R.id.later);
        AppCompatTextView update = (AppCompatTextView) contentView.findViewById(R.id.update);

        if (bigImage) {
            AppCompatImageView imageView = (AppCompatImageView) contentView.findViewById(R.id.image);
            imageView.setVisibility(View.VISIBLE);
            final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            // Loads the banner with Glide and caches it on disk. The progress bar is hidden on
            // both failure and success, and returning false leaves Glide to show the error colour
            // or the image itself.
            Glide.with(imageView.getContext())
                    .load(targetTip.banner)
                    .error(R.color.default_gray)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return onLoadFailed(e, model, target, isFirstResource);
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return onLoadReady(resource, model, target, isFromMemoryCache, isFirstResource);
                        }

                        public boolean onLoadFailed(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        public boolean onLoadReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(imageView);
        } else {
            AppCompatTextView title = (AppCompatTextView) contentView.findViewById(R.id.title);
            AppCompatTextView content = (AppCompatTextView) contentView.findViewById(R.id.content);
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            title.setText(targetTip.title);
            content.setText(targetTip.content);
        }

        // Shared by the background and both buttons; a background tap matches neither case, so it
        // only dismisses without an event. The isShowing check ignores taps that arrive after
        // dismissal.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forceUpdatePopup != null && forceUpdatePopup.isShowing()) {
                    switch (v.getId()) {
                        case R.id.later:
                            AnalyticsLogger.reportEvent(context, "keyboard_pop_up", "later", "item");
                            break;
                        case R.id.update:
                            AppMarketLauncher.openMarket(context, "com.ikeyboard.theme.petal");
                            AnalyticsLogger.reportEvent(context, "keyboard_pop_up", "update", "item");
                            break;
                    }
                    forceUpdatePopup.dismiss();
                }
            }
        };
        background.setOnClickListener(clickListener);
        later.setOnClickListener(clickListener);
        update.setOnClickListener(clickListener);

        // Placed like the tip popup, full width over the anchor; no dismiss listener resets this
        // handle, so it stays set until dismissAll clears it.
        forceUpdatePopup = new PopupWindow(contentView, -1, anchor.getHeight());
        forceUpdatePopup.setInputMethodMode(2);
        forceUpdatePopup.setOutsideTouchable(true);
        final int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        forceUpdatePopup.showAtLocation(anchor, 0, loc[0], loc[1]);

        // Runs only after showAtLocation, so only a prompt that was actually shown is marked and
        // reported.
        UpgradeUtils.markDateToday(context, 1);
        AnalyticsLogger.reportEvent(context, "keyboard_pop_up", "show", "page");
    }

    /**
     * Shows the download prompt in tipPopup, replacing any held popup; it returns early when the
     * anchor is hidden or detached from a window.
     */
    public static void showDownloadTips(final View anchor) {
        if (anchor == null || anchor.getVisibility() != View.VISIBLE || anchor.getWindowToken() == null) {
            return;
        }
        dismissAll();
        final Context context = anchor.getContext();
        AnalyticsLogger.logEvent(context, "whatsapp_new_emoji_popup", "show", "item");
        final View contentView = View.inflate(context, R.layout.popup_emoji_emojione_download_tips, null);
        final View background = contentView.findViewById(R.id.background);
        AppCompatTextView yesBtn = (AppCompatTextView) contentView.findViewById(R.id.positive_button);
        AppCompatTextView noBtn = (AppCompatTextView) contentView.findViewById(R.id.negative_button);
        // The positive button opens the market page and the negative one postpones the tip through
        // Config; a background tap only dismisses.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipPopup != null && tipPopup.isShowing()) {
                    switch (v.getId()) {
                        case R.id.positive_button:
                            AppMarketLauncher.openMarket(v.getContext(), "com.ikeyboard.emoji.emojione");
                            AnalyticsLogger.logEvent(context, "whatsapp_new_emoji_popup", "download", "item");
                            break;
                        case R.id.negative_button:
                            Config.postponeEmojiOneTip();
                            AnalyticsLogger.logEvent(context, "whatsapp_new_emoji_popup", "later", "item");
                            break;
                    }
                    tipPopup.dismiss();
                }
            }
        };
        background.setOnClickListener(clickListener);
        yesBtn.setOnClickListener(clickListener);
        noBtn.setOnClickListener(clickListener);

        tipPopup = new PopupWindow(contentView, -1, anchor.getHeight());
        tipPopup.setInputMethodMode(2);
        tipPopup.setOutsideTouchable(true);
        final int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        tipPopup.showAtLocation(anchor, 0, loc[0], loc[1]);

        // Counts showings: the first clears the pending flag and records itself, a later one
        // records the second showing once, and after that nothing is recorded.
        if (EmojiOneTipState.isFirstTipPending()) {
            EmojiOneTipState.setFirstTipPending(false);
            EmojiOneTipState.recordFirstTip();
        } else if (!EmojiOneTipState.isSecondTipRecorded()) {
            EmojiOneTipState.recordSecondTip();
        }

        tipPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                tipPopup = null;
            }
        });
    }
}
