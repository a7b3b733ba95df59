package com.torberio.fontsdk.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A font of the font catalogue or a local font file; two fonts are equal when their keys are.
 */
public class Font implements Serializable {

    private int fontId;
    private String fontKey;
    private String fontName;
    private String downloadUr;
    private String backUpUrl;
    private long fontSize;
    private String userName;
    private String country;
    private String thumbnailUrl;
    private String thumbnailLocalPath;
    private String enLocalPath;
    private String fontLocalPath;
    private String pkgName;
    private int jumpType;
    private int fromType;
    private boolean canDownload;
    private boolean hot;
    private boolean isNew;
    private long downloadDate;
    private int fontSdkSupport;
    private String aliases;
    private String previewText;
    private String previewTextTTFUrl;
    private String fontPreviewImg;
    private String versioncode;
    private String showImg;
    private int fontDownloadCount;

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public String getFontKey() {
        return fontKey;
    }

    public void setFontKey(String fontKey) {
        this.fontKey = fontKey;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getDownloadUr() {
        return downloadUr;
    }

    public void setDownloadUr(String downloadUr) {
        this.downloadUr = downloadUr;
    }

    public String getBackUpUrl() {
        return backUpUrl;
    }

    public void setBackUpUrl(String backUpUrl) {
        this.backUpUrl = backUpUrl;
    }

    public long getFontSize() {
        return fontSize;
    }

    public void setFontSize(long fontSize) {
        this.fontSize = fontSize;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath;
    }

    public String getEnLocalPath() {
        return enLocalPath;
    }

    public void setEnLocalPath(String enLocalPath) {
        this.enLocalPath = enLocalPath;
    }

    public String getFontLocalPath() {
        return fontLocalPath;
    }

    public void setFontLocalPath(String fontLocalPath) {
        this.fontLocalPath = fontLocalPath;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public long getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(long downloadDate) {
        this.downloadDate = downloadDate;
    }

    public int getFontSdkSupport() {
        return fontSdkSupport;
    }

    public void setFontSdkSupport(int fontSdkSupport) {
        this.fontSdkSupport = fontSdkSupport;
    }

    public String getAliases() {
        return aliases;
    }

    public void setAliases(String aliases) {
        this.aliases = aliases;
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
    }

    public String getPreviewTextTTFUrl() {
        return previewTextTTFUrl;
    }

    public void setPreviewTextTTFUrl(String previewTextTTFUrl) {
        this.previewTextTTFUrl = previewTextTTFUrl;
    }

    public void setFontPreviewImg(String fontPreviewImg) {
        this.fontPreviewImg = fontPreviewImg;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public void setFontDownloadCount(int fontDownloadCount) {
        this.fontDownloadCount = fontDownloadCount;
    }

    /** The font in the keys of a font package's fontsInfo.data. */
    public static JSONObject createJSONObjectByFont(Font font) {
        JSONObject json = new JSONObject();
        try {
            json.put("mFontName", font.fontName);
            json.put("mPath", font.enLocalPath);
            json.put("mPackageName", font.pkgName);
            json.put("isFromAssets", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Font && TextUtils.equals(fontKey, ((Font) o).fontKey);
    }

    @Override
    public int hashCode() {
        return fontKey == null ? 0 : fontKey.hashCode();
    }
}
