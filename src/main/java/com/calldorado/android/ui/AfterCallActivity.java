/*
 * Builds and runs the screen shown after a call ends. onCreate reads the search result and call
 * time from the launching intent's extras. It then builds the whole view tree in code: an optional
 * banner, a themed status header, the results view, optional feedback and rating views, an
 * optional background image and a bottom ad strip. Finally it records an impression event and
 * starts ad loading. The inherited missedCall, incoming, business and inContacts flags choose the
 * header text and fill every event written here. A review writes a second event of source REVIEW,
 * and an OK result for request 888 overlays a footer window that onDetachedFromWindow stops and
 * removes.
 */
package com.calldorado.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import core.AdRules;
import core.ConfigManager;
import core.FirstTimeDialog;
import core.ResourceLoader;
import core.StringTable;
import core.ResultsView;
import core.LayoutStyler;
import core.Logger;

import com.calldorado.android.ad.banners.AdViewContainer;
import com.calldorado.android.ad.listener.AdListener;
import com.calldorado.android.data.events.EventDatabase;
import com.calldorado.android.data.events.EventSource;
import com.calldorado.android.data.events.EventType;
import com.calldorado.android.data.events.ImpressionEvent;
import com.calldorado.android.ThemeManager;
import com.calldorado.android.ui.views.AdvertisementView;
import com.calldorado.android.ui.views.FeedbackView;
import com.calldorado.android.ui.views.RatingView;
import com.calldorado.android.ui.views.Review;
import com.calldorado.android.ui.views.ReviewData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AfterCallActivity extends AdActivity implements AdListener, Review {

    /**
     * Log tag passed to every Logger call in this class.
     */
    static final String TAG6 = AfterCallActivity.class.getSimpleName();
    /**
     * Obtained only in onActivityResult, at the moment footerView is created, so it is non-null
     * whenever footerView is; onDetachedFromWindow relies on that pairing.
     */
    protected WindowManager windowManager;
    /**
     * Overlay window view that stays null until request 888 returns RESULT_OK;
     * onDetachedFromWindow checks for null before touching it.
     */
    protected com.calldorado.android.ui.views.FooterView footerView;
    /**
     * Formatted text of the first address, set in onCreate only when the search result has an
     * address.
     */
    String formattedAddress;
    /**
     * Item picked from searchData by SearchResults.getItem and possibly null; onCreate checks for
     * null before each use.
     */
    com.calldorado.model.CallResult searchResult;
    /**
     * Coordinates of the first address; each keeps 0 when the address lacks it or its string fails
     * to parse.
     */
    double latitude = 0, longitude = 0;
    /**
     * Same object as this, assigned in onCreate and later used as the context for AdRules.
     */
    Activity activity;
    private ConfigManager settings;
    /**
     * The "search" extra, passed whole to ResultsView and to ConfigManager.callItem on a Call or
     * Enter key.
     */
    com.calldorado.model.SearchResults searchData = null;
    /**
     * Display time of the call: the "time" extra or, for a missed call without it, an HH:mm
     * fallback built in onCreate.
     */
    private String callTime;
    /**
     * Created in onCreate; onActivityResult toggles its content visibility, so it must already
     * exist when a result arrives.
     */
    private ResultsView resultsView;
    private boolean addressAvailable = true;
    private boolean isSearch;
    /**
     * The active activity instance.
     */
    private AfterCallActivity activeInstance;

    @Override
    public final void onReviewSubmitted(ReviewData review) {
        // Writes an event of the same shape as the impression in onCreate, but with source REVIEW
        // and the review's rating and comment appended; the phone is the first phone's number, or
        // null when the phone list is null or empty.
        Logger.info(TAG6, "Inserting review event to DB...!");
        // DATE_FORMAT is a shared static formatter, so its zone is set to UTC right before
        // formatting to make the stored time UTC whatever the device zone.
        ImpressionEvent.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String time = ImpressionEvent.DATE_FORMAT.format(Calendar.getInstance().getTime());
        // The event type is MISSED when missedCall is set, otherwise COMPLETED; the three other
        // flags are copied as they are.
        EventDatabase.getInstance(getApplicationContext())
                .insert(new ImpressionEvent(
                        missedCall == true ? EventType.MISSED : EventType.COMPLETED,
                        business,
                        incoming,
                        inContacts,
                        EventSource.REVIEW,
                        time,
                        this.searchResult.getName(),
                        this.searchResult.getPhones() != null && this.searchResult.getPhones().size() > 0
                                ? this.searchResult.getPhones().get(0).getNumber() : null,
                        review.getRating(),
                        review.getComment()
                ));

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d("TESTING", "requestCode = " + requestCode);
        // Only request code 888 is handled; any other request code falls through with no effect.
        if (requestCode == 888) {
            Log.d("TESTING", "resultCode = " + resultCode);
            // RESULT_OK attaches the footer and hides the results content; any other result code
            // shows the content again.
            if (resultCode == RESULT_OK) {

                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                footerView = new com.calldorado.android.ui.views.FooterView(getApplicationContext(),
                        StringTable.getInstance().footerMessage);
                // Full width and wrapped height, attached-dialog window type, neither focusable
                // nor touchable so touches pass through to the activity below, translucent pixel
                // format.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                // Pins the overlay to the bottom edge of the screen.
                params.gravity = Gravity.BOTTOM;

                windowManager.addView(footerView, params);

                // Hides the results content while the footer overlay is attached.
                resultsView.setContentVisibility(View.INVISIBLE);

            } else {

                resultsView.setContentVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = AfterCallActivity.this;
        // The first-time dialog appears whenever the preference flag is missing or false; this
        // method only reads the flag and never sets it.
        SharedPreferences spref = getSharedPreferences("calldorado", MODE_PRIVATE);
        boolean firstTime = spref.getBoolean("first_time_dialog_shown", false);
        if (!firstTime) {
            new FirstTimeDialog(AfterCallActivity.this).show();

        }
        Logger.debug(TAG6, "AfterCall on create");
        settings = ConfigManager.getInstance(getApplicationContext());

        // The launching intent must carry extras, because the loop below dereferences the bundle
        // directly.
        Bundle bundle = getIntent().getExtras();

        // Logs every extra for debugging; SearchResults values are logged through their toString.
        for (String key : bundle.keySet()) {
            Object adInstance = bundle.get(key);
            if (adInstance instanceof com.calldorado.model.SearchResults) {
                Logger.debug(TAG6, "BUNDLE_KEY:" + key + ",VALUE:" + ((com.calldorado.model.SearchResults) adInstance)
                        .toString());
            } else {
                Logger.debug(TAG6, "BUNDLE_KEY:" + key + ",VALUE:" + adInstance);
            }
        }

        callTime = bundle.getString("time");
        // Fallback for a missed call launched without a time extra: the stored call time is
        // formatted as hours and minutes, for example 14:05 for five past two in the afternoon.
        if (missedCall == true && callTime == null) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            callTime = sdf.format(settings.getCallInfo().getCallTime());
        }

        Logger.debug(TAG6, "callTime:" + callTime);
        Logger.debug(TAG6, "missedCall:" + missedCall);

        // Cast straight from the bundle, so it is null when there is no "search" extra.
        searchData = (com.calldorado.model.SearchResults) bundle.get("search");

        if (bundle.getBoolean("isSearch", false)) {
            isSearch = bundle.getBoolean("isSearch");
        }


        searchResult = com.calldorado.model.SearchResults.getItem(searchData);

        Logger.debug(TAG6, "search:" + searchData);
        Logger.debug(TAG6, "item:" + searchResult);

        // Ads are initialised before any layout is built, and loading starts only at the end of
        // onCreate.
        initAds();

        // One params object is shared by the outer frame and the root vertical layout, and both
        // fill the parent.
        final LayoutParams frljLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(frljLayoutParams);

        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(frljLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        // Create header banner
        if (settings.getSettings().isHeaderEnabled()) {
            // Banner height is the configured height in dp converted to pixels and rounded up: 50
            // dp is 100 px at density 2.0 and 75 px at density 1.5.
            final AdvertisementView bannerView = new AdvertisementView(this, this);
            bannerView.setFocusableInTouchMode(true);
            bannerView.setContentDescription("Header");
            linearLayout.addView(bannerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) Math
                    .ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerView.getConfig().getHeight(),
                            getResources().getDisplayMetrics()))));
        }


        final android.widget.FrameLayout.LayoutParams frLayoutParams =
                new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        // Inner column holding the header, results, feedback and rating views; it becomes the
        // scroll view's only child.
        final LinearLayout lLayout = new LinearLayout(this);
        lLayout.setLayoutParams(frLayoutParams);
        lLayout.setContentDescription("MainRatingsActivity");
        lLayout.setOrientation(LinearLayout.VERTICAL);
        lLayout.setFocusableInTouchMode(true);

        // Create header
        final LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setBackgroundColor(ThemeManager.getInstance(this)
                .getHeaderBackgroundColor());
        headerLayout.setContentDescription("Header Layout");
        final TextView headerText = new TextView(this);

        headerText.setContentDescription("HeaderText");
        headerText.setBackgroundColor(ThemeManager.getInstance(this).getHeaderBackgroundColor());
        headerText.setTextSize(ThemeManager.getInstance(this).getHeaderTextSize());
        headerText.setTextColor(ThemeManager.getInstance(this)
                .getHeaderTextColor());
        headerText.setTypeface(Typeface.DEFAULT, ThemeManager.getInstance(this)
                .isHeaderTextBold() ? Typeface.BOLD : Typeface.NORMAL);

        // For missed calls, "##1" in the missed-call header is replaced by callTime, so "Missed at
        // ##1" with 14:05 gives "Missed at 14:05"; other calls get an empty string.
        String callTimeTemp = "";
        if (missedCall == true) {

            callTimeTemp = StringTable.getInstance().missedCallHeader.replace("##1", callTime);
        }

        Logger.debug(TAG6, callTimeTemp);

        // Completed calls in either direction show the contact header when inContacts is set,
        // otherwise the generic completed header. Incoming missed calls show callTimeTemp.
        // Outgoing missed calls that are not business calls show the outgoing-missed header.
        // Outgoing missed business calls only log a warning and set no text. For missed calls, the
        // business and inContacts branches yield the same text.
        if (incoming == true) {
            if (missedCall == true) {
                if (business == true) {
                    if (inContacts) {
                        headerText.setText(callTimeTemp);
                    } else {
                        headerText.setText(callTimeTemp);
                    }
                } else {
                    if (inContacts) {
                        headerText.setText(callTimeTemp);
                    } else {
                        headerText.setText(callTimeTemp);
                    }
                }
            } else {
                if (business == true) {

                    if (inContacts) {
                        headerText.setText(StringTable.getInstance().completedContactCallHeader);
                    } else {
                        headerText.setText(StringTable.getInstance().completedCallHeader);
                    }
                } else {

                    if (inContacts) {
                        headerText.setText(StringTable.getInstance().completedContactCallHeader);
                    } else {
                        headerText.setText(StringTable.getInstance().completedCallHeader);
                    }
                }
            }
        } else {

            if (missedCall == true) {

                if (business == true) {
                    Logger.warn(TAG6,
                            "An outgoing missed business call arrived in the AfterCall instead of Results activity !!!");
                    if (inContacts) {

                    } else {

                    }
                } else {

                    if (inContacts) {
                        headerText.setText(StringTable.getInstance().outgoingMissedCallHeader);
                    } else {
                        headerText.setText(StringTable.getInstance().outgoingMissedCallHeader);
                    }
                }

            } else {

                if (business == true) {

                    if (inContacts) {
                        headerText.setText(StringTable.getInstance().completedContactCallHeader);
                    } else {
                        headerText.setText(StringTable.getInstance().completedCallHeader);
                    }
                } else {

                    if (inContacts) {
                        headerText.setText(StringTable.getInstance().completedContactCallHeader);
                    } else {
                        headerText.setText(StringTable.getInstance().completedCallHeader);
                    }
                }
            }
        }

        headerText.setGravity(Gravity.CENTER_VERTICAL);
        // Left padding of 10 dp and a row height of 25 dp, both rounded up; at density 3.0 that is
        // 30 px and 75 px.
        headerText.setPadding((int) Math
                .ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                        getResources().getDisplayMetrics())), 0, 0, 0);
        headerLayout.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f,
                        getResources().getDisplayMetrics()))));
        lLayout.addView(headerLayout);




        // End header

        resultsView = new ResultsView(this, searchData);

        Logger.debug(TAG6,
                "isIncoming:" + incoming);


        Logger.debug(TAG6,
                "isInContacts:" + inContacts);
        // Both flags are passed inverted: true means an outgoing call and a number not in
        // contacts.
        resultsView.setFlags(!incoming, !inContacts);
        resultsView.setItem(searchResult);
        // Add ResultView
        lLayout.addView(resultsView.contentView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


        boolean hasAddress;
        // Only the first address is used. The coordinates are parsed only when both strings are
        // non-null, and a parse failure is logged without aborting. If the latitude parses but the
        // longitude does not, latitude is updated while longitude stays 0.
        if (searchResult != null && searchResult.hasAddress()) {

            Logger.debug(TAG6,
                    "Raw address : "
                            + searchResult.getAddresses().get(0));
            try {
                if (!(searchResult.getAddresses()
                        .get(0).getLatitude() == null) && !(searchResult.getAddresses()
                        .get(0).getLongitude() == null)) {
                    latitude = Double.valueOf(searchResult.getAddresses()
                            .get(0).getLatitude());
                    longitude = Double.valueOf(searchResult.getAddresses()
                            .get(0).getLongitude());
                }
            } catch (NumberFormatException e) {
                Logger.error(TAG6, "LatLng exception", e);
            }
            // Address
            formattedAddress = searchResult.getAddresses().get(0).getFormattedAddress();
            Logger.debug(TAG6, "Formatted address : " + formattedAddress);
            // hasAddress is passed to FeedbackView below.
            hasAddress = true;
        } else {
            hasAddress = false;

        }


        // The end-call button is hidden only when AdRules reports a nonzero status for the first
        // phone number; with no result or no phone it stays shown.
        boolean showEndcallButton = true;
        if (settings.getSettings().isFeedbackEnabled()) {
            final AdRules adRules = AdRules.getInstance(activity);
            if (searchResult != null && searchResult.hasPhone() && adRules.getNumberStatus(
                    searchResult.getPhones().get(0).getNumber()) != 0) {
                showEndcallButton = false;
            }

            // CREATE DEFAULT RATING VIEW!
            final FeedbackView f = new FeedbackView(this, hasAddress, showEndcallButton,
                    new FeedbackSubmitListener(this));
            // Add Default rating view
            lLayout.addView(f,
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
        }

        Logger.debug(TAG6, "item.getRatingEnabled() " + (searchResult != null && searchResult
                .getRatingEnabled()));
        // Rating enabled?
        if (searchResult != null && searchResult.getRatingEnabled()) {
            // Shown only for a non-null result with rating enabled, using the result's rating
            // count and rating value.
            final RatingView ratingView = new RatingView(
                    this, searchResult.getRatingCount());
            ratingView.setContentDescription("ratingView");
            // The star image is decoded from raw bytes loaded by ResourceLoader; decodeByteArray
            // needs a non-null array.
            final byte[] bis = ResourceLoader.loadBytes(this, "big_star");
            final Bitmap bmp =
                    BitmapFactory.decodeByteArray(bis, 0, bis.length);
            ratingView.setStarImage(bmp);
            ratingView.setRating(searchResult.getRating());

            Logger.debug(TAG6, "RatingView ID: 12345");

            // Add rating view
            lLayout.addView(ratingView, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        }
        frameLayout.setBackgroundColor(ThemeManager.getInstance(this)
                .getBackgroundColor());

        // The manifest meta-data is read for an optional background drawable name; if the lookup
        // fails, ai stays null and no background image is added.
        ApplicationInfo ai = null;
        try {
            PackageManager manager = getPackageManager();
            String packageName = getPackageName();
            ai = manager.getApplicationInfo(packageName,
                    manager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String backgroundImageName = ai != null && ai.metaData != null
                ? ai.metaData.getString("com.calldorado.bgimage") : null;

        if (backgroundImageName != null) {

            ImageView backgroundImage = new ImageView(
                    this);
            RelativeLayout.LayoutParams paramsBackgroundImageView = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            backgroundImage.setLayoutParams(paramsBackgroundImageView);

            // The meta-data value is resolved by name among this package's drawable resources.
            int drawableId = getResources().getIdentifier(backgroundImageName,
                    "drawable", getPackageName());

            backgroundImage.setImageResource(drawableId);
            backgroundImage.setScaleType(ScaleType.CENTER_CROP);
            // Added to the frame before the content column, so the FrameLayout draws it underneath
            // everything else.
            frameLayout.addView(backgroundImage);
        }


        // The inherited ad container is centred inside a wrap-height RelativeLayout styled by
        // LayoutStyler.
        adContainer = new AdViewContainer(this, null);
        final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout
                        .LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adContainer.setLayoutParams(layoutParams);

        RelativeLayout topLayout = new RelativeLayout(this);

        LayoutStyler.applyStyle(topLayout);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        topLayout.addView(adContainer);

        ScrollView scrollView = new ScrollView(this);
        // Zero height with weight 1 lets the scroll view take all space left after the banner and
        // the ad strip, which keeps the ad strip pinned at the bottom.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,1));

        // Put it all together
        scrollView.addView(lLayout);


        // Child order in the root column is: optional banner, scroll view, ad strip.
        linearLayout.addView(scrollView);


        linearLayout.addView(topLayout);


        frameLayout.addView(linearLayout);

        setContentView(frameLayout);

        headerLayout.requestFocus();


        Logger.info(TAG6, "Inserting impression event to DB........");
        // The formatter's zone is set to UTC again, as in onReviewSubmitted.
        ImpressionEvent.DATE_FORMAT.setTimeZone(
                TimeZone.getTimeZone("UTC"));
        final String time = ImpressionEvent.DATE_FORMAT.format(Calendar.getInstance().getTime());

        // An impression is written only when the result has a first phone with a non-null number;
        // otherwise no event is stored.
        if (searchResult != null && !(searchResult.getPhones() == null) && searchResult
                .getPhones().size() > 0 &&
                !(searchResult.getPhones()
                        .get(0)
                        .getNumber() == null)) {
            EventDatabase.getInstance(getApplicationContext())
                    .insert(new ImpressionEvent(
                            missedCall == true ? EventType.MISSED : EventType.COMPLETED,
                            business,
                            incoming,
                            inContacts,
                            EventSource.IMPRESSION,
                            time,
                            searchResult.getName(),
                            searchResult.getPhones().get(0).getNumber()
                    ));
        }
        // Assigned only after the whole layout is set.
        activeInstance = this;

        // Ad loading starts last, after adContainer is attached to the view tree.
        super.loadAds();
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.debug(TAG6, "onDetachedFromWindow");
        // Remove the footer message if it is still active
        if (footerView != null) {
            // The footer is stopped and hidden in every case, but it is removed from the window
            // manager only while it is still shown.
            footerView.stop();
            if (footerView.isShown()) {
                windowManager.removeView(footerView);
            }
            footerView.setVisibility(View.GONE);
            Logger.debug(TAG6, "footer message was still active and was removed");
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        final boolean result;
        // Call and Enter are consumed and return true; each dials the item from searchData through
        // ConfigManager.callItem.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENTER:
                ConfigManager.getInstance(getApplicationContext());
                ConfigManager.callItem(getApplicationContext(),
                        com.calldorado.model.SearchResults.getItem(searchData));
                result = true;
                break;
            default:
                // All other keys get the default activity handling.
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * The feedback view's submit button: the feedback is given, the after-call screen closes.
     */
    private static class FeedbackSubmitListener implements View.OnClickListener {
        /**
         * Kept so that this static listener can finish the owning activity on click.
         */
        private final AfterCallActivity activity;

        FeedbackSubmitListener(AfterCallActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
