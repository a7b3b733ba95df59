/*
 * Builds, entirely in code, the screen shown after a call for a number. The screen has a themed
 * headline, a panel with the number and its call, report and save buttons, a rate prompt with a
 * store button, a preference checkbox, and an ad area pinned to the bottom. onCreate reads the
 * phone and time extras and sets the manager and activity fields, then calls createContentLayout,
 * which reads those fields and the call flags to pick its texts. The ad container that
 * createContentLayout creates is then either loaded or hidden. Button actions live in small static
 * listener classes that read the activity's phone field at click time, and the checkbox shares one
 * key in the "calldorado" preferences with its listener.
 */
package com.calldorado.android.ui;

import android.widget.CompoundButton;
import android.net.Uri;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.AnimatedButtonFactory;
import core.ButtonDrawables;
import core.ButtonViews;
import core.ConfigManager;
import core.FirstTimeDialog;
import core.Logger;
import core.NumberDatabase;
import core.ResourceLoader;
import core.Settings;
import core.StringTable;
import core.ViewIds;

import com.calldorado.android.ThemeManager;
import com.calldorado.android.ad.banners.AdViewContainer;

import java.text.SimpleDateFormat;

/**
 * 
 * An activity that shown to users if no results are available
 * 
 */
public class NoResultActivity extends AdActivity {

	/**
	 * Log tag, also used by RateButtonClickListener.
	 */
	final static String TAG = NoResultActivity.class.getSimpleName();
	/**
	 * Call time shown in the business headline: the "time" extra, or for business calls without
	 * that extra the call info's time formatted as HH:mm.
	 */
	private String time;
	/**
	 * Number from the "phone" intent extra and may be null; the number text then shows "-", and
	 * the dial listener builds an empty tel: URI.
	 */
	String phone;
	/**
	 * Set to this in onCreate before createContentLayout, which passes it to
	 * NumberDatabase.getInstance.
	 */
	Activity activity;
	/**
	 * Must be set before createContentLayout runs, since that reads the header and checkbox
	 * settings through it.
	 */
	ConfigManager manager;
	Settings prefs;

	/**
	 * Returns a bold 14dp button in the header text colour. Its gradient background pairs the
	 * header colour twice with the theme's button start and end colours and uses a stroke in the
	 * header colour. It is static, so callers need no instance of this activity.
	 */
	public static Button createStyledButton(Activity context, String str) {

		int mainColor = ThemeManager.getInstance(context).getHeaderColor();
		Button buttonResult = new Button(context);
		buttonResult.setText(str);
		buttonResult.setTextColor(ThemeManager.getInstance(context).getHeaderTextColor());
		buttonResult.setGravity(Gravity.CENTER_VERTICAL);
		buttonResult.setGravity(Gravity.CENTER_HORIZONTAL);
		buttonResult.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		buttonResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		int[] mainColorArray = new int[] { mainColor, mainColor };
		int[] disabledEndColorArray = { ThemeManager.getInstance(context).getButtonStartColor(),
				ThemeManager.getInstance(context).getButtonEndColor() };
		int disabledStrokeColor = mainColor;
		// The stroke width is the theme value in dp converted to pixels and rounded up, e.g. 1dp
		// at density 1.5 gives 1.5, which becomes 2px.
		float disabledStrokeWidth = FloatMath
				.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						ThemeManager.getInstance(context).getButtonStrokeWidth(), context.getResources()
								.getDisplayMetrics()));

		buttonResult.setBackgroundDrawable(ButtonDrawables.createGradient(context, mainColorArray,
				disabledEndColorArray, disabledStrokeColor,
				disabledStrokeWidth));

		return buttonResult;
	}

	/**
	 * Creates a save button
	 * 
	 * @param context
	 *            current context
	 * @return a button
	 */
	private Button createSaveButton(NoResultActivity context) {
		Button saveButton = new Button(context);
		saveButton.setContentDescription("saveButton");
		// 100 by 40 dp, each converted to pixels and rounded up: at density 1.5 that is 150 by 60
		// px.
		LayoutParams saveButtonParams = new LayoutParams(
				(int) Math.ceil((TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 100, context
								.getResources().getDisplayMetrics()))),
				(int) Math.ceil((TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 40, context
								.getResources().getDisplayMetrics()))));
		saveButton.setLayoutParams(saveButtonParams);
		// Icon loading sits in a try block, so a NullPointerException, such as a null byte array
		// for a missing icon, is only logged; the button then keeps its text but gets no icon and
		// no custom padding.
		try {
			byte[] iconArray = ResourceLoader.loadBytes(context, "save_icon_btn");
			Bitmap bitmap = BitmapFactory.decodeByteArray(iconArray, 0,
					iconArray.length);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(
					context.getResources(), bitmap);
			// SRC_ATOP tints the icon's opaque pixels with the save colour while keeping its
			// transparency, so icon and text share one colour.
			bitmapDrawable.setColorFilter(ThemeManager.getInstance(context)
					.getSaveButtonColor(), Mode.SRC_ATOP);

			saveButton.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable,
					null, null, null);

			// Padding is 5dp left, 10dp top, 0 right and 10dp bottom, each rounded up to pixels.
			saveButton
					.setPadding(
							(int) Math
									.ceil((TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_DIP,
													5,
													context.getResources()
															.getDisplayMetrics()))),
							(int) Math
									.ceil((TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_DIP,
													10,
													context.getResources()
															.getDisplayMetrics()))),
							0,
							(int) Math
									.ceil((TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_DIP,
													10,
													context.getResources()
															.getDisplayMetrics()))));
		} catch (NullPointerException npe) {
			Logger.error(ButtonViews.class
					.getSimpleName(), "save btn bitmap is missing!");
		}

		saveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		saveButton.setText(StringTable.getInstance().saveButtonText);

		saveButton.setGravity(Gravity.CENTER);
		saveButton.setTextColor(ThemeManager.getInstance(context)
				.getSaveButtonColor());
		saveButton.setBackgroundDrawable(ButtonDrawables.createSaveBackground(context));

		// The listener keeps this activity and reads phone only when clicked, so a later change to
		// the field is seen.
		saveButton.setOnClickListener(new SaveButtonClickListener(this));

		return saveButton;
	}

	/**
	 * Creates the contents of a call button
	 * 
	 * @param context
	 *            Context for creation
	 * @return a call button
	 */
	private Button createCallButton(NoResultActivity context) {
		Button callButton = new Button(context);
		callButton.setContentDescription("callButton");
		// Same 100 by 40 dp sizing as the save button.
		LayoutParams callButtonParams = new LayoutParams(
				(int) Math.ceil((TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 100, context
								.getResources().getDisplayMetrics()))),
				(int) Math.ceil((TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 40, context
								.getResources().getDisplayMetrics()))));

		callButton.setLayoutParams(callButtonParams);

		try {
			byte[] iconArray = ResourceLoader.loadBytes(context, "call_icon_btn");
			Bitmap bitmap = BitmapFactory.decodeByteArray(iconArray, 0,
					iconArray.length);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(
					context.getResources(), bitmap);
			// Tinted the same way as the save icon, but with the call colour.
			bitmapDrawable.setColorFilter(ThemeManager.getInstance(context)
					.getCallButtonColor(), Mode.SRC_ATOP);

			callButton.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable,
					null, null, null);

			callButton
					.setPadding(
							(int) Math
									.ceil((TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_DIP,
													5,
													context.getResources()
															.getDisplayMetrics()))),
							(int) Math
									.ceil((TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_DIP,
													10,
													context.getResources()
															.getDisplayMetrics()))),
							0,
							(int) Math
									.ceil((TypedValue
											.applyDimension(
													TypedValue.COMPLEX_UNIT_DIP,
													10,
													context.getResources()
															.getDisplayMetrics()))));
		} catch (NullPointerException npe) {
			Logger.error(ButtonViews.class
					.getSimpleName(), "call btn bitmap is missing!");
		}

		callButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		callButton.setText(StringTable.getInstance().callButtonText);
		callButton.setGravity(Gravity.CENTER);
		callButton.setTextColor(ThemeManager.getInstance(context)
				.getCallButtonColor());
		callButton.setBackgroundDrawable(ButtonDrawables.createCallBackground(context));

		// Dialing goes through the context argument; createContentLayout passes this activity for
		// both arguments.
		callButton.setOnClickListener(new CallButtonClickListener(this, context));
		return callButton;
	}

	/**
	 * Generates the contents of the content layout
	 * 
	 * @return a layout containing the results information
	 */
	private FrameLayout createContentLayout() {
		// The root is a FrameLayout, so the optional background image, the content column and the
		// bottom ad wrapper stack over each other in the order they are added.
		FrameLayout rootFrame = new FrameLayout(this, null);
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootFrame.setLayoutParams(contentParams);
		rootFrame.setBackgroundColor(ThemeManager.getInstance(this).getBackgroundColor());

		// If the package lookup fails, only a stack trace is printed; ai stays null and no
		// background image is added.
		ApplicationInfo ai = null;
		try {
			ai = getPackageManager().getApplicationInfo(getPackageName(),
					getPackageManager().GET_META_DATA);
		} catch(android.content.pm.PackageManager.NameNotFoundException npe){
			npe.printStackTrace();
		}
		// The image name comes from the app's manifest meta-data key com.calldorado.bgimage and is
		// resolved as a drawable of this package; CENTER_CROP fills the frame and crops any
		// overflow.
		String bgImage = (ai != null && ai.metaData != null) ? ai.metaData.getString("com.calldorado.bgimage") : null;
		if (bgImage != null) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			iv.setImageResource(getResources().getIdentifier(bgImage, "drawable", getPackageName()));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			rootFrame.addView(iv);
		}

		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		// The optional header view is as tall as its style's height in dp, rounded up to pixels.
		if (manager.getSettings()
				.isHeaderEnabled()) {
			com.calldorado.android.ui.views.HeaderView header = new com.calldorado.android.ui.views.HeaderView(
					this, this);
			header.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) Math
							.ceil((TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, header
											.getStyle().getHeight(),
									getResources().getDisplayMetrics())))));

			contentLayout.addView(header);
		}

		LinearLayout headerLayout = new LinearLayout(this);
		headerLayout.setBackgroundColor(ThemeManager.getInstance(this)
				.getHeaderColor());
		headerLayout.setContentDescription("Header Layout");
		TextView headlineText = new TextView(this);
		headlineText.setContentDescription("HeaderText");
		headlineText.setBackgroundColor(ThemeManager.getInstance(this)
				.getHeaderColor());
		headlineText.setTextSize(ThemeManager.getInstance(this)
				.getHeaderTextSize());
		headlineText.setTextColor(ThemeManager.getInstance(this)
				.getHeaderTextColor());
		// 1 and 0 match Typeface.BOLD and Typeface.NORMAL.
		int bold = ThemeManager.getInstance(this).isHeaderTextBold() ? 1 : 0;
		headlineText.setTypeface(Typeface.DEFAULT, bold);

		// timeStr stays empty unless the business flag is set; then time, e.g. "14:05", replaces
		// the ##1 placeholder in the business time headline.
		String timeStr = "";
		if (business) {
			timeStr = StringTable.getInstance().businessCallTimeHeadline.replace("##1",
					time);
		}

		Logger.debug(TAG, timeStr);

		// pick the headline from the call flags
		if (showResults) {
			if (business) {
				if (outgoingCall) {
					if (scheduledCall) {
						headlineText.setText(timeStr);
					} else {
						headlineText.setText(timeStr);
					}
				} else {

					if (scheduledCall) {
						headlineText.setText(timeStr);
					} else {
						headlineText.setText(timeStr);
					}
				}
			}

			else {
				if (outgoingCall) {
					if (scheduledCall) {
						headlineText.setText(StringTable.getInstance().scheduledCallHeadline);
					} else {
						headlineText.setText(StringTable.getInstance().defaultHeadline);
					}
				} else {
					if (scheduledCall) {
						headlineText.setText(StringTable.getInstance().scheduledCallHeadline);
					} else {
						headlineText.setText(StringTable.getInstance().defaultHeadline);
					}
				}

			}

		} else {

			if (business) {
				if (outgoingCall) {
					Logger.warn(TAG,
							"An outgoing missed business call arrived in the AfterCall instead of Results activity !!!");
					if (scheduledCall) {
					}
				} else {

					if (scheduledCall) {
						headlineText.setText(StringTable.getInstance().businessCallHeadline);

					} else {
						headlineText.setText(StringTable.getInstance().businessCallHeadline);
					}
				}

			} else {

				if (outgoingCall) {
					if (scheduledCall) {
						headlineText.setText(StringTable.getInstance().scheduledCallHeadline);
					} else {
						headlineText.setText(StringTable.getInstance().defaultHeadline);
					}
				} else {
					if (scheduledCall) {
						headlineText.setText(StringTable.getInstance().scheduledCallHeadline);
					} else {
						headlineText.setText(StringTable.getInstance().defaultHeadline);
					}
				}
			}

		}

		Logger.debug(TAG, "headlineText " + headlineText.getText().toString());

		headlineText.setGravity(Gravity.CENTER_VERTICAL);
		headlineText.setPadding(
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
								.getDisplayMetrics())), 0, 0, 0);
		// The headline strip is 25dp tall, rounded up to pixels, with 10dp left padding.
		headerLayout.addView(
				headlineText,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) Math.ceil(TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 25,
								getResources().getDisplayMetrics()))));

		contentLayout.addView(headerLayout);

		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setBackgroundColor(Color.WHITE);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setBackgroundColor(ThemeManager.getInstance(this)
				.getPanelColor());
		int padding = (int) Math.ceil(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics()));
		buttonLayout.setPadding(padding, padding, padding, padding);

		// Width 0 with weight 1 gives the number column, and below it the report button frame, all
		// the width left after the fixed 100dp call or save button.
		LayoutParams weightedParams = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		weightedParams.weight = 1;

		LayoutParams matchParentParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout topButtonLayout = new LinearLayout(this);
		topButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		topButtonLayout.setGravity(Gravity.CENTER_VERTICAL);
		topButtonLayout
				.setPadding(
						0,
						0,
						0,
						(int) Math
								.ceil((TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 10,
										getResources().getDisplayMetrics()))));

		LinearLayout phoneNumberLayout = new LinearLayout(this);
		phoneNumberLayout.setOrientation(LinearLayout.VERTICAL);

		int greyTextColor = Color.parseColor("#58585A");

		TextView headerText = new TextView(this);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

		headerText.setText(StringTable.getInstance().numberTitle);
		headerText.setTextColor(greyTextColor);
		headerText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

		TextView phoneNumberText = new TextView(this);
		phoneNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		// A null number shows as "-".
		if (phone != null) {
			phoneNumberText.setText(phone);
		} else {
			phoneNumberText.setText("-");
		}
		phoneNumberText.setTextColor(greyTextColor);
		phoneNumberText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		phoneNumberText
				.setPadding(
						0,
						0,
						0,
						(int) Math
								.ceil((TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 5,
										getResources().getDisplayMetrics()))));

		LayoutParams tvMatchParent = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		phoneNumberLayout.addView(headerText, tvMatchParent);
		phoneNumberLayout.addView(phoneNumberText, tvMatchParent);

		topButtonLayout.addView(phoneNumberLayout, weightedParams);
		topButtonLayout.addView(createCallButton(this));

		LinearLayout bottomButtonLayout = new LinearLayout(this);
		bottomButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomButtonLayout.setGravity(Gravity.CENTER_VERTICAL);

		FrameLayout buttonFrame = new FrameLayout(this);

		// The report count for the number sets the factory's boolean argument: true when the
		// database is null or its count is 0, false otherwise.
		NumberDatabase ad = NumberDatabase.getInstance(activity);
		int adSize = 0;
		if (ad != null) {
			adSize = ad.getCount(phone);
		}
		View animatedV = AnimatedButtonFactory.create(this, 0, false, adSize == 0, new AnimatedButtonListener(this, ad));

		buttonFrame.addView(animatedV, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		bottomButtonLayout.addView(buttonFrame, weightedParams);
		bottomButtonLayout.addView(createSaveButton(this));
		buttonLayout.addView(topButtonLayout, matchParentParams);
		buttonLayout.addView(bottomButtonLayout, matchParentParams);

		contentLayout.addView(buttonLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout bottomLayout = new LinearLayout(this);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView rateText = new TextView(this);
		rateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		rateText.setTextColor(Color.parseColor("#44444f"));
		// padding is reused as 25dp for the bottom section and applied below through
		// bottomLayout.setPadding.
		padding = (int) Math.ceil(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
						.getDisplayMetrics()));
		rateText.setPadding(0, 0, 0,
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
								.getDisplayMetrics())));

		rateText.setText(StringTable.getInstance().ratePrompt);
		rateText.setGravity(Gravity.CENTER_HORIZONTAL);
		rateText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		bottomLayout.setPadding(padding, padding, padding, padding);

		bottomLayout.addView(rateText);

		Button goToPlayStoreButton = createStyledButton(this, StringTable
				.getInstance().rateButtonText);

		goToPlayStoreButton.setOnClickListener(new RateButtonClickListener(this));
		bottomLayout.addView(goToPlayStoreButton);

		LinearLayout freeVersionSettings = new LinearLayout(this);
		freeVersionSettings.setPadding(
				0,
				0,
				0,
				(int) Math.ceil(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
								.getDisplayMetrics())));
		freeVersionSettings.setOrientation(LinearLayout.HORIZONTAL);

		CheckBox checkbox = new CheckBox(this);
		prefs = manager.getSettings();
		// The checkbox starts from show_after_every_call in the "calldorado" preferences, default
		// false; FreeVersionCheckListener writes the same key on each change, so the state
		// persists across screens.
		checkbox.setChecked(getSharedPreferences("calldorado", 0).getBoolean("show_after_every_call", false));
		checkbox.setOnCheckedChangeListener(new FreeVersionCheckListener(this));

		TextView contactName = new TextView(this);
		contactName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		contactName.setTextColor(Color.parseColor("#58585A"));
		contactName
				.setPadding(
						0,
						(int) Math.ceil(TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
										.getDisplayMetrics())), 0, 0);
		contactName.setText(StringTable.getInstance().freeVersionText);
		contactName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		freeVersionSettings.addView(checkbox);

		freeVersionSettings.addView(contactName);

		bottomLayout.addView(freeVersionSettings);

		contentLayout.addView(bottomLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		rootFrame.addView(contentLayout);
		// adContainer is assigned here and used by onCreate right after this method returns, so
		// loadAd or hideAd can only run after createContentLayout. It sits centred in a
		// RelativeLayout wrapper.
		adContainer = new AdViewContainer(this, null);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		adContainer.setLayoutParams(rlp);

		RelativeLayout adWrapper = new RelativeLayout(this);
		ViewIds.assignId(adWrapper);
		FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Bottom gravity with wrap-content height pins the ad wrapper to the bottom edge; because
		// it is added last, it draws over the content column.
		wrapperParams.gravity = Gravity.BOTTOM;
		adWrapper.setLayoutParams(wrapperParams);
		adWrapper.addView(adContainer);

		rootFrame.addView(adWrapper);

		return rootFrame;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Start time for the banner timing log written just before loadAd.
		long startTimeBanner = System.currentTimeMillis();
		// manager and activity are set before createContentLayout, which reads both.
		manager = ConfigManager.getInstance(getApplicationContext());
		activity = this;

		Logger.debug(TAG, "NoResultActivity onCreate");


		// The first-time dialog shows whenever first_time_dialog_shown is false in the
		// "calldorado" preferences; this activity does not set that flag itself.
		if (!getSharedPreferences("calldorado", 0).getBoolean("first_time_dialog_shown", false)) {
			FirstTimeDialog dialog = new FirstTimeDialog(this);
			dialog.show();
		}

		Intent callingIntent = getIntent();

		Bundle bundle = getIntent().getExtras();
		// Each extra is logged as a key and value pair for debugging.
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);

			if (value instanceof com.calldorado.data.CallInfo) {
				Logger.debug(TAG, "BUNDLE_KEY:" + key + ",VALUE:"
						+ value.toString());
			} else {
				Logger.debug(TAG, "BUNDLE_KEY:" + key + ",VALUE:" + value);
			}

		}

		phone = callingIntent.getStringExtra("phone");

		time = getIntent().getExtras().getString("time");

		// Business calls without a time extra get the call info's time as 24-hour HH:mm, e.g.
		// 14:05. Other calls keep time as given, possibly null, and only the business headline
		// reads it.
		if (business && time == null) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

			time = sdf.format(manager.getCallInfo().getCallTime());
		}

		Bundle bundle2 = getIntent().getExtras();

		// The layout is built only after phone and time are set, since createContentLayout reads
		// both.
		FrameLayout rootFrame = createContentLayout();
		setContentView(rootFrame);

		// There are three outcomes: with ads and the banner enabled, the ad loads; with ads
		// enabled but the banner disabled, the container is left untouched; with ads disabled, it
		// is hidden.
		if (adsEnabled) {
			if (ConfigManager.getInstance(getApplicationContext()).getSettings()
					.isBannerEnabled()) {
				Logger.debug("Bannertime",
						"time from oncreate to start loading = "
								+ (System.currentTimeMillis() - startTimeBanner)
								+ " milliseconds");
				loadAd(adContainer);
			}
		} else {
			hideAd(adContainer);
		}
	}

	/**
	 * Save: the user enters the name and address of the number on the help screen.
	 */
	private static class SaveButtonClickListener implements View.OnClickListener {
		private final NoResultActivity activity;

		SaveButtonClickListener(NoResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens HelpActivity with the number as it is at click time, which may be null.
			Intent intent = new Intent(activity, HelpActivity.class);
			intent.putExtra("phone", activity.phone);
			activity.startActivity(intent);
		}
	}

	/**
	 * Call: the dialer opens with the number.
	 */
	private static class CallButtonClickListener implements View.OnClickListener {
		private final NoResultActivity activity;
		private final Context context;

		CallButtonClickListener(NoResultActivity activity, Context context) {
			this.activity = activity;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// A null number gives the URI "tel:", so the dialer opens with no number; ACTION_DIAL
			// only fills the dialer in and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (activity.phone != null ? activity.phone : "")));
			// NEW_TASK allows the start from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Report: the number is counted once as reported, and the button is disabled.
	 */
	private static class AnimatedButtonListener implements View.OnClickListener {
		private final NoResultActivity activity;
		private final NumberDatabase numberDatabase;

		AnimatedButtonListener(NoResultActivity activity, NumberDatabase numberDatabase) {
			this.activity = activity;
			this.numberDatabase = numberDatabase;
		}

		@Override
		public void onClick(View v) {
			// With a null database nothing is reported, but the button is still disabled, so each
			// screen accepts only one report click.
			if (numberDatabase != null) {
				numberDatabase.report(activity.phone);
			}
			v.setEnabled(false);
		}
	}

	/**
	 * Rate: the app's store page opens.
	 */
	private static class RateButtonClickListener implements View.OnClickListener {
		private final NoResultActivity activity;

		RateButtonClickListener(NoResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Logger.error(TAG, "no store app");
			}
		}
	}

	/**
	 * The "show after every call" checkbox, kept in the SDK's preferences.
	 */
	private static class FreeVersionCheckListener implements CompoundButton.OnCheckedChangeListener {
		private final NoResultActivity activity;

		FreeVersionCheckListener(NoResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// apply writes in the background without blocking the click; this is the key read when
			// the checkbox is built.
			activity.getSharedPreferences("calldorado", 0).edit().putBoolean("show_after_every_call", isChecked).apply();
		}
	}
}
