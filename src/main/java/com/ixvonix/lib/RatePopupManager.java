/*
 * Decides when to show a rate-the-app dialog, and shows it. tryShowRatePopup first checks four
 * things: the source tag is one of the RateSource values, the country is not excluded, the
 * permanent opt-out flag is unset, and more than 24 hours have passed since the last showing. Only
 * then does handleSource count the try for that source, in a weekly window or, for theme details,
 * a daily one, and call showRateDialog on set try numbers. showRateDialog logs analytics events,
 * animates the stars, and records the show time and the total number of showings. All counters
 * live in PreferenceUtils, so they survive restarts; the singleton holds only the open dialog and
 * a stored source.
 */
package com.ixvonix.lib;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;

public class RatePopupManager {

    private static RatePopupManager instance;

    /**
     * The instance is created on first call, so every caller shares the same dialog and source
     * fields.
     */
    public static RatePopupManager getInstance() {
        if (instance == null) {
            instance = new RatePopupManager();
        }
        return instance;
    }

    private static final String UPGRADE_USER_KEY = "upgrade_user_ikey";
    private static final String NEW_USER_KEY = "new_user_ikey";
    /**
     * If rate_popup == true then never show rate popup
     */
    private static final String RATE_POPUP_KEY = "rate_popup";
    /**
     * Recording number of rate popup showing if >= 10 then rate_popup = true
     */
    private static final String RATE_SHOW_TIMES_KEY = "rate_show_times";
    /**
     * Recording last time rate popup showing
     */
    private static final String RATE_LAST_SHOW_TIME_KEY = "rate_last_show_time";
    /**
     * Recording number of tries in the current week when source is theme
     */
    private static final String RATE_THEME_TRY_TIME_KEY = "rate_theme_try_time";
    /**
     * Recording the start of the current week of theme tries
     */
    private static final String RATE_THEME_TRY_FIRST_WEEK_KEY = "rate_theme_try_1st_week";
    /**
     * Recording number of tries in the current week when source is emoji
     */
    private static final String RATE_EMOJI_TRY_TIME_KEY = "rate_emoji_try_time";
    /**
     * Recording the start of the current week of emoji tries
     */
    private static final String RATE_EMOJI_TRY_FIRST_WEEK_KEY = "rate_emoji_try_1st_week";
    /**
     * Recording number of tries in the current week when source is font
     */
    private static final String RATE_FONT_TRY_TIME_KEY = "rate_font_try_time";
    /**
     * Recording the start of the current week of font tries
     */
    private static final String RATE_FONT_TRY_FIRST_WEEK_KEY = "rate_font_try_1st_week";
    /**
     * Recording the start of the current day of theme detail tries
     */
    private static final String RATE_THEME_DETAIL_FIRST_DAY_KEY = "rate_theme_detail_1st_day";
    /**
     * Recording number of tries in the current day when source is theme details
     */
    private static final String RATE_THEME_DETAIL_SHOW_TIMES_KEY = "rate_theme_detail_show_times";

    /**
     * handleSource compares these ignoring case, but isTrackedSource needs an exact match, so only
     * exact-case tags reach handleSource.
     */
    public static class RateSource {
        public static final String THEME_SOURCE = "rate_hide_kb_theme";
        public static final String EMOJI_SOURCE = "rate_select_emoji";
        public static final String FONT_SOURCE = "rate_hide_kb_font";
        public static final String THEME_DETAIL_SOURCE = "rate_hide_theme_detail";
    }

    /**
     * Set by showRateDialog and reset to null by the dismiss listener, so dismissDialog only acts
     * on a dialog that is still open.
     */
    private MaterialDialog dialog = null;
    /**
     * Stored by setSource for a later showRatePopup call; while it is null, isTrackedSource fails
     * and showRatePopup does nothing.
     */
    private String source = null;

    /**
     * Hides all the stars, then shows star i after i × 130 ms (0, 130, 260, 390 and 520 ms for
     * five). Each star fades in from alpha 0 and shrinks from 1.75× to normal size over 700 ms.
     */
    private static void animateStars(final ImageView[] stars) {
        for (ImageView star : stars) {
            star.setVisibility(View.INVISIBLE);
        }
        // With three values, the keyframes sit at fractions 0, 0.5 and 1. The change therefore
        // ends when the interpolated fraction reaches 0.5, about 495 ms in under the accelerate
        // curve t², and then holds.
        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f, 1.0f);
        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.75f, 1.0f, 1.0f);
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.75f, 1.0f, 1.0f);
        final AccelerateInterpolator interpolator = new AccelerateInterpolator();
        for (int i = 0; i < stars.length; ++i) {
            // The index is copied into a final local so the anonymous Runnable can capture it.
            final int currentStar = i;
            stars[i].postDelayed(new Runnable() {
                @Override
                public void run() {
                    stars[currentStar].setVisibility(View.VISIBLE);
                    final ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(stars[currentStar], alpha, scaleX, scaleY).setDuration(700);
                    animator.setInterpolator(interpolator);
                    animator.start();
                }
            }, i * 130);
        }
    }

    /**
     * Matches the code from AppInfoProvider exactly, in upper case, against five codes. equals is
     * called on it, so a null code would throw here.
     */
    private boolean isExcludedCountry() {
        String countryCode = AppInfoProvider.getCountryCode();
        return countryCode.equals("ID") || countryCode.equals("TR") || countryCode.equals("CO") || countryCode.equals("MX") || countryCode.equals("IN");
    }

    /**
     * Checks run in order; an unknown source stops before any preference is read.
     */
    public void tryShowRatePopup(Context context, String source) {
        if (isTrackedSource(source)
                && !isExcludedCountry()
                && !PreferenceUtils.getBoolean(IMEApplication.getInstance(), RATE_POPUP_KEY)) {
            // Once 10 showings are recorded, this call only sets the opt-out flag and shows
            // nothing; every later call then fails the opt-out check.
            if (PreferenceUtils.getInt(IMEApplication.getInstance(), RATE_SHOW_TIMES_KEY) >= 10) {
                PreferenceUtils.putBoolean(context, RATE_POPUP_KEY, true);
            } else {
                long lastShownTime = PreferenceUtils.getLong(IMEApplication.getInstance(), RATE_LAST_SHOW_TIME_KEY);
                // A never-stored time reads as 0 and passes, because the current time is far more
                // than a day after the epoch.
                if (isOneDayPassed(lastShownTime)) {
                    handleSource(context, source);
                }
            }
        }
    }

    /**
     * Pairs with showRatePopup: store the tag now and show later. clearSource turns the later call
     * into a no-op.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void clearSource() {
        source = null;
    }

    public void showRatePopup(Context context) {
        tryShowRatePopup(context, this.source);
    }

    /**
     * The field is cleared even when the dialog was already closed.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Tries are counted only when tryShowRatePopup lets the call through. After any showing, tries
     * within the next 24 hours are not counted at all. With the default hitNumber of 2, theme and
     * font show on tries 2, 4 and 6 of a week; emoji, with hitNumber 1, shows on tries 1, 3 and 5.
     */
    private void handleSource(Context context, String source) {
        String flag;
        String countLabel;
        String cons;
        int hitNumber = 2;
        if (RateSource.THEME_SOURCE.equalsIgnoreCase(source)) {
            flag = RATE_THEME_TRY_FIRST_WEEK_KEY;
            countLabel = RATE_THEME_TRY_TIME_KEY;
            cons = "rating_theme";
        } else if (RateSource.EMOJI_SOURCE.equalsIgnoreCase(source)) {
            flag = RATE_EMOJI_TRY_FIRST_WEEK_KEY;
            countLabel = RATE_EMOJI_TRY_TIME_KEY;
            hitNumber = 1;
            cons = "rating_emoji";
        } else if (RateSource.FONT_SOURCE.equalsIgnoreCase(source)) {
            flag = RATE_FONT_TRY_FIRST_WEEK_KEY;
            countLabel = RATE_FONT_TRY_TIME_KEY;
            cons = "rating_font";
        } else if (RateSource.THEME_DETAIL_SOURCE.equalsIgnoreCase(source)) {
            // Theme details use a one-day window instead of a week. The 3rd counted try shows the
            // dialog and the stored count restarts at 0.
            long firstTime = PreferenceUtils.getLong(IMEApplication.getInstance(), RATE_THEME_DETAIL_FIRST_DAY_KEY, 0L);
            if (firstTime == 0 || isOneDayPassed(firstTime)) {
                PreferenceUtils.putLong(IMEApplication.getInstance(), RATE_THEME_DETAIL_FIRST_DAY_KEY, System.currentTimeMillis());
                PreferenceUtils.putInt(IMEApplication.getInstance(), RATE_THEME_DETAIL_SHOW_TIMES_KEY, 0);
            }
            int times = PreferenceUtils.getInt(IMEApplication.getInstance(), RATE_THEME_DETAIL_SHOW_TIMES_KEY, 0) + 1;
            if (times == 3) {
                showRateDialog(context, "rating_theme_details", String.valueOf(times));
                times = 0;
            }
            PreferenceUtils.putInt(IMEApplication.getInstance(), RATE_THEME_DETAIL_SHOW_TIMES_KEY, times);

            return;
        } else {
            return;
        }
        // The window starts at the first counted try, not at a calendar week. When it expires, the
        // start moves to now and the count resets to 0 before this try is added, so this try
        // counts as 1.
        long firstTime = PreferenceUtils.getLong(IMEApplication.getInstance(), flag, 0L);
        if (firstTime == 0 || isOneWeekPassed(firstTime)) {
            PreferenceUtils.putLong(IMEApplication.getInstance(), flag, System.currentTimeMillis());
            PreferenceUtils.putInt(IMEApplication.getInstance(), countLabel, 0);
        }
        // Example: a stored theme count of 6 gives 7 here. That exceeds 2 + 4, so the method
        // returns before storing, the count stays 6, and every later try that week also computes
        // 7.
        int times = PreferenceUtils.getInt(IMEApplication.getInstance(), countLabel, 0) + 1;
        // Within a week the popup is shown on try hitNumber, hitNumber + 2 and hitNumber + 4; later tries are not counted
        if (times > hitNumber + 4) {
            return;
        }
        // The try number is passed to the dialog as the analytics "count" value.
        if (times == hitNumber || times == hitNumber + 2) {
            showRateDialog(context, cons, String.valueOf(times));
        } else if (times == hitNumber + 4) {
            showRateDialog(context, cons, String.valueOf(times));
        }
        PreferenceUtils.putInt(IMEApplication.getInstance(), countLabel, times);
    }

    /**
     * The positive button opens the store listing for this app's own package and sets the
     * permanent opt-out. The negative button only logs. Both share the cons and count extras. The
     * show time and the total count are recorded whatever the user then picks.
     */
    @SuppressLint("StringFormatMatches")
    private void showRateDialog(final Context context, final String cons, final String count) {
        final EventReporter.EventExtras extras = EventReporter.newExtras();
        extras.put("cons", cons);
        extras.put("count", count);

        // The custom layout's title, text and stars are filled in below, after build and before
        // show.
        dialog = new MaterialDialog.Builder(context).customView(R.layout.rate_popup_window, false)
                .positiveText(R.string.rate)
                .negativeText(R.string.later)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AppMarketLauncher.launch(context, context.getPackageName());
                        PreferenceUtils.putBoolean(context, RATE_POPUP_KEY, true);
                        AnalyticsLogger.logRealtimeEventWithExtras(context, "mark_popup", "go", "item" , extras);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        AnalyticsLogger.logRealtimeEventWithExtras(context, "mark_popup", "later", "item" , extras);
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clears the field whenever the dialog closes, so the manager never holds
                        // a closed dialog.
                        RatePopupManager.this.dialog = null;
                    }
                })
                .build();

        AnalyticsLogger.logRealtimeEventWithExtras(context, "mark_popup", "show", "page", extras);

        // If there is no custom view, the dialog shows with its buttons only, with no text or
        // stars set.
        final View view = dialog.getCustomView();
        if (view != null) {
            TextView contentView = (TextView) view.findViewById(R.id.wallpaper_pick_dialog_content);
            TextView titleView = (TextView) view.findViewById(R.id.wallpaper_pick_dialog_title);
            // The rate text takes the app name as its format argument; the method's SuppressLint
            // annotation silences lint's check on this call.
            contentView.setText(context.getString(R.string.rate_content, context.getString(R.string.english_ime_name)));
            titleView.setText(context.getString(R.string.rate_popup_title));
            view.findViewById(R.id.ll_rating_stars).setVisibility(View.VISIBLE);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RatePopupManager.animateStars(new ImageView[]{
                            (ImageView) view.findViewById(R.id.rate_star_1),
                            (ImageView) view.findViewById(R.id.rate_star_2),
                            (ImageView) view.findViewById(R.id.rate_star_3),
                            (ImageView) view.findViewById(R.id.rate_star_4),
                            (ImageView) view.findViewById(R.id.rate_star_5)
                    });
                }
            }, 500);
        }
        dialog.show();

        // The last show time drives the 24-hour check, and the running total drives the 10-show
        // cap, both in tryShowRatePopup.
        PreferenceUtils.putLong(IMEApplication.getInstance(), RATE_LAST_SHOW_TIME_KEY, System.currentTimeMillis());
        int total_showing_rate = PreferenceUtils.getInt(IMEApplication.getInstance(), RATE_SHOW_TIMES_KEY);
        PreferenceUtils.putInt(IMEApplication.getInstance(), RATE_SHOW_TIMES_KEY, total_showing_rate + 1);
    }

    private boolean isOneDayPassed(long timeToCheck) {
        // The products are int arithmetic: a day is 86,400,000 ms and a week (below) is
        // 604,800,000 ms, both within the int range.
        return System.currentTimeMillis() - timeToCheck > 24 * 60 * 60 * 1000;
    }

    private boolean isOneWeekPassed(long timeToCheck) {
        return System.currentTimeMillis() - timeToCheck > 7 * 24 * 60 * 60 * 1000;
    }

    /**
     * Only the theme, font, emoji and theme details tags pass, and only with exact case. Null or empty gives
     * false.
     */
    private boolean isTrackedSource(String source) {
        boolean result;
        if (!TextUtils.isEmpty(source)) {
            if (source.equals(RateSource.THEME_SOURCE))
                result = true;
            else if (source.equals(RateSource.FONT_SOURCE))
                result = true;
            else if (source.equals(RateSource.THEME_DETAIL_SOURCE))
                result = true;
            else result = source.equals(RateSource.EMOJI_SOURCE);
        } else {
            result = false;
        }
        return result;
    }
}
