/*
 * Shows a native ad inside a panel. createContentView inflates the ad layout, caches its child
 * views and starts in the loading state. onShow requests a new NativeAd each time the panel
 * appears, and the load callback fills the title, body, call-to-action, icon and ad-choices badge
 * before registering the whole view for clicks. onHide detaches the listener, unregisters and
 * destroys the ad, so no listener stays attached once the panel is hidden. setLoading reads every
 * cached view, so it may only run after createContentView.
 */
package com.ixvonix.lib;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.petal.R;
import com.bralerix.application.IMEApplication;

public class AdPanel extends AbstractPanel {
    public AdPanel() {
        // The panel is marked visible from construction, with no condition attached.
        setVisible(true);
    }

    @Override
    protected View createContentView(ViewGroup parent, boolean lastVisible) {
        adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_ad_view_ad_admob, parent, false);
        titleView = (AppCompatTextView) adView.findViewById(R.id.ad_title);
        descView = (AppCompatTextView) adView.findViewById(R.id.ad_desc);
        actionButton = (AppCompatButton) adView.findViewById(R.id.ad_button);
        iconView = (AppCompatImageView) adView.findViewById(R.id.ad_icon);
        loadingView = adView.findViewById(R.id.loading_view);
        choicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        // Starts in the loading state so the empty title, body and button stay hidden until
        // onAdLoaded fills them.
        setLoading(true);
        return adView;
    }

    /**
     * Switches between spinner and content. When loading, only loadingView shows; when loaded, it
     * is hidden and the title, body, button, icon and ad-choices container are shown. Every view
     * field must be non-null, so call this only after createContentView.
     */
    private void setLoading(boolean loading) {
        int loadingVisibility;
        int containerVisibility;
        int descVisibility;
        int titleVisibility;
        int actionVisibility;

        if (loading) {
            loadingVisibility = View.VISIBLE;
            containerVisibility = View.GONE;
            descVisibility = View.GONE;
            titleVisibility = View.GONE;
            actionVisibility = View.GONE;
        } else {
            loadingVisibility = View.GONE;
            containerVisibility = View.VISIBLE;
            descVisibility = View.VISIBLE;
            titleVisibility = View.VISIBLE;
            actionVisibility = View.VISIBLE;
        }
        loadingView.setVisibility(loadingVisibility);
        titleView.setVisibility(descVisibility);
        descView.setVisibility(titleVisibility);
        actionButton.setVisibility(actionVisibility);
        iconView.setVisibility(containerVisibility);
        choicesContainer.setVisibility(containerVisibility);
    }

    @Override
    public void onShow() {
        // Resets to the spinner before each request, because every onShow builds a fresh NativeAd
        // and content from an earlier load may still be on screen.
        setLoading(true);
        nativeAd = new NativeAd(IMEApplication.getInstance(),
                "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Skips filling if the content view was never created; the other view fields are
                // assigned together with adView.
                if (null == adView) {
                    return;
                }
                setLoading(false);
                titleView.setText(nativeAd.getAdTitle());
                descView.setText(nativeAd.getAdBody());
                actionButton.setText(nativeAd.getAdCallToAction());
                // The icon is loaded only when the ad supplies both an image and a URL; otherwise
                // the icon view keeps whatever it showed before.
                if (null != nativeAd.getAdIcon() && null != nativeAd.getAdIcon().getUrl()) {
                    Glide.with(iconView.getContext())
                            .load(nativeAd.getAdIcon().getUrl())
                            .into(iconView);
                }
                AdChoicesView adChoicesView = new AdChoicesView(adView.getContext(), nativeAd, true);
                // Clears any badge from an earlier load before adding the new one, so repeated
                // show cycles do not stack badges.
                choicesContainer.removeAllViews();
                choicesContainer.addView(adChoicesView);

                // Register the whole ad view for clicks
                nativeAd.registerViewForInteraction(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Load the Native ad
        nativeAd.loadAd();
        // loadAd only starts the request; the content arrives later through the listener, after
        // super.onShow has already run.
        super.onShow();
    }

    @Override
    public void onHide() {
        // nativeAd is null if onShow never ran or onHide already ran, so a second onHide skips the
        // teardown.
        if (null != nativeAd) {
            nativeAd.setAdListener(null);
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onHide();
    }

    View adView;
    AppCompatTextView titleView;
    AppCompatTextView descView;
    AppCompatButton actionButton;
    AppCompatImageView iconView;
    View loadingView;
    LinearLayout choicesContainer;
    /**
     * Replaced on every onShow and cleared on onHide; the listener reads this field rather than
     * its own Ad argument.
     */
    private NativeAd nativeAd;
}
