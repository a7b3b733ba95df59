/*
 * Builds Font beans from a local font file, a JSON string or a JSON object, and installs a
 * downloaded font archive. The two JSON parsers read different key names, and both derive a local
 * thumbnail path and an optional English TTF path under FontConfig directories. installFont
 * extracts the archive into FontConfig.rootDir and writes a .meta file for the font. isInRootDir
 * keeps paths built from font names inside that root.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.text.TextUtils;

import com.torberio.fontsdk.FontCenter;
import com.torberio.fontsdk.bean.Font;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontParser {

    /**
     * The display name read by FontNameReader becomes the font name. When the name is empty or
     * loading throws IOException, the file name is used instead. The file path serves as both the
     * thumbnail path and the English path.
     */
    public static Font createFromFile(File file){
        if (file == null) {
            return null;
        }
        Font font=new Font();
        font.setFontKey("-10");
        font.setFromType(2);
        FontNameReader fontNamereader=new FontNameReader();
        String fontAbsolutePath=file.getAbsolutePath();
        try {
            fontNamereader.load(fontAbsolutePath);
            String dname=fontNamereader.getDisplayName();
            if(TextUtils.isEmpty(dname))
                font.setFontName(file.getName());
            else
                font.setFontName(dname);
        } catch (IOException e) {
            e.printStackTrace();
            font.setFontName(file.getName());
        }
        font.setThumbnailLocalPath(fontAbsolutePath);
        font.setFontSize(file.length());
        if(file.length()>=(1024*1024)){
            font.setEnLocalPath(file.getAbsolutePath());
        }else{
            font.setEnLocalPath(file.getAbsolutePath());
        }
        return  font;
    }

    /**
     * 解析指定JSON字符串并将数据包装成Font对象
     */
    public static Font parseFontJson(Context context, String json) {
        if (json == null || context == null)
            return null;
        Font mFont = new Font();
        try {
            JSONObject fontObj = new JSONObject(json);
            mFont.setFontKey(fontObj.getString("fontIdNo"));
            mFont.setFontName(fontObj.getString("name"));
            // optString yields an empty string for an absent key, so a font without
            // fontDownloadUrl is marked not downloadable.
            mFont.setDownloadUr(fontObj.optString("fontDownloadUrl"));
            if (mFont.getDownloadUr() == null || "".equals(mFont.getDownloadUr().trim())) {
                mFont.setCanDownload(false);
            } else {
                mFont.setCanDownload(true);
            }
            mFont.setFontSize(fontObj.optLong("zipSize", 0));
            mFont.setThumbnailUrl(fontObj.optString("preview"));
            if (fontObj.has("id")) {
                // getInt throws when id cannot be read as an int, and then the whole parse returns
                // null.
                mFont.setFontId(fontObj.getInt("id"));
            }
            if (fontObj.has("packageName")) {
                mFont.setPkgName(fontObj.optString("packageName"));
            }
            if (fontObj.has("jumpType")) {
                mFont.setJumpType(fontObj.optInt("jumpType"));
            }
            if (fontObj.has("userName")) {
                mFont.setUserName(fontObj.optString("userName"));
            }
            if (fontObj.has("country")) {
                mFont.setCountry(fontObj.optString("country"));
            }
            if (fontObj.has("hot")) {
                mFont.setHot(fontObj.optBoolean("hot", false));
            }
            if (fontObj.has("new")) {
                mFont.setNew(fontObj.optBoolean("new", false));
            }

            if (fontObj.has("dlDate")) {
                mFont.setDownloadDate(fontObj.optLong("dlDate", 0));
            }

            if (fontObj.has("enLocalPath")) {
                mFont.setEnLocalPath(fontObj.optString("enLocalPath"));
            }

            if (fontObj.has("thumbnailLocalPath")) {
                mFont.setThumbnailLocalPath(fontObj.optString("thumbnailLocalPath"));
            }
            if (fontObj.has("ft_sdk_support")) {
                mFont.setFontSdkSupport(fontObj.optInt("ft_sdk_support"));
            }
            if (fontObj.has("aliases")) {
                mFont.setAliases(fontObj.optString("aliases"));
            }
            if (fontObj.has("preview_text")) {
                mFont.setPreviewText(fontObj.optString("preview_text"));
            }
            if (fontObj.has("preview_text_ttf")) {
                mFont.setPreviewTextTTFUrl(fontObj.optString("preview_text_ttf"));
            }
            if (fontObj.has("fontPreviewImg")) {
                mFont.setFontPreviewImg(fontObj.optString("fontPreviewImg"));
            }
            // This overwrites any thumbnailLocalPath from the JSON with a cache file named from
            // Md5Util.md5 of the thumbnail URL plus ".dat".
            mFont.setThumbnailLocalPath(new File(FontConfig.cacheDir, Md5Util.md5(mFont.getThumbnailUrl()) + ".dat").getAbsolutePath());
            String enTTF = new File(FontConfig.rootDir, mFont.getFontName() + "-en.ttf").getAbsolutePath();

            // The English path is replaced only by a file that exists inside rootDir. For example,
            // name "Kai" gives rootDir/Kai-en.ttf, while a name such as "../Kai" resolves outside
            // and is ignored.
            if (!enTTF.equals(mFont.getEnLocalPath())) {
                if (isInRootDir(new File(enTTF)) && new File(enTTF).exists()) {
                    mFont.setEnLocalPath(enTTF);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mFont = null;
        }
        return mFont;
    }

    /**
     * Reads the catalogue layout, which uses fontName, fontSize and fontUser instead of the keys
     * that parseFontJson reads.
     */
    public static Font parseFontObject(Context context, JSONObject fontObj) {
        if (fontObj == null || context == null)
            return null;
        Font mFont = null;

        try {
            mFont = new Font();

            mFont.setFontKey(fontObj.getString("fontIdNo"));
            mFont.setFontName(fontObj.getString("fontName"));
            // The key must be present, or parsing returns null, but its value is replaced by the
            // URL built below.
            mFont.setDownloadUr(fontObj.getString("fontDownloadUrl"));
            if (fontObj.has("fontSize")) {
                mFont.setFontSize(fontObj.optLong("fontSize", 0));
            }

            if (fontObj.has("fontUser")) {
                mFont.setUserName(fontObj.optString("fontUser"));
            }
            // The base URL depends on FontCenter's download type: type 2 selects the second base.
            // The full URL is base + key + "." + type string; for example, key 123 with type
            // string t gives base + "123.t".
            String domian = "http://upaicdn.torberio.com/fontzip/";
            if(FontCenter.getInstance().getDownloadFontType() == 2){
                domian = "http://upaicdn.torberio.com/fontAPK/";
            }
            mFont.setDownloadUr(domian + mFont.getFontKey() + "."+FontCenter.getInstance().getDownloadFontTypeString());
            if (fontObj.has("country")) {
                mFont.setCountry(fontObj.optString("country"));
            }

            if (fontObj.has("fontPreviewUrl")) {
                mFont.setThumbnailUrl(fontObj.optString("fontPreviewUrl"));
            }
            if (fontObj.has("isHotFont")) {
                mFont.setHot(fontObj.optBoolean("isHotFont", false));
            }
            if (fontObj.has("isNewFont")) {
                mFont.setNew(fontObj.optBoolean("isNewFont", false));
            }

            if (fontObj.has("packageName")) {
                mFont.setPkgName(fontObj.optString("packageName"));
            }
            if (fontObj.has("jumpType")) {
                mFont.setJumpType(fontObj.optInt("jumpType"));
            }
            // The backup URL is built from the same parts and equals the download URL.
            mFont.setBackUpUrl(domian + mFont.getFontKey() + "."+FontCenter.getInstance().getDownloadFontTypeString());

            if (fontObj.has("fontPreviewImg")) {
                mFont.setFontPreviewImg(fontObj.optString("fontPreviewImg"));
            }
            if (fontObj.has("fontVersion")) {
                mFont.setVersioncode(fontObj.optString("fontVersion"));
            }
            if (fontObj.has("showImg")) {
                mFont.setShowImg(fontObj.optString("showImg"));
            }

            if (fontObj.has("fontDownloadCount")) {
                mFont.setFontDownloadCount(fontObj.getInt("fontDownloadCount"));
            }
            if (fontObj.has("ft_sdk_support")) {
                mFont.setFontSdkSupport(fontObj.optInt("ft_sdk_support"));
            }
            if (fontObj.has("aliases")) {
                mFont.setAliases(fontObj.optString("aliases"));
            }
            if (fontObj.has("preview_text")) {
                mFont.setPreviewText(fontObj.optString("preview_text"));
            }
            if (fontObj.has("preview_text_ttf")) {
                mFont.setPreviewTextTTFUrl(fontObj.optString("preview_text_ttf"));
            }
            mFont.setThumbnailLocalPath(new File(FontConfig.cacheDir, Md5Util.md5(mFont.getThumbnailUrl()) + ".dat").getAbsolutePath());
            String enTTF = new File(FontConfig.rootDir, mFont.getFontName() + "-en.ttf").getAbsolutePath();
            if (isInRootDir(new File(enTTF)) && new File(enTTF).exists()) {
                mFont.setEnLocalPath(enTTF);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mFont = null;
        }
        return mFont;
    }

    /**
     * Entries that parseFontObject rejects are skipped. If getJSONObject throws on a non-object
     * element, the loop stops and the fonts parsed so far are returned.
     */
    public static ArrayList<Font> parseFontList(Context context, String json) {
        if (context == null || json == null)
            return null;
        ArrayList<Font> mList = new ArrayList<Font>();
        Font mFont = null;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject fontObj = array.getJSONObject(i);
                mFont = parseFontObject(context, fontObj);
                if (mFont == null) continue;
                // parseFontObject does not set canDownload, so it is set here from the download
                // URL.
                if (mFont.getDownloadUr() == null || "".equals(mFont.getDownloadUr().trim())) {
                    mFont.setCanDownload(false);
                } else {
                    mFont.setCanDownload(true);
                }
                mList.add(mFont);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * Finds the archive in rootDir, named Md5Util.md5 of the download URL plus "." and the
     * download type string. It extracts the font, stamps the download date and saves the Font as
     * JSON next to the archive.
     */
    public static void installFont(Font mFont) throws Exception {
        if (mFont == null) {
            return;
        }
        FileInputStream inStream = null;
        try {
            String rootDir=FontConfig.rootDir;
            String orgUrl=Md5Util.md5(mFont.getDownloadUr());
            String downloadUrl = orgUrl.trim();
            String zipName = orgUrl+"."+FontCenter.getInstance().getDownloadFontTypeString();

            File downtTTF = new File(rootDir, zipName);
            String downTTfFilePath = downtTTF.getAbsolutePath();

            try {
                inStream = new FileInputStream(downtTTF);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inStream != null) {
                    inStream.close();
                }
            }
            mFont.setFontLocalPath(downTTfFilePath);
            File enFile = new File(rootDir, mFont.getFontName() + "-en.ttf");
            // The font name is checked before extraction, so a name that resolves outside rootDir
            // stops the install before any file is written.
            if (!isInRootDir(enFile)) {
                throw new IOException("Invalid font name");
            }
            mFont.setEnLocalPath(enFile.getAbsolutePath());
            mFont.setDownloadDate(System.currentTimeMillis());

            // The entry is extracted into rootDir under the font name, which matches the
            // name-plus-"-en.ttf" path recorded just above.
            FileUtils.extractFontEntry(downTTfFilePath, rootDir, mFont.getFontName());

            // The .meta file uses the trimmed hash, while the archive name uses the untrimmed one.
            String metaPath = new File(rootDir, downloadUrl + ".meta").getAbsolutePath();
            FontSerializer.saveFontJson(mFont, metaPath);

        } catch (Exception e) {
            // Every failure, including an invalid name, reaches callers only as this fixed
            // message.
            throw new Exception("Unzip the font file failure");
        }

    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     */
    private static boolean isInRootDir(File file) {
        try {
            String base = new File(FontConfig.rootDir, ".").getCanonicalPath();
            // The trailing separator stops sibling prefixes from matching: with root /data/fonts,
            // the path /data/fontsX/a fails because it does not start with "/data/fonts/".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the root.
            return false;
        }
    }
}
