package com.android.inputmethod.online.recommend;

import android.os.Bundle;

import com.bralerix.model.ThemeDetailRecommendEntry$DataEntity$RethemeEntity;
import com.bralerix.model.ThemeDetailRecommendEntry$DataEntity$RethemeEntity$PreviewImgsEntity;

import java.util.ArrayList;

/**
 * A theme that the server recommends on a theme's detail screen.
 */
public class RecommendItem {
    public String themeId;
    public String name;
    public String packageName;
    public String icon;
    public String author;
    public String size;
    public String description;
    public String downloadCount;
    public String star;
    public ArrayList<String> previewUrls = new ArrayList<String>();

    public static RecommendItem fromEntry(ThemeDetailRecommendEntry$DataEntity$RethemeEntity entry) {
        RecommendItem item = new RecommendItem();
        item.themeId = entry.getThemeId();
        item.name = entry.getThemeName();
        item.packageName = entry.getThemePkgName();
        item.icon = entry.getThemeIcon();
        item.author = entry.getThemeAuthName();
        item.size = entry.getThemeSize();
        item.description = entry.getThemeDesc();
        item.downloadCount = entry.getDownNum();
        item.star = entry.getStar();
        if (entry.getPreviewImgs() != null) {
            for (ThemeDetailRecommendEntry$DataEntity$RethemeEntity$PreviewImgsEntity img : entry.getPreviewImgs()) {
                item.previewUrls.add(img.getUrl());
            }
        }
        return item;
    }

    /** The detail screen's "theme_data" extra for this theme. */
    public Bundle toThemeData() {
        Bundle bundle = new Bundle();
        try {
            bundle.putInt("theme_themeid", Integer.parseInt(themeId));
        } catch (NumberFormatException e) {
            bundle.putInt("theme_themeid", 0);
        }
        bundle.putString("theme_name", name);
        bundle.putStringArrayList("theme_pic_id", previewUrls);
        bundle.putString("theme_package_name", packageName);
        bundle.putString("author", author);
        bundle.putString("theme_size", size);
        bundle.putString("theme_package_desc", description);
        bundle.putString("download_count", downloadCount);
        bundle.putString("theme_mark", star);
        return bundle;
    }
}
