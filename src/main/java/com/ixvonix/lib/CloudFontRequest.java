package com.ixvonix.lib;

import android.content.Context;

import org.json.JSONObject;

/**
 * Fetch a cloud font download URL from the server.
 *
 * <p>Caching: enabled with a 24-hour TTL, stored under the MD5 of the URL
 * followed by {@code cloudFont.dat}.</p>
 */
public class CloudFontRequest extends FontDataRequest {

	private static final String CLOUD_CACHE_FILE = "cloudFont.dat";
	private static final long CACHE_DURATION_MS = 86400000L;


	public CloudFontRequest(Context context, String url) {
		this.context = context;
		this.url = url;
		setCache(Md5Util.md5(url) + CLOUD_CACHE_FILE, CACHE_DURATION_MS);
	}

	@Override
	public void onPreExecute() {
	}

	/**
	 * Parse the server response into a cloud font download URL.
	 * Sets {@link #data} to the font URL string on success.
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


			if (("success".equals(msg) || "ok".equals(msg))
					&& "0".equals(code)) {
				JSONObject dataObj = jObj.getJSONObject("data");
				if (dataObj != null && !"".equals(dataObj)
						&& dataObj.has("url")) {
					data = dataObj.getString("url");
				}
			} else {
				this.error = msg;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.error(e.getMessage());
			this.error = e.getMessage();
		}
	}

	@Override
	public void onPostExecute() {
	}

}
