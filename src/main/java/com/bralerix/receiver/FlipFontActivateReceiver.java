/*
 * Applies a font shipped in another installed package when a broadcast names that package. It
 * opens the package's context and parses its config/fontsInfo.data asset as a JSON array. From the
 * first entry it takes the font's name, package and asset path, and saves them in the default
 * shared preferences through Config. It then installs the typeface loaded from that package's
 * assets. Any exception along the way is caught and only printed.
 */
package com.bralerix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixvonix.lib.Config;
import com.bralerix.font.FontInfo;
import com.bralerix.utils.AssetUtils;

import org.json.JSONArray;

public class FlipFontActivateReceiver extends BroadcastReceiver {
    private SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String stringExtra = intent.getStringExtra("fontPackageName");
        // Only package names with this prefix are handled; a missing or empty extra ends the call
        // with nothing changed.
        if (!TextUtils.isEmpty(stringExtra) && stringExtra.startsWith("com.zendanex.font.verify")) {
            try {
                Context createPackageContext = context.createPackageContext(stringExtra, 2);
                if (createPackageContext != null) {
                    JSONArray jSONArray = new JSONArray(AssetUtils.readAssetText(createPackageContext, "config/fontsInfo.data"));
                    // An empty array, or an entry that FontInfo.fromJson turns into null, leaves
                    // every setting as it was.
                    if (jSONArray.length() > 0) {
                        FontInfo fontInfo = FontInfo.fromJson(jSONArray.getJSONObject(0));
                        if (fontInfo != null) {
                            // The typeface is built before any setting is written, so if loading
                            // it throws, the catch below runs with the preferences untouched.
                            Typeface createFromAsset = Typeface.createFromAsset(createPackageContext.getAssets(), fontInfo.path);
                            Config.setFontName(this.preferences, fontInfo.fontName);
                            Config.setFontKey(this.preferences, fontInfo.packageName);
                            Config.setFontPath(this.preferences, fontInfo.path);
                            Config.setFontIndex(this.preferences, Integer.MAX_VALUE);
                            Config.fontSelected = true;
                            // A null typeface still keeps the saved preferences and fontSelected;
                            // only the live typeface in Config stays as before.
                            if (createFromAsset != null) {
                                Config.setTypeface(createFromAsset);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
