package com.zendanex.adsdk.nativeads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonix.lib.AdImageCache;

/**
 * The full-screen native ad that NativeAdManager.showInterstitialAd hands over through
 * AdImageCache: cover, icon, title, description and subtitle, with a close button.
 */
public class NativeInterstitialAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView cover = new ImageView(this);
        cover.setImageBitmap(AdImageCache.coverBitmap);
        layout.addView(cover);
        ImageView icon = new ImageView(this);
        icon.setImageBitmap(AdImageCache.iconBitmap);
        layout.addView(icon);
        for (String text : new String[]{AdImageCache.cachedTitle, AdImageCache.cachedDesc, AdImageCache.cachedSubtitle}) {
            TextView view = new TextView(this);
            view.setText(text);
            layout.addView(view);
        }
        Button close = new Button(this);
        close.setText(android.R.string.cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }
}
