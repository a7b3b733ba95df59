/*
 * Converts font data to and from JSON. One method writes a Font's fields as a JSON object to a
 * file. The other parses a JSON array of categories and hands each category's embedded font list
 * string to FontParser. Parse failures are printed and produce skipped or partial results instead
 * of exceptions.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.torberio.fontsdk.bean.Category;
import com.torberio.fontsdk.bean.Font;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontSerializer {
	public static void saveFontJson(Font font, String filePath) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", font.getFontId());
			json.put("fontIdNo", font.getFontKey());
			json.put("name", font.getFontName());
			json.put("zipSize", font.getFontSize());
			json.put("userName", font.getUserName());
			json.put("fontDownloadUrl", font.getDownloadUr());
			json.put("backupUrl", font.getBackUpUrl());
			json.put("preview", font.getThumbnailUrl());
			json.put("hot", font.isHot());
			json.put("new", font.isNew());
			json.put("country", font.getCountry());
			json.put("dlDate", font.getDownloadDate());
			json.put("origPath", font.getFontLocalPath());
			json.put("packageName", font.getPkgName());
			json.put("jumpType", font.getJumpType());
			json.put("enLocalPath", font.getEnLocalPath());
			json.put("thumbnailLocalPath", font.getThumbnailLocalPath());
			// The download URL is stored under both fontDownloadUrl and downloadurl, and
			// downloadfromfontmanager is always written as false.
			json.put("downloadfromfontmanager", false);
			json.put("downloadurl", font.getDownloadUr());
			json.put("ft_sdk_support", font.getFontSdkSupport());
			json.put("aliases", font.getAliases());
			json.put("preview_text_ttf", font.getPreviewTextTTFUrl());

			// save font json to the given file
			BufferedWriter bufferedWriter = null;
			// Runs only when every put succeeded, because a JSONException jumps straight to the
			// outer catch. The file is overwritten, and write errors are only printed.
			try {
				bufferedWriter = new BufferedWriter(new FileWriter(filePath));
				bufferedWriter.write(json.toString());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeQuietly(bufferedWriter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static Category parseCategory(Context context, JSONObject object) {
		Category category = null;
		try {
			category = new Category();
			// id, name and fontNum are required. If any is missing or of the wrong type, the
			// getter throws, this method returns null and parseCategories drops the entry.
			category.setCategoryId(object.getString("id"));
			category.setName(object.getString("name"));
			category.setCount(object.getInt("fontNum"));
			if (object.has("previewUrl")) {
				String url = object.getString("previewUrl");
				category.setPreviewUrl(url);
			}
			// previewUrl and fontlist are optional. The fontlist value is read as a string and
			// parsed separately by FontParser.parseFontList.
			if (object.has("fontlist")) {
				String str = object.getString("fontlist");
				category.setFonts(FontParser.parseFontList(context, str));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			category = null;
		}
		return category;
	}

	public static List<Category> parseCategories(Context context, String str) {
		List<Category> categories = new ArrayList<Category>();
		try {
			JSONArray array = new JSONArray(str);
			// A malformed array or a non-object element ends parsing early. The categories
			// gathered so far are returned, so the result is never null but may be empty.
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Category category = parseCategory(context, object);
				if (null != category) {
					categories.add(category);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categories;
	}
}
