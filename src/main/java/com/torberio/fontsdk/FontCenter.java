package com.torberio.fontsdk;

import android.content.Context;

import com.bralerix.application.IMEApplication;
import com.ixvonix.lib.FontManager;
import com.torberio.fontsdk.bean.Font;
import com.torberio.fontsdk.callback.IHttpCallBack;

import java.util.List;

/**
 * Entry point of the font SDK: the catalogue, the downloaded fonts and the download file type.
 */
public class FontCenter {

    private static final String APP_KEY = "YOUR_APP_KEY";

    private static FontCenter instance;

    private final FontManager fontManager;

    private FontCenter(Context context) {
        fontManager = new FontManager(context);
    }

    public static synchronized FontCenter getInstance() {
        if (instance == null) {
            instance = new FontCenter(IMEApplication.getInstance());
        }
        return instance;
    }

    public String getAppKey() {
        return APP_KEY;
    }

    /** The catalogue's fonts of all categories for the language, one entry per font. */
    public void getCateFontListFromServer(IHttpCallBack callBack, String language) {
        fontManager.getAllFontsGrouped(callBack, language);
    }

    /** The server's fonts, each downloaded one replaced by its local entry. */
    public List<Font> getFonts(List<Font> serverFonts) {
        return fontManager.mergeFontList(serverFonts, null);
    }

    public List<Font> getDownloadedFonts() {
        return fontManager.loadLocalFonts();
    }

    /** 1 zip, 2 apk. */
    public int getDownloadFontType() {
        return fontManager.getFontSource();
    }

    public String getDownloadFontTypeString() {
        return fontManager.getFileType();
    }
}
