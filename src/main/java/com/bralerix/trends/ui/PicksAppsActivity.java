package com.bralerix.trends.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ikeyboard.theme.petal.R;
import com.zalrara.pluto.ads.PlutoSdk;
import com.bralerix.application.IMEApplication;
import com.bralerix.customview.CustomGridView;
import com.bralerix.trends.ui.adapter.AppsGridAdapter;
import com.bralerix.trends.ui.adapter.AppsListAdapter;
import com.zendanex.adsdk.nativeads.AdRequest;
import com.zendanex.adsdk.nativeads.AdRequestFactory;
import com.zendanex.adsdk.nativeads.NativeAd;

import java.util.List;

public class PicksAppsActivity extends Activity implements View.OnClickListener {

    AppsListAdapter listAdapter;
    AppsGridAdapter gridAdapter;
    private ListView picksList;
    private CustomGridView gridView;

    private final String placementId = "lite_trends_picks_apps";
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
        setContentView(R.layout.activity_news);
        picksList = (ListView) findViewById(R.id.news_list);
        findViewById(R.id.return_button).setOnClickListener(this);
        View gridHeaderView = View.inflate(this, R.layout.view_grid_header, null);
        gridView = (CustomGridView) gridHeaderView.findViewById(R.id.grid_view);
        picksList.addHeaderView(gridHeaderView);
        gridAdapter = new AppsGridAdapter(this);
        listAdapter = new AppsListAdapter(this);
        gridView.setAdapter(gridAdapter);
        picksList.setAdapter(listAdapter);
        List<NativeAd> adList = IMEApplication.getInstance().getPicksAds();
        if (adList != null && adList.size() > 0) {
            if (adList.size() > gridItemCount) {
                gridAdapter.setApps(adList.subList(0, gridItemCount));
                listAdapter.setApps(adList.subList(gridItemCount, adList.size()));
            } else {
                gridAdapter.setApps(adList);
            }
        } else {
            AdRequest request = AdRequestFactory.create(placementId)
                    .setSource("XM");
            request.setImageSize("w190");
            request.setCount(10);
            PlutoSdk.loadAds(request, new PicksAdsCallback(this));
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
}
