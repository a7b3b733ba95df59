package com.ixvonix.lib;

import android.content.Context;

import com.torberio.fontsdk.bean.Category;
import com.torberio.fontsdk.bean.Font;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Fetch category and font-listing data from the server.
 *
 * <p>Extends {@link FontDataRequest} with category-specific response parsing.
 * When {@code groupByCategory} is {@code true}, returns a deduplicated flat
 * list of fonts across all categories (via a {@link HashSet}).</p>
 *
 * <p>Caching: enabled with a 24-hour TTL, stored under the MD5 of the URL
 * followed by {@code category.dat}.</p>
 */
public class CategoryRequest extends FontDataRequest {

	private static final String CATEGORY_CACHE_FILE = "category.dat";
	private static final long CACHE_DURATION_MS = 86400000L;

	private boolean groupByCategory;

	public CategoryRequest(Context context, String url) {
		this.context = context;
		this.url = url;
		setCache(Md5Util.md5(url) + CATEGORY_CACHE_FILE, CACHE_DURATION_MS);
	}

	@Override
	public void onPreExecute() {
	}

	/**
	 * Parse the server response into category objects. When
	 * {@link #groupByCategory} is set, collects all fonts from all
	 * categories into a deduplicated list.
	 */
	@Override
	public void parseResponse(String response) {
		try {
			JSONObject jObj = new JSONObject(response);

			String msg = "";
			if (jObj.has("error_msg")) {
				msg = jObj.optString("error_msg");
			} else if (jObj.has("errorMsg")) {
				msg = jObj.optString("errorMsg");
			}

			int code = -1;
			if (jObj.has("error_code")) {
				code = jObj.optInt("error_code");
			} else if (jObj.has("errorCode")) {
				code = jObj.optInt("errorCode");
			}

			if ("success".equals(msg)
					&& code == 0) {
				String dataJson = jObj.getString("data");
				List<Category> list = FontSerializer.parseCategories(context, dataJson);
				if (groupByCategory) {
					Set<Font> fontList = new HashSet<>();
					if (list == null || list.size() == 0) {
						return;
					}
					for (int i = 0; i < list.size(); i++) {
						Category temp = list.get(i);
						if (temp != null) {
							ArrayList<Font> fonts = temp.getFonts();
							if (fonts != null && fonts.size() > 0) {
								fontList.addAll(fonts);
							}
						}
					}
					if (fontList.size() > 0) {
						data = new ArrayList<Font>(fontList);
					}
				} else if (list != null && list.size() != 0) {
					data = list;
				}
			} else {
				error = msg;
			}
		} catch (Exception e) {
			DebugLog.error(e.getMessage());
			error = e.getMessage();
		}
	}

	@Override
	public void onPostExecute() {
	}

	public boolean isGroupByCategory() {
		return groupByCategory;
	}

	/** When {@code true}, response is a flat deduplicated font list. */
	public void setGroupByCategory(boolean groupByCategory) {
		this.groupByCategory = groupByCategory;
	}

}
