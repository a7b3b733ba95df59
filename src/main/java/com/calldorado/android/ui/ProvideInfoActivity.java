/*
 * Shows a screen whose root RelativeLayout holds an empty vertical content column above an empty
 * bottom view, all in the theme's background colour. onCreate also stores the phone extra and
 * shows the first-time dialog while the first_time_dialog_shown preference is false.
 */
package com.calldorado.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import core.ConfigManager;
import core.FirstTimeDialog;
import core.ViewIds;

import com.calldorado.android.ThemeManager;

/**
 * 
 * Activity showing an empty content area above a bottom view
 * 
 */
public class ProvideInfoActivity extends Activity {

	private static final String TAG = ProvideInfoActivity.class.getSimpleName();
	private RelativeLayout rootLayout;
	private String phone;
	ConfigManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = ConfigManager.getInstance(getApplicationContext());

		if (!getSharedPreferences("calldorado", 0).getBoolean("first_time_dialog_shown", false)) {
			FirstTimeDialog dialog = new FirstTimeDialog(this);
			dialog.show();
		}
		Intent callingIntent = getIntent();
		phone = callingIntent.getStringExtra("phone");

		rootLayout = new RelativeLayout(this, null);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setBackgroundColor(ThemeManager.getInstance(this).getBackgroundColor());

		RelativeLayout bottomAdView = new RelativeLayout(this);
		ViewIds.assignId(bottomAdView);
		bottomAdView.setBackgroundColor(ThemeManager.getInstance(this)
				.getBackgroundColor());

		RelativeLayout.LayoutParams rlpAd = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligning to the parent bottom keeps this view at the bottom edge whatever height its
		// content takes.
		rlpAd.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		bottomAdView.setLayoutParams(rlpAd);

		LinearLayout contentLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The ABOVE rule reads bottomAdView's id, so the id must be set before this line runs; the
		// column then fills the space down to the bottom view's top edge.
		rlp.addRule(RelativeLayout.ABOVE, bottomAdView.getId());

		contentLayout.setLayoutParams(rlp);
		contentLayout
				.setBackgroundColor(ThemeManager.getInstance(this)
						.getBackgroundColor()); // Background color
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		// RelativeLayout resolves rules by id, so the column can be added before the view it
		// refers to.
		rootLayout.addView(contentLayout);
		rootLayout.addView(bottomAdView);

		setContentView(rootLayout);
	}
}
