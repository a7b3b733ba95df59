package com.ixvonix.lib;

import android.content.Context;

import com.torberio.fontsdk.bean.Font;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetch a font list from the server.
 *
 * <p>Extends {@link FontDataRequest} with font-list-specific response parsing.
 * Issued by {@link FontManager#getCategoryFonts} and the legacy font list
 * methods of {@link FontManager}.</p>
 *
 * <p>Caching: enabled with a 24-hour TTL, stored under the MD5 of the URL
 * followed by {@code fontlist.dat}.</p>
 *
 * @see FontManager
 * @see FontDataRequest
 * @see FontParser#parseFontList
 */
public class FontListRequest extends FontDataRequest {

	private static final String FONT_LIST_CACHE_FILE = "fontlist.dat";
	private static final long CACHE_DURATION_MS = 86400000L;


	public FontListRequest(Context context, String url) {
		this.context = context;
		this.url = url;
		setCache(Md5Util.md5(url) + FONT_LIST_CACHE_FILE, CACHE_DURATION_MS);
	}

	@Override
	public void onPreExecute() {
	}

	/**
	 * Parse the server response into a list of {@link Font} objects.
	 * Sets {@link #data} to the resulting list on success, or {@link #error}
	 * to the server's error message on failure.
	 */
	@Override
	public void parseResponse(String response) {
		try {
			JSONObject jObj = new JSONObject(response);
			String msg = "";
			if (jObj.has("error_msg")) {
				msg = jObj.getString("error_msg");
			} else if (jObj.has("errorMsg")) {
				msg = jObj.getString("errorMsg");
			}


			String code = "";
			if (jObj.has("error_code")) {
				code = jObj.getString("error_code");
			} else if (jObj.has("errorCode")) {
				code = jObj.getString("errorCode");
			}


			if ("success".equals(msg)
					&& "0".equals(code)) {
				String dataJson = jObj.getString("data");
				ArrayList<Font> list = FontParser.parseFontList(context, dataJson);
				if (list != null && list.size() != 0) {
					data = list;
				}
			} else {
				this.error = msg;
			}
		} catch (Exception e) {
			DebugLog.error(e.getMessage());
			this.error = e.getMessage();
		}
	}

	@Override
	public void onPostExecute() {
	}

}
