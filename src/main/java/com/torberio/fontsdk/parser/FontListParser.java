package com.torberio.fontsdk.parser;

import com.bralerix.font.FontInfo;
import com.torberio.fontsdk.bean.Font;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a font package's config/fontsInfo.data: one entry per font, in the keys of
 * {@link FontInfo#toJson()}; a font's key is its package name, its path the asset path.
 */
public class FontListParser {

    public static List<Font> parse(JSONArray array) throws JSONException {
        List<Font> fonts = new ArrayList<Font>();
        for (int i = 0; i < array.length(); i++) {
            FontInfo info = FontInfo.fromJson(array.getJSONObject(i));
            if (info == null) {
                continue;
            }
            Font font = new Font();
            font.setFontKey(info.packageName);
            font.setFontName(info.fontName);
            font.setPkgName(info.packageName);
            font.setEnLocalPath(info.path);
            fonts.add(font);
        }
        return fonts;
    }
}
