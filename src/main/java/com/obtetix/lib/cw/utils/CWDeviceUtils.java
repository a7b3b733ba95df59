/*
 * Reports the device language and caches the Google advertising ID in a static field shared by two
 * methods. getGAID fetches the ID on a background thread and saves it to default shared
 * preferences under PREF_GA_ID. getSavedGAID fills the cache from those preferences. Both methods,
 * and the background write, synchronize on the class.
 */
package com.obtetix.lib.cw.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class CWDeviceUtils {

	public final static String PREF_GA_ID = "pref_ga_id";

	public final static  String getLanguage(Context context) {
		// Returns the literal string "null" for a null context.
		return context == null ? "null" : context.getResources().getConfiguration().locale.getLanguage();
	}

	private static String sGAId;

	/**
	 * Get Advertisement ID of current device.
	 */
	public synchronized static String getGAID(final Context context) {
		// While nothing is cached, each call starts a new lookup thread and immediately returns
		// the current value, which may be null or empty; only later calls see the fetched ID.
		if (TextUtils.isEmpty(sGAId)) {
			new Thread() {
				@Override
				public void run() {
					try {
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
						if (adInfo != null) {
							String id = adInfo.getId();
							if (id != null) {
								synchronized (CWDeviceUtils.class) {
									sGAId = id;
								}
								// Save value into default shared preference.
								PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_GA_ID, id).apply();
							}
						}
					} catch (Throwable e) {
						// Ignore.
					}
				}
			}.start();
		}
		return sGAId;
	}

	/**
	 * Get last saved AdvertisementId.
	 */
	public synchronized static String getSavedGAID(Context context) {
		if (TextUtils.isEmpty(sGAId)) {
			// Returns an empty string if nothing was ever saved, and in that case a later getGAID
			// call fetches the ID again.
			sGAId = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_GA_ID, "");
		}
		return sGAId;
	}

}
