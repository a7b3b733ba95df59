/*
 * Builds a floating guide view whose layout, texts, top background, optional native ad and button
 * actions all follow from one integer type code given at construction. The constructor stores the
 * context and type, derives the type name used for tracking and intent extras, inflates a layout
 * into this FrameLayout, fills the child views, and only then attaches listeners, because both
 * later steps look up views that inflation created. The finish-cleaning and boost-complete types
 * get their own layout, a random cleaned count and a cached native ad. Every button handler
 * reports to CWGuideWindowManager, has it destroy the window, may start an activity, and logs a
 * CWTracker event.
 */
package com.obtetix.lib.cw.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.obtetix.lib.cw.CWApp;
import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.R;
import com.obtetix.lib.cw.ads.CWAdController;
import com.obtetix.lib.cw.ativities.CWBatteryOptimizeActivity;
import com.obtetix.lib.cw.ativities.CWSettingsActivity;
import com.obtetix.lib.cw.constant.CWAdConstants;
import com.obtetix.lib.cw.manager.CWAdManager;
import com.obtetix.lib.cw.manager.CWGuideWindowManager;
import com.obtetix.lib.cw.tracker.CWTracker;
import com.obtetix.lib.memory.AllocateMem;

import java.util.Random;

public class CWGuideWindow extends FrameLayout {

    /**
     * Type codes 0 to 15. Each one selects the layout, the content and button text, the top
     * background and, for codes 8, 10 and 11, an ad unit. Any other value falls through to default
     * branches and gets the name "UNKNOW".
     */
    public static final int TYPE_COOLER = 0;
    public static final int TYPE_BOOSTER = 1;
    public static final int TYPE_CLEANER = 2;
    public static final int TYPE_INSTALL = 3;
    public static final int TYPE_BATTERY_LOW = 4;
    public static final int TYPE_BATTER_FULL = 5;
    public static final int TYPE_POWER_DISCONNECTED  = 6;
    public static final int TYPE_INSUFFICIENT_MEMORY_CAPACITY = 7;
    public static final int TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING = 8;
    public static final int TYPE_UNINSTALL_APP = 9;
    public static final int TYPE_UNINSTALL_APP_FINISH_CLEANING = 10;
    public static final int TYPE_BOOST_COMPLETE = 11;
    public static final int TYPE_UNINSTALL_APP_LAUNCHER_STYLE = 12;
    public static final int TYPE_UNCHARGED_LAUNCHER_STYLE = 13;
    public static final int TYPE_BATTERY_LOW_LAUNCHER_STYLE  = 14;
    public static final int TYPE_CLEAN_LAUNCHER_STYLE = 15;


    @NonNull
    private Context mContext;

    /**
     * Fixed for the life of the view. Every handler reads it to pick the tracker source and to
     * tell the manager which window to destroy.
     */
    private final int mType;

    @Nullable
    private TextView mContentTV;

    @Nullable
    private TextView mTitleTV;

    @Nullable
    private CWFlashButton mTryBtn;

    /**
     * Computed once from mType in the constructor. It is sent as the tracker label on every click
     * and as the "extra_source_from" extra in gotoResult.
     */
    @NonNull
    private String mTypeName;

    /**
     * Uses TYPE_CLEANER, which gets the general layout, no top background, no content text and the
     * "optimize" button label.
     */
    public CWGuideWindow(Context context) {
        this(context, TYPE_CLEANER);
    }

    /**
     * The order matters. mContext must be set before initViews, whose text helpers read it.
     * inflate must run before initViews and initListeners, which find views by id. initViews must
     * run before initListeners, because it assigns mTryBtn, which initListeners checks.
     */
    public CWGuideWindow(@NonNull Context context, int type) {
        super(context);
        mContext = context;
        mType = type;
        mTypeName = getTypeNameByType(mType);

        inflate(context);
        initViews(type);
        initListeners();
    }

    /**
     * Each of these five static predicates compares a type against one constant. inflate,
     * initViews and other callers use them to group types.
     */
    public static final boolean isInsufficientMemAdType(int type) {
        return type == TYPE_INSUFFICIENT_MEMORY_CAPACITY;
    }

    public static final boolean isInsufficientMemAdTypeFinishCleaning(int type) {
        return type == TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING;
    }

    public static final boolean isUninstallAppAdType(int type) {
        return type == TYPE_UNINSTALL_APP;
    }

    public static final boolean isUninstallAppAdTypeFinishCleaning(int type) {
        return type == TYPE_UNINSTALL_APP_FINISH_CLEANING;
    }

    public static final boolean isBoostCompleteType(int type) {
        return type == TYPE_BOOST_COMPLETE;
    }

    /**
     * Types 8, 10 and 11 share the completion layout, in one of two variants chosen by the
     * configured boost-complete style. Every other type uses the general guide layout. Each
     * inflation attaches the layout to this view.
     */
    private void inflate(@NonNull Context context) {
        if (isInsufficientMemAdTypeFinishCleaning(mType) || isUninstallAppAdTypeFinishCleaning(mType) || isBoostCompleteType(mType)) {
            // 完成清理类窗口的布局, 按配置的样式选择
            if (CWConfig.getCWGuideWindowBoostCompleteStyle() == CWConfig.CWGuideWindowBoostCompleteStyle.NORMAL) {
                LayoutInflater.from(context).inflate(R.layout.cw_layout_guide_insufficient_mem_finish_cleaning_window, this);
            } else if (CWConfig.getCWGuideWindowBoostCompleteStyle() == CWConfig.CWGuideWindowBoostCompleteStyle.THUMB_UP) {
                LayoutInflater.from(context).inflate(R.layout.cw_layout_guide_insufficient_mem_finish_cleaning_window_thumb_up, this);
            }
        } else {
            // 通用引导窗口布局
            LayoutInflater.from(context).inflate(R.layout.cw_layout_guide_window, this);
        }
    }

    @NonNull
    public String getTypeName() {
        return mTypeName;
    }

    /**
     * Views are looked up with null checks where a layout may lack them, so the same code serves
     * both the general and the completion layouts. adUnitOrdinal stays -1 unless the type is 8, 10
     * or 11, which switches on the cleaned-count text and the ad slot.
     */
    private void initViews(int type) {
        int adUnitOrdinal = -1;
        ViewGroup topContainer = findViewById(R.id.topContainer);
        ViewGroup adContainer = findViewById(R.id.ad_container);

        ImageView topContainerIcon = findViewById(R.id.topContainerIcIcon);

        // A result of -1 means no background. The check below applies only positive ids.
        int resId = getTopContainerBgResId(type);

        Spannable contentTvtext = getContentTvText(type);

        String trybtnText = getTryBtnText(type);


        // Only a positive icon resource id from CWConfig is applied. Otherwise the icon keeps
        // whatever the layout sets.
        if (topContainerIcon != null && CWConfig.getAppIconRes() > 0) {
            topContainerIcon.setBackgroundResource(CWConfig.getAppIconRes());
        }
        mTitleTV = findViewById(R.id.titleTV);
        mContentTV = findViewById(R.id.contentTV);
        mTryBtn = findViewById(R.id.tryBtn);

        // set top container bg if not null
        if (resId > 0 && topContainer != null)
            topContainer.setBackgroundResource(resId);
        // getContentTvText returns null for types without a message, for example the cooler, the
        // cleaner and the finish-cleaning types. In that case the layout's own text is left
        // unchanged.
        if (contentTvtext != null && mContentTV != null)
            mContentTV.setText(contentTvtext);
        // The title is the configured product name for every type.
        if (mTitleTV != null)
            mTitleTV.setText(CWConfig.getProductName());
        if (mTryBtn != null) {
            mTryBtn.setText(trybtnText);
            // repeat the flash animation indefinitely
            mTryBtn.setRepeatCount(-1);
            mTryBtn.startAnimation();
        }

        View gotoSettingIV = topContainer.findViewById(R.id.gotoSettingIV);
        if (gotoSettingIV != null) {
            // The settings icon is hidden only for the boost-complete type. The finish-cleaning
            // types still show it.
            gotoSettingIV.setVisibility(isBoostCompleteType(mType) ? GONE : VISIBLE);
        }

        if (isInsufficientMemAdTypeFinishCleaning(mType)) {
            adUnitOrdinal = CWAdConstants.AdUnit.Insufficient_Memory_Finish_Cleaning.ordinal();
        }
        else if (isUninstallAppAdTypeFinishCleaning(mType)) {
            adUnitOrdinal = CWAdConstants.AdUnit.Uninstall_app_Finish_Cleaning.ordinal();
        } else if (isBoostCompleteType(mType)) {
            adUnitOrdinal = CWAdConstants.AdUnit.Boost_Complete.ordinal();
        }
        // Reached only for types 8, 10 and 11.
        if (adUnitOrdinal >= 0) {
            TextView numCleanedTv = findViewById(R.id.num_cleaned_tv);
            if (numCleanedTv != null) {
                // nextInt(50) yields 0 to 49 and is raised to at least 10, so the shown count is
                // in 10..49. For example, a draw of 3 shows 10 and a draw of 27 shows 27.
                Random random = new Random(System.currentTimeMillis());
                int randomNum = random.nextInt(50);
                if (randomNum < 10) {
                    randomNum = 10;
                }
                if (CWConfig.getCWGuideWindowBoostCompleteStyle() == CWConfig.CWGuideWindowBoostCompleteStyle.NORMAL) {
                    // In the NORMAL style the number is formatted inside getString, so the outer
                    // String.format gets no arguments. In the THUMB_UP style the prefix string is
                    // formatted by String.format with the number.
                    numCleanedTv.setText(String.format(numCleanedTv.getContext().getString(R.string.cw_num_mem_cleaned, randomNum)));
                } else if (CWConfig.getCWGuideWindowBoostCompleteStyle() == CWConfig.CWGuideWindowBoostCompleteStyle.THUMB_UP) {
                    numCleanedTv.setText(String.format(numCleanedTv.getContext().getString(R.string.cw_num_mem_thumb_up_prefix), randomNum));
                }
            }
            // A null ad leaves adContainer as the layout built it. A non-null wrapped view
            // replaces every child already in the container.
            NativeAd ad = CWAdManager.getInstance().consumeCachedNativeAd(adUnitOrdinal);
            if (null != ad) {
                View adView = CWAdController.getInstance().wrapInsufficientMemFinishCleaningAdView(CWApp.getContext(), ad);
                if (adView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        }
    }

    /**
     * These strings are used as tracker labels and as an intent extra. Changing one changes the
     * reported event names for that type. Unlisted codes map to "UNKNOW".
     */
    @NonNull
    private static String getTypeNameByType(int type) {
        switch (type) {
            case TYPE_BATTERY_LOW_LAUNCHER_STYLE:
                return "type_battery_low_app_launcher_style";
            case TYPE_UNCHARGED_LAUNCHER_STYLE:
                return "type_uncharged_launcher_style";
            case TYPE_BOOSTER:
                return "type_booster";
            case TYPE_COOLER:
                return "type_cooler";
            case TYPE_CLEANER:
                return "type_cleaner";
            case TYPE_INSTALL:
                return "type_install";
            case TYPE_BATTERY_LOW:
                return "type_battert_low";
            case TYPE_BATTER_FULL:
                return "type_battert_full";
            case TYPE_POWER_DISCONNECTED:
                return "type_usb_disconnected";
            case TYPE_INSUFFICIENT_MEMORY_CAPACITY:
                return "type_insufficient_memory_capacity";
            case TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING:
                return "type_insufficient_memory_capacity_finish_cleaning";
            case TYPE_UNINSTALL_APP:
                return "type_uninstall_app";
            case TYPE_UNINSTALL_APP_LAUNCHER_STYLE:
                return "type_uninstall_app_launcher_style";
            case TYPE_CLEAN_LAUNCHER_STYLE:
                return "type_clean_app_launcher_style";
            case TYPE_BOOST_COMPLETE:
                return "type_boost_complete";
            case TYPE_UNINSTALL_APP_FINISH_CLEANING:
                return "type_uninstall_app_finish_cleaning";
            default:
                return "UNKNOW";
        }
    }

    /**
     * All click paths run in the same order: notify the manager of the click with this type and
     * view, destroy the window, optionally start an activity, then log the event. Types 8 and 10
     * report the source "insufficient_mem_window", and every other type, including 11, reports
     * "battery_window".
     */
    private void initListeners() {
        findViewById(R.id.closeIV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String source = "battery_window";
                if (CWGuideWindow.this.mType == TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING || CWGuideWindow.this.mType == TYPE_UNINSTALL_APP_FINISH_CLEANING) {
                    source = "insufficient_mem_window";
                    // Only closing a type 8 or 10 window posts AllocateMem.pressurizedMem to the
                    // worker handler, so the call runs off the click path.
                    CWApp.getWorkerHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            AllocateMem.getInstance().pressurizedMem(CWApp.getContext());
                        }
                    });
                }
                CWGuideWindowManager.getInstance().notifyCWGuideWindowButtonClick(mType, view);
                CWGuideWindowManager.getInstance().destoryView(mContext, mType);
                CWTracker.onEventRealTime(mContext, source, getTypeName(), "close", null);
            }
        });

        // This container and closeIV both get the same close behaviour, so a tap on either area
        // gives the same result.
        View closeIvContainer = findViewById(R.id.closeIV_container);
        if (closeIvContainer != null) {
            closeIvContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String source = "battery_window";
                    if (mType == TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING || mType == TYPE_UNINSTALL_APP_FINISH_CLEANING) {
                        source = "insufficient_mem_window";
                        CWApp.getWorkerHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                AllocateMem.getInstance().pressurizedMem(CWApp.getContext());
                            }
                        });
                    }

                    CWGuideWindowManager.getInstance().notifyCWGuideWindowButtonClick(mType, view);
                    CWGuideWindowManager.getInstance().destoryView(mContext, mType);
                    CWTracker.onEventRealTime(mContext, source, getTypeName(), "close", null);
                }
            });
        }

        // This container and the settings icon below get the same settings behaviour. Each is
        // wired only if the inflated layout contains it.
        View gotoSettingIvContainer = findViewById(R.id.gotoSettingIV_container);
        if (gotoSettingIvContainer != null) {
            gotoSettingIvContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String source = "battery_window";
                    if (mType == TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING || mType == TYPE_UNINSTALL_APP_FINISH_CLEANING) {
                        source = "insufficient_mem_window";
                    }

                    CWGuideWindowManager.getInstance().notifyCWGuideWindowButtonClick(mType, view);
                    CWGuideWindowManager.getInstance().destoryView(mContext, mType);
                    // gotoSettings runs only when CWConfig enables the default flow. Otherwise the
                    // manager notification above is the only reaction apart from tracking.
                    if (CWConfig.getCWGuideWindowUseDefaultFlow()) {
                        gotoSettings();
                    }
                    CWTracker.onEventRealTime(mContext, source, getTypeName(), "setting", null);
                }
            });
        }

        View gotoSettingIV = findViewById(R.id.gotoSettingIV);
        if (gotoSettingIV != null) {
            gotoSettingIV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String source = "battery_window";
                    if (mType == TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING || mType == TYPE_UNINSTALL_APP_FINISH_CLEANING) {
                        source = "insufficient_mem_window";
                    }

                    CWGuideWindowManager.getInstance().notifyCWGuideWindowButtonClick(mType, view);
                    CWGuideWindowManager.getInstance().destoryView(mContext, mType);
                    if (CWConfig.getCWGuideWindowUseDefaultFlow()) {
                        gotoSettings();
                    }
                    CWTracker.onEventRealTime(mContext, source, getTypeName(), "setting", null);
                }
            });
        }

        // The try button starts the optimize result screen instead of settings, and it logs
        // "optimize".
        if (mTryBtn != null) {
            mTryBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String source = "battery_window";
                    if (mType == TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING || mType == TYPE_UNINSTALL_APP_FINISH_CLEANING) {
                        source = "insufficient_mem_window";
                    }

                    CWGuideWindowManager.getInstance().notifyCWGuideWindowButtonClick(mType, v);
                    CWGuideWindowManager.getInstance().destoryView(mContext, mType);
                    if (CWConfig.getCWGuideWindowUseDefaultFlow()) {
                        gotoResult();
                    }
                    CWTracker.onEventRealTime(mContext, source, getTypeName(), "optimize", null);
                }
            });
        }
    }


    /**
     * Returns null for any type without a case. Types 7 and 15 share one HTML message, and types 9
     * and 12 share another.
     */
    @Nullable
    private Spannable getContentTvText(int type) {
        Spannable tv = null;
        switch (type) {
            case TYPE_BATTERY_LOW:
                tv = new SpannableString(mContext.getString(R.string.battery_low));
                break;
            case TYPE_BATTER_FULL:
                tv = new SpannableString(mContext.getString(R.string.battery_full));
                break;
            case TYPE_POWER_DISCONNECTED:
                tv = new SpannableString(mContext.getString(R.string.power_disconnected));
                break;
            case TYPE_INSUFFICIENT_MEMORY_CAPACITY:
            case TYPE_CLEAN_LAUNCHER_STYLE:
                tv = new SpannableString(Html.fromHtml(mContext.getString(R.string.insufficient_memory)));
                break;
            case TYPE_UNINSTALL_APP:
            case TYPE_UNINSTALL_APP_LAUNCHER_STYLE:
                // nextInt(128) gives 0 to 127, raised to a minimum of 10, so the count shown in
                // the uninstall message is in 10..127. For example, a draw of 5 becomes 10.
                Random random = new Random(System.currentTimeMillis());
                int randomNum = random.nextInt(128);
                if (randomNum < 10) {
                    randomNum = 10;
                }
                tv = new SpannableString(Html.fromHtml(mContext.getString(R.string.uninstall_app_msg_postfix, randomNum)));
                break;
            case TYPE_UNCHARGED_LAUNCHER_STYLE:
                tv = new SpannableString(mContext.getString(R.string.cw_uncharged_launcher_style_msg));
                break;
            case TYPE_BATTERY_LOW_LAUNCHER_STYLE:
                tv = new SpannableString(mContext.getString(R.string.cw_battery_low_launcher_style_msg));
                break;
        }
        return tv;
    }

    /**
     * Types 7, 15, 12 and 9 get "clean now". Every other code, unknown ones included, gets
     * "optimize", so the result is never empty.
     */
    @NonNull
    private String getTryBtnText(int type) {
        String tryBtnText = "";
        switch (type) {
            case TYPE_INSUFFICIENT_MEMORY_CAPACITY:
            case TYPE_CLEAN_LAUNCHER_STYLE:
                tryBtnText = mContext.getString(R.string.clean_now);
                break;
            case TYPE_UNINSTALL_APP_LAUNCHER_STYLE:
                tryBtnText = mContext.getString(R.string.clean_now);
                break;
            case TYPE_UNINSTALL_APP:
                tryBtnText = mContext.getString(R.string.clean_now);
                break;
            default:
                tryBtnText = mContext.getString(R.string.optimize);
                break;
        }
        return tryBtnText;
    }

    /**
     * A result of -1 tells initViews to keep the layout's background. Type 11 depends on the
     * configured style, and a style other than NORMAL or THUMB_UP also gives -1.
     */
    @DrawableRes
    private int getTopContainerBgResId(int type) {
        int resId;
        switch (type) {
            case TYPE_BOOSTER:
                resId = -1;
                break;
            case TYPE_BATTERY_LOW:
            case TYPE_BATTERY_LOW_LAUNCHER_STYLE:
                resId = R.drawable.cw_battery_low;
                break;
            case TYPE_UNCHARGED_LAUNCHER_STYLE:
            case TYPE_BATTER_FULL:
                resId = R.drawable.cw_battery_full;
                break;
            case TYPE_COOLER:
                resId = -1;
                break;
            case TYPE_CLEANER:
                resId = -1;
                break;
            case TYPE_INSTALL:
                resId = -1;
                break;
            case TYPE_POWER_DISCONNECTED:
                resId = R.drawable.cw_battery_full;
                break;
            case TYPE_INSUFFICIENT_MEMORY_CAPACITY:
            case TYPE_CLEAN_LAUNCHER_STYLE:
                resId = R.drawable.cw_insufficient_memory;
                break;
            case TYPE_INSUFFICIENT_MEMORY_CAPACITY_FINISH_CLEANING:
            case TYPE_UNINSTALL_APP_FINISH_CLEANING:
                resId = R.drawable.cw_top_corner_green;
                break;
            case TYPE_UNINSTALL_APP:
            case TYPE_UNINSTALL_APP_LAUNCHER_STYLE:
                resId = R.drawable.cw_uninstall_app;
                break;
            case TYPE_BOOST_COMPLETE:
                if (CWConfig.getCWGuideWindowBoostCompleteStyle() == CWConfig.CWGuideWindowBoostCompleteStyle.NORMAL) {
                    resId = R.drawable.cw_top_corner_green;
                } else if (CWConfig.getCWGuideWindowBoostCompleteStyle() == CWConfig.CWGuideWindowBoostCompleteStyle.THUMB_UP) {
                    resId = R.drawable.ic_thumb_up;
                } else {
                    resId = -1;
                }
                break;
            default:
                resId = -1;
                break;
        }
        return resId;
    }

    /**
     * Opens the activity class from CWConfig if one is set, otherwise CWSettingsActivity.
     */
    private void gotoSettings() {
        Intent intent;
        if (CWConfig.getCustomSettingActivity() != null) {
            intent = new Intent(mContext, CWConfig.getCustomSettingActivity());
        } else {
            intent = new Intent(mContext, CWSettingsActivity.class);
        }
        // NEW_TASK lets the activity start from a non-Activity context such as the one this view
        // may hold. CLEAR_TOP brings back an existing instance above which others are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // An IllegalArgumentException is printed and swallowed. By this point the window has
        // already been destroyed, so the tap ends with no screen shown.
        try {
            mContext.startActivity(intent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the type name and the raw type code so that CWBatteryOptimizeActivity can tell which
     * window started it.
     */
    private void gotoResult() {
        Intent intent = new Intent(mContext, CWBatteryOptimizeActivity.class);
        intent.putExtra("extra_source_from", getTypeName());
        intent.putExtra("extra_source_type", mType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Failures are handled the same way as in gotoSettings: the exception is printed and
        // nothing else happens.
        try {
            mContext.startActivity(intent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
