/*
 * Screen showing app ads: the first six fill a grid placed as the list's header, and any others
 * fill the list below it. It reuses ads cached on the application object when there are any.
 * Otherwise it requests them from the ad SDK, and the callback applies the same split. The return
 * button closes the screen.
 */
package com.bralerix.trends.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ikeyboard.theme.petal.R;
import com.zalrara.pluto.ad.PlutoSdk;
import com.bralerix.application.IMEApplication;
import com.bralerix.trends.ui.adapter.AppAdAdapter;
import com.zendanex.adsdk.nativeads.NativeAd;
import com.zendanex.adsdk.nativeads.NativeAdListener;
import com.zendanex.adsdk.nativeads.NativeAdRequest;
import com.zendanex.adsdk.nativeads.NativeAdRequests;

import java.util.List;

public class PicksAppsActivity extends Activity implements View.OnClickListener {

    AppAdAdapter listAdapter;
    AppAdAdapter gridAdapter;
    private ListView picksList;
    private HotwordsGridView gridView;

    private final String placementId = "lite_trends_picks_apps";
    /**
     * Split point between the grid and the list. The worked cases are in onCreate.
     */
    private final int gridItemCount = 6;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the news layout, so the list and the return button keep their news ids.
        setContentView(R.layout.activity_news);
        picksList = (ListView) findViewById(R.id.news_list);
        findViewById(R.id.return_button).setOnClickListener(this);
        View gridHeaderView = View.inflate(this, R.layout.view_grid_header, null);
        gridView = (HotwordsGridView) gridHeaderView.findViewById(R.id.grid_view);
        // The grid sits in the header so it scrolls with the list. HotwordsGridView measures all
        // its rows, so none are clipped.
        picksList.addHeaderView(gridHeaderView);
        // Both adapters start with no apps and are filled once ads are at hand.
        gridAdapter = new AppAdAdapter(this, null);
        listAdapter = new AppAdAdapter(this, null);
        gridView.setAdapter(gridAdapter);
        picksList.setAdapter(listAdapter);
        List<NativeAd> adList = IMEApplication.getInstance().getPicksAds();
        if (adList != null && adList.size() > 0) {
            // With 10 ads the grid gets indexes 0 to 5 and the list gets 6 to 9. With 6 or fewer,
            // all go to the grid and the list stays empty.
            if (adList.size() > gridItemCount) {
                // subList returns views backed by the cached list, not copies.
                gridAdapter.setApps(adList.subList(0, gridItemCount));
                listAdapter.setApps(adList.subList(gridItemCount, adList.size()));
            } else {
                gridAdapter.setApps(adList);
            }
        } else {
            // A null or empty cache triggers a request for this placement with count 10 and the
            // image size "w190".
            NativeAdRequest request = NativeAdRequests.newRequest(placementId)
                    .platform("XM");
            request.imageSize("w190");
            request.count(10);
            PlutoSdk.loadNativeAds(request, new PicksAdsCallback(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    static class PicksAdsCallback implements NativeAdListener.RequestAdListListener {
        private final PicksAppsActivity activity;

        PicksAdsCallback(PicksAppsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(List<NativeAd> adList) {
            if (adList.size() > activity.gridItemCount) {
                activity.gridAdapter.setApps(adList.subList(0, activity.gridItemCount));
                activity.listAdapter.setApps(adList.subList(activity.gridItemCount, adList.size()));
            } else {
                activity.gridAdapter.setApps(adList);
            }
        }

        @Override
        public void onFailure(String message, int errorCode) {
            // On failure the whole list is hidden, grid header included.
            activity.picksList.setVisibility(View.GONE);
        }
    }
}
