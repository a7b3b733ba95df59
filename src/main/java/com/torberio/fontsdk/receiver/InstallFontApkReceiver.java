/*
 * Reacts to package removal broadcasts and to a font-change action whose name ends in a suffix
 * taken from SdkConfig. When a package with the font prefix is removed, its database entry is
 * deleted and the registered listeners are told. On the change action, listeners are told first;
 * then a JSON asset is read from the font package's own context and parsed into fonts, and each
 * font whose package is installed is saved and applied. Listeners sit in a static list of weak
 * references, so registering does not keep them alive, and cleared entries are skipped but stay in
 * the list.
 */
package com.torberio.fontsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torberio.fontsdk.parser.FontListParser;
import com.torberio.fontsdk.SdkConfig;
import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.database.FontDatabase;
import com.bralerix.utils.AssetUtils;
import com.torberio.fontsdk.util.FontManager;
import com.ixvonix.lib.PackageUtils;
import com.torberio.fontsdk.interfaces.OnAPKChangedListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InstallFontApkReceiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance sees the same registrations made through addListener.
     */
    private static ArrayList<WeakReference<OnAPKChangedListener>> listeners = new ArrayList<>();
    
    /**
     * A null listener is ignored; there is no duplicate check, so a listener added twice is called
     * twice per event.
     */
    public static void addListener(OnAPKChangedListener listener){
        if(listener!=null){
            WeakReference<OnAPKChangedListener> wrListener = new WeakReference<OnAPKChangedListener>(listener);
            listeners.add(wrListener);
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            // Package broadcasts carry a package: URI, and its scheme-specific part is the bare
            // package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (packageName.startsWith("com.zendanex.font.verify")) {
                // 字体apk安装
            }
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getData().getSchemeSpecificPart();
            if (packageName.startsWith("com.zendanex.font.verify")) {
                // 删除字体apk时,从数据库移除
                FontDatabase.removeFont(packageName);
                // Each listener gets the package name plus the removed action, so one callback can
                // tell a removal from a font change by the action string.
                for (WeakReference<OnAPKChangedListener> wrListener : listeners) {
                    OnAPKChangedListener listener = wrListener.get();
                    if(listener!=null){
                        listener.onUpdate(packageName, intent.getAction());    
                    }
                }
            }
        } else if (intent.getAction().equals(
                "com.torberio.fontsdk.action.CHANGE_FONT."
                        + SdkConfig.actionSuffix)) {
            // Only fontPackageName drives the work below; fontName and targetPackageName are only
            // logged.
            String fontPackageName = intent.getStringExtra("fontPackageName");
            String fontName = intent.getStringExtra("fontName");
            String targetPackageName = intent.getStringExtra("targetPackageName");
            // A missing or empty font package skips all font handling, but the log line at the end
            // still runs.
            if(!TextUtils.isEmpty(fontPackageName)){
                if(fontPackageName.startsWith("com.zendanex.font.verify")){
                    for (WeakReference<OnAPKChangedListener> wrListener :  listeners) {
                        OnAPKChangedListener listener = wrListener.get();
                        if(listener!=null){
                            listener.onUpdate(fontPackageName, intent.getAction());    
                        }
                    }

                    // CONTEXT_IGNORE_SECURITY gives a context for another installed package so its
                    // assets can be read; NameNotFoundException is thrown when that package is not
                    // installed. That error, bad JSON and asset read errors are printed and end
                    // the font handling.
                    try {
                        Context fontContext = context.createPackageContext(fontPackageName, Context.CONTEXT_IGNORE_SECURITY);
                        // 处理多个字体的情况
                        if(fontContext!=null){
                            String content = AssetUtils.readAssetText(fontContext, "config/fontsInfo.data");
                            JSONArray infoArray = new JSONArray(content);
                            List<com.torberio.fontsdk.bean.Font> fonts = FontListParser.parse(infoArray);
                            // One asset can list several fonts, each naming its own package, so
                            // fonts that live in other packages are handled here too. Only those
                            // whose package is installed are saved, keyed by package and font key
                            // with the font written back as JSON, and then applied.
                            for(Font font:fonts){
                                String pkgName = font.getPkgName();
                                boolean isInstalled = PackageUtils.isPackageInstalled(context, pkgName);
                                if(isInstalled){
                                    FontDatabase.saveFont(pkgName, font.getFontKey(),
                                            Font.createJSONObjectByFont(font).toString());
                                    FontManager.applyFont(font);
                                }
                            }
                        }
                        
                    } catch (PackageManager.NameNotFoundException | JSONException | IOException e1) {
                        e1.printStackTrace();
                    }
                    
                    
                }
            }
            
            
            // Runs for every change broadcast, whether or not any font was applied.
            FontManager.log("fontPackageName: " + fontPackageName + "\nfontName: " + fontName + "\ntargetPackageName: " + targetPackageName);
        }

    }
}
