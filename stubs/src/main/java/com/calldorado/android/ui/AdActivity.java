// Stand-in for the Calldorado caller-ID SDK's AdActivity (the SDK can't be had): the base of its screens,
// holding what the SDK's phone-state receiver (not there) puts in the starting intent (the number
// under "phone", the call's flags under their own names) and the ad banner, which no ad fills.
package com.calldorado.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calldorado.android.ad.banners.AdViewContainer;
import com.calldorado.android.ad.listener.AdListener;

public class AdActivity extends Activity implements AdListener {
    protected String callerNumber;
    protected boolean incoming;
    protected boolean inContacts;
    protected boolean missedCall;
    protected boolean business;
    protected boolean outgoingCall;
    protected boolean scheduledCall;
    protected boolean showResults;
    protected boolean adsEnabled;
    protected AdViewContainer adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        callerNumber = intent.getStringExtra("phone");
        incoming = intent.getBooleanExtra("incoming", false);
        inContacts = intent.getBooleanExtra("inContacts", false);
        missedCall = intent.getBooleanExtra("missedCall", false);
        business = intent.getBooleanExtra("business", false);
        outgoingCall = !incoming;
        scheduledCall = intent.getBooleanExtra("scheduledCall", false);
        showResults = intent.getBooleanExtra("showResults", false);
    }

    /** No ad network is there, so ads stay off. */
    protected void initAds() {
        adsEnabled = false;
    }

    protected void loadAds() {
        if (adContainer != null) {
            loadAd(adContainer);
        }
    }

    protected void loadAd(AdViewContainer container) {
        Log.d("AdActivity", "no fill");
        hideAd(container);
    }

    protected void hideAd(AdViewContainer container) {
        container.setVisibility(View.GONE);
    }
}
