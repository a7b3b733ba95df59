/*
 * Shows the hits of a phone-number search passed in the launching intent's "search" extra. The
 * screen has a list of hits, an optional advertisement view and an optional feedback view, stacked
 * above a banner ad container pinned to the bottom of the screen. onCreate reads the extras and
 * takes the first hit as the call result. It then builds the view tree through createContentView,
 * records an impression event in the event database and finally calls initAds. A footer-message
 * overlay is added to the window when request 888 returns RESULT_OK, and onDetachedFromWindow
 * takes it down again.
 */
package com.calldorado.android.ui;

import android.widget.TextView;
import android.widget.BaseAdapter;
import android.view.ViewGroup;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import core.ConfigManager;
import core.FirstTimeDialog;
import core.Logger;
import core.StringTable;
import core.LayoutStyler;

import com.calldorado.model.CallResult;
import com.calldorado.model.SearchResults;
import com.calldorado.android.ThemeManager;
import com.calldorado.android.ad.listener.AdListener;
import com.calldorado.android.ad.banners.AdViewContainer;
import com.calldorado.android.data.events.EventDatabase;
import com.calldorado.android.data.events.EventSource;
import com.calldorado.android.data.events.EventType;
import com.calldorado.android.data.events.ImpressionEvent;
import com.calldorado.android.ui.views.AdvertisementView;
import com.calldorado.android.ui.views.FeedbackView;
import com.calldorado.android.ui.views.FooterView;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ResultActivity extends AdActivity implements AdListener {
    static final String TAG = ResultActivity.class.getSimpleName();
    private String phoneNumber;
    /**
     * Assigned from the "search" extra in onCreate before setContentView, because
     * createContentView and the adapter both read it.
     */
    SearchResults searchResults = null;

    /**
     * Filled from the first address of the first hit, and only when that hit has an address.
     */
    String formattedAddress;
    double latitude;
    /**
     * Both coordinates keep 0.0 unless the address carries both strings and they parse.
     */
    double longitude = 0;
    CallResult callResult;
    ConfigManager configManager;
    Activity activity;
    /**
     * Both fields are set only when a footer-message request returns RESULT_OK; until then
     * footerView is null, and onDetachedFromWindow checks for that.
     */
    protected WindowManager windowManager;
    private ResultAdapter resultAdapter;
    private ListView listView;
    protected FooterView footerView;

    /**
     * Request code that onActivityResult matches to decide whether to show the footer overlay.
     */
    private static final int FOOTER_MESSAGE_REQUEST = 888;
    private boolean isEnabled = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must be set before createContentView runs, since that method reads both the config and
        // the settings.
        configManager = ConfigManager.getInstance(getApplicationContext());
        activity = this;


        SharedPreferences sharedPreferences = getSharedPreferences("calldorado", 0);
        // A missing key counts as false, so the dialog keeps appearing until true is stored under
        // that key.
        boolean shown = sharedPreferences.getBoolean("first_time_dialog_shown", false);
        if (!shown) {
            FirstTimeDialog firstTimeDialog = new FirstTimeDialog(this);
            firstTimeDialog.show();
        }


        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        // Logs each extra at debug level; SearchResults values are printed through their toString.
        for (String key : extras.keySet()) {
            Object finalValue = extras.get(key);

            if (!(finalValue instanceof SearchResults)) {
                Logger.debug(TAG, "BUNDLE_KEY:" + key + ",VALUE:" + finalValue);
            } else {
                Logger.debug(TAG, "BUNDLE_KEY:" + key + ",VALUE:" + finalValue.toString());

            }

        }


        searchResults = (SearchResults) extras.get("search");


        // incoming, inContacts and callerNumber are not declared in this class, so they come from
        // AdActivity.
        Logger.info(TAG, "isIncoming:" + incoming);

        // The first hit becomes the call result, so the results list must hold at least one entry.
        callResult = searchResults.getResults().get(0);
        // Holds the first phone's number, or null when the hit has no phones; for example, an
        // empty phone list gives null.
        phoneNumber = callResult.getPhones() != null && callResult.getPhones().size() > 0 ? callResult.getPhones().get(0).getNumber() : null;


        Logger.info(TAG, "IMPRESSION_PHONE:" + phoneNumber + " IS_IN_CONTACTS:" + inContacts);

        // INSERT EVENT IN DB
        Logger.info(TAG, "Inserting impression event to DB...");

        // getTime yields the current instant; how that instant is written as text depends on
        // ImpressionEvent.DATE_FORMAT.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());

        String dateString = ImpressionEvent.DATE_FORMAT.format(cal.getTime());


        // Builds the whole view tree, including the adContainer that initAds uses afterwards.
        setContentView(createContentView());


        Logger.debug(TAG, "CALENDAR_STRING:" + dateString);

        // An event is stored only when the first phone has a number. It carries the REDIAL type,
        // the caller number, the incoming and in-contacts flags, the IMPRESSION source, the date
        // text, the hit's name and that number.
        if (callResult.getPhones() != null &&
                callResult.getPhones().size() > 0 &&
                callResult.getPhones().get(0).getNumber() != null)
            EventDatabase.getInstance(getApplicationContext()).insert(new ImpressionEvent(EventType.REDIAL,
                    callerNumber, incoming, inContacts, EventSource.IMPRESSION, dateString, callResult.getName(), callResult.getPhones().get(0).getNumber()));


        initAds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TESTING", "requestCode = " + requestCode);
        // Only the footer-message request is handled; any other request code is ignored.
        if (requestCode == FOOTER_MESSAGE_REQUEST) {
            Log.d("TESTING", "resultCode = " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                windowManager =
                        (WindowManager) getSystemService(WINDOW_SERVICE);
                footerView =
                        new FooterView(getApplicationContext(), StringTable.getInstance().footerMessage);
                // Full width and wrapped height. Because the overlay is neither touchable nor
                // focusable, taps and key input reach the activity beneath it, and the translucent
                // format lets that activity show through.
                final WindowManager.LayoutParams mparams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                mparams.gravity = Gravity.BOTTOM;
                windowManager.addView(footerView, mparams);
            }
        }
    }

    /**
     * Layers the views in order: an optional background image, the bottom banner, then a column
     * with the ad view, the list and the feedback view, placed above the banner.
     */
    private RelativeLayout createContentView() {
        RelativeLayout relativeLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutParams);

        relativeLayout.setBackgroundColor(ThemeManager.getInstance(this).getBackgroundColor());


        ApplicationInfo app;
        {
            try {
                // If the package lookup fails, app is null and no background image is added.
                app = getPackageManager().getApplicationInfo(getPackageName(), getPackageManager().GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                app = null;
            }
        }

        // The image name comes from the app's manifest meta-data; without meta-data or without
        // that key, no image is drawn.
        String backgroundName = app != null && app.metaData != null ? app.metaData.getString("com.calldorado.bgimage") : null;

        if (backgroundName != null) {
            ImageView imageView = new ImageView(this);
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageViewParams);

            // Finds the drawable by name in this package; CENTER_CROP fills the screen and crops
            // any overflow.
            imageView.setImageResource(getResources().getIdentifier(backgroundName, "drawable", getPackageName()));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Added first, so it is drawn beneath the banner and the content column.
            relativeLayout.addView(imageView);
        }



        RelativeLayout bannerRelativeLayout = new RelativeLayout(this);
        // A generated id lets the content column's ABOVE rule anchor to this banner.
        bannerRelativeLayout.setId(View.generateViewId());
        LayoutStyler.applyStyle(bannerRelativeLayout);
        RelativeLayout.LayoutParams linearLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bannerRelativeLayout.setLayoutParams(linearLayoutParams3);

        // adContainer is inherited; initAds in onCreate runs after this assignment.
        adContainer = new AdViewContainer(this, null);
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adContainer.setLayoutParams(adLayoutParams);
        bannerRelativeLayout.addView(adContainer);


        relativeLayout.addView(bannerRelativeLayout);

        LinearLayout linearLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams linearLayoutParams2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Aligned to the top and kept above the banner, the column fills the space between the top
        // of the screen and the banner.
        linearLayoutParams2.addRule(RelativeLayout.ABOVE, bannerRelativeLayout.getId());
        linearLayout.setLayoutParams(linearLayoutParams2);
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        boolean hasAddress = false;

        if (configManager.getConfig().isAdvertisementViewEnabled()) {
            AdvertisementView advertisementView = new AdvertisementView(this, this);
            // The configured dp height becomes whole pixels, rounded up. For example, 50 dp at
            // density 1.5 gives 75 px, while at density 1.33 it gives 66.5, which becomes 67.
            advertisementView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, advertisementView.getConfig().getHeight(), getResources().getDisplayMetrics()))));
            linearLayout.addView(advertisementView);
        }

        listView = new ListView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        listView.setLayoutParams(layoutParams);


        // Removing the divider lets the rows sit flush against each other.
        listView.setDivider(null);

        resultAdapter = new ResultAdapter(this, searchResults);


        listView.setAdapter(resultAdapter);


        // Rows may draw into the list's padding area instead of being clipped at its edge.
        listView.setClipToPadding(false);

        linearLayout.addView(listView);




        // Only the first address of the first hit is used.
        if (callResult != null && callResult.hasAddress()) {
            Logger.debug(TAG, "Raw address : " + callResult.getAddresses().get(0));

            try {
                // The two values are parsed one after the other. Latitude "12.5" with longitude
                // "x" leaves latitude at 12.5, keeps longitude unchanged and logs the error.
                if (callResult.getAddresses().get(0).getLatitude() != null && callResult.getAddresses().get(0).getLongitude() != null) {
                    latitude = Double.valueOf(callResult.getAddresses().get(0).getLatitude());
                    longitude = Double.valueOf(callResult.getAddresses().get(0).getLongitude());
                }
            } catch (NumberFormatException e) {
                Logger.error(TAG, "LatLng exception", e);
            }

            formattedAddress = callResult.getAddresses().get(0).getFormattedAddress();
            Logger.debug(TAG, "Formatted address : " + formattedAddress);
            // Passed to FeedbackView so it knows whether an address was found.
            hasAddress = true;
        }





        // The feedback view appears only when feedback is enabled and there are zero or one hits;
        // two hits mean no feedback view.
        if (configManager.getSettings().isFeedbackEnabled() && searchResults.getResults().size() <= 1) {
            // The callback closes this screen when the view's button is clicked.
            FeedbackView feedbackView = new FeedbackView(this, hasAddress, true, new FeedbackCallback(this));

            LinearLayout.LayoutParams feedbackLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(feedbackView, feedbackLayoutParams);
        }


        // Added last, after the background and the banner.
        relativeLayout.addView(linearLayout);


        return relativeLayout;
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.debug(TAG, "onDetachedFromWindow");
        // footerView is non-null only after a footer overlay was added in onActivityResult.
        if (footerView != null) {
            footerView.stop();
            // The overlay is removed from the window only while it is shown, but it is stopped and
            // hidden in either case.
            if (footerView.isShown()) {
                windowManager.removeView(footerView);
            }

            footerView.setVisibility(View.GONE);

            Logger.debug(TAG, "footer message was still active and was removed");
        }
    }

    /**
     * The hits of the search: name and first number of each.
     */
    private static class ResultAdapter extends BaseAdapter {
        private final Context context;
        private final SearchResults searchResults;

        ResultAdapter(Context context, SearchResults searchResults) {
            this.context = context;
            this.searchResults = searchResults;
        }

        @Override
        public int getCount() {
            return searchResults.getResults().size();
        }

        @Override
        public CallResult getItem(int position) {
            return searchResults.getResults().get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is simply its position in the results list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when it is a TextView, so scrolling does not create a new view
            // for every row.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            CallResult result = getItem(position);
            // A hit with a phone shows its name and first number on two lines, such as "Name" then
            // "0123"; a hit without one shows only the name.
            textView.setText(result.hasPhone() ? result.getName() + "\n" + result.getPhones().get(0).getNumber() : result.getName());
            return textView;
        }
    }

    /**
     * The feedback view's submit button: the feedback is given, the result screen closes.
     */
    private static class FeedbackCallback implements View.OnClickListener {
        private final ResultActivity activity;

        FeedbackCallback(ResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Finishing the activity closes the result screen after the click.
            activity.finish();
        }
    }
}
