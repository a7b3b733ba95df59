/*
 * Builds, off the main thread, the list of fonts a user can pick from and hands it to a Listener.
 * onPreExecute signals the start, doInBackground delegates to loadFonts, and onPostExecute passes
 * the finished list to deliverFonts, which calls onLoaded. The list starts with the default entry.
 * Fonts downloaded through FontCenter come next, then the .ttf assets of the packages that
 * FontPackageRegistry reports. The index of the previously selected font goes to onSelected before
 * the list is returned.
 */
package com.ixvonix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.bralerix.font.FontInfo;
import com.torberio.fontsdk.FontCenter;
import com.torberio.fontsdk.bean.Font;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontLoadTask extends AsyncTask<Void, Void, List<FontInfo>> {
	private Listener listener;
	private Activity activity;
	private String selectedName;
	private String selectedPath;
	
	/**
	 * Records one asset font found during the package scan. These become FontInfo entries only
	 * after every package has been read.
	 */
	class FontFile {
		String packageName;
		String fontDir;
		String fileName;
		
		FontFile (String pkg, String dir, String name) {
			packageName = pkg;
			fontDir = dir;
			fileName = name;
		}
	}
	
	public interface Listener {
		void onLoadStart();
		void onSelected(int index);
		void onLoaded(List<FontInfo> result);
	}
	
	public FontLoadTask(Activity activity, Listener listener, String selectedFontName, String selectedFontPath) {
		synchronized (this) {
			this.activity = activity;
			this.listener = listener;
			selectedName = selectedFontName;
			selectedPath = selectedFontPath;
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onLoadStart();
	}

	protected List<FontInfo> loadFonts(Void... args) {
		List<FontInfo> result = new ArrayList<FontInfo>();
		// The default entry has no path, directory or package, and it is added first, so it sits
		// at index 0 of every result.
		result.add(new FontInfo(FontMapper.DEFAULT_NAME, null, null, null, false, 1));
		List<FontFile> files = new ArrayList<FontFile>();
		int len;
		List<Font> installed = FontCenter.getInstance().getDownloadedFonts();
		// A null or empty download list adds nothing, and the default entry stays alone ahead of
		// any package fonts.
		if((installed != null) && (len = installed.size()) != 0) {
			for(Font f : installed) {
				FontInfo fi = new FontInfo(f.getFontName(),f.getEnLocalPath(),"hiFont",activity.getPackageName(), false, 3);
				fi.font = f;
				result.add(fi);
			}
		}
		ArrayList<String> packageList = null;
		// The registry is polled up to 10 times with a 100 ms pause between tries. If it still
		// returns null after about one second, no package fonts are added.
		for(int count = 0;count < 10;count++) {
			packageList = FontPackageRegistry.getInstance().getPackages();
			if(packageList != null) {
				break;
			}
			try {
				Thread.sleep(100);
			}catch(Exception e) {
				
			}
		}
		if(packageList != null) {
			Context remoteContext;
			for(String pn : packageList) {
				try {
					// A package that cannot be found throws NameNotFoundException and is skipped,
					// while the scan goes on with the next package.
					remoteContext = activity.createPackageContext(pn, Context.CONTEXT_IGNORE_SECURITY);
				    String[] assets = remoteContext.getAssets().list("fonts");
				    String dir = ThemeResources.getAppName(remoteContext);
				    for (String f : assets) {
				    	if (!f.endsWith(".ttf")) {
				    		continue;
				    	}
				    	files.add(new FontFile(pn, dir, f));
				    }
				} catch (PackageManager.NameNotFoundException e) {
					  e.printStackTrace();
				} catch (IOException e) {
					  e.printStackTrace();
				}
			}
		}
		for (FontFile f : files) {
			// For an asset named Serif.ttf this gives path fonts/Serif.ttf, relative to the remote
			// package's assets, and the name Serif.
			String path = "fonts/" + f.fileName;
			String name = f.fileName.replace(".ttf", "");
			result.add(new FontInfo(name, path, f.fontDir, f.packageName, true, 2));
		}
		// Stays -1 when nothing matches. The loop does not stop early, so when several entries
		// match, the last one wins.
		int index = -1;
		len = result.size();
		for (int i=0; i<len; i++) {
			FontInfo fontInfo = result.get(i);
			if (selectedName != null && selectedPath != null
					&& selectedName.equals(fontInfo.packageName)
					&& selectedPath.equals(fontInfo.fontName)) {
				index = i;
			}
		}
		listener.onSelected(index);
		return result;
	}
	
	protected void deliverFonts(List<FontInfo> result) {
		listener.onLoaded(result);
	}

	@Override
	protected List<FontInfo> doInBackground(Void... args) {
		return loadFonts(args);
	}
	
	@Override
	protected void onPostExecute(List<FontInfo> result) {
		deliverFonts(result);
	}
}
