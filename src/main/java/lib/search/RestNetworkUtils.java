/*
 * Small HTTP helper built on HttpURLConnection. The one-argument doHttp sends a plain GET and
 * returns the body as a string. The four-argument form picks GET or POST, adds headers and streams
 * a request body. It then copies the response into the given stream and reports progress
 * percentages. buildParameter prepares the form-encoded body for a POST.
 */
package lib.search;

import android.text.TextUtils;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

class RestNetworkUtils {

	private static final String sUAHeader = "User-Agent";


	public static class HttpParameter {
		public HttpMethod method = HttpMethod.get;
		public List<Pair<String, String>> headList = null;
		public ByteArrayInputStream data = null;
	}

	public static interface ProgressListener {
		void onProgress(int percentage);
	}

	public enum HttpMethod {
		get, post
	}


	/**
	 * Example: pairs (q, "a b") and (n, "1") give the body q=a+b&n=1& with a trailing ampersand.
	 * With null params, data stays null and no body is sent.
	 */
	public static HttpParameter buildParameter(HttpMethod method, List<Pair<String, String>> params) {

		HttpParameter parameter = new HttpParameter();
		StringBuffer param = new StringBuffer();
		if (params != null) {
			for (Pair<String, String> pair : params) {
				param.append(URLEncoder.encode(pair.first) + "=" + URLEncoder.encode(pair.second));
				param.append('&');
			}
			parameter.data = new ByteArrayInputStream(param.toString().getBytes());
		}
		parameter.method = method;
		return parameter;
	}


	/**
	 * Uses a default parameter, so the request is a GET; the bytes are decoded with the platform
	 * default charset.
	 */
	public static String doHttp(final String url) throws IOException {
		HttpParameter param = new HttpParameter();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		doHttp(url, param, output, null);
		return new String(output.toByteArray());
	}


	public static void doHttp(final String url, final HttpParameter param, final OutputStream output,
			final ProgressListener progress) throws IOException {

		// For an empty URL nothing is requested, nothing is written and no exception is thrown.
		if (!TextUtils.isEmpty(url)) {
			URL aURL = new URL(url);
			URLConnection ucon = aURL.openConnection();
			if (!(ucon instanceof HttpURLConnection))
				throw new IOException("Bad connection type: " + url + " -> " + ucon);
			// 传入的parame 为get或null 使用get 其他使用post
			HttpURLConnection connection = (HttpURLConnection) ucon;
			// A null param or the get method gives GET; any other method gives POST.
			if (param != null && param.method != HttpMethod.get) {
				connection.setRequestMethod(HttpMethod.post.name().toUpperCase());
			} else {
				connection.setRequestMethod(HttpMethod.get.name().toUpperCase());
			}
			if (param != null && param.headList != null) {
				for (Pair<String, String> pair : param.headList) {
					if (!TextUtils.isEmpty(pair.first) && !TextUtils.isEmpty(pair.second)) {
						// Headers with an empty name or value are dropped, and any User-Agent
						// entry is skipped.
						if (!sUAHeader.equals(pair.first)) {
							ucon.addRequestProperty(pair.first, pair.second);
						}
					}
				}
			}
			if (progress != null)
				progress.onProgress(0);
			// A body is written only for post with data present; data on a GET request is ignored.
			// For a ByteArrayInputStream, available() is the number of bytes left, so it serves as
			// the Content-Length.
			if (param != null && param.data != null && param.method == HttpMethod.post) {
				int size = param.data.available();
				if (size > 0)
					ucon.addRequestProperty("Content-Length", String.valueOf(size));
				connection.setDoOutput(true);
				connection.connect();
				OutputStream os = connection.getOutputStream();
				byte[] buff = new byte[8192];
				int read = 0;
				while ((read = param.data.read(buff)) > 0) {
					os.write(buff, 0, read);
				}
				
			} else {
				connection.connect();
			}

			InputStream in = null;
			try {
			in = connection.getInputStream();
			int statusCode = connection.getResponseCode();
			if (statusCode != 200) {
				throw new IOException("Bad HttpStatus: " + statusCode);
			}
			if (output != null) {
				// An unknown length (-1) becomes 1 so the division cannot hit zero. Every later p
				// is then 100 or more and is held back by the p < 100 check, so only 0 and the
				// final 100 are reported. Example with length 20000 and reads of 8192 bytes: p is
				// 40, then 81, then 100, which is held back until the closing call.
				int length = connection.getContentLength();
				if (length <= 0)
					length = 1;
				byte[] buf = new byte[8192];
				int len = 0;
				int count = 0;
				int previous = 0;
				while ((len = in.read(buf)) > 0) {
					if (progress != null) {
						count += len;
						int p = count * 100 / length;
						if ((p < 100) && (p != previous)) {
							progress.onProgress(p);
							previous = p;
						}
					}
					output.write(buf, 0, len);
				}
			}
			if (progress != null)
				progress.onProgress(100);
			} finally {
			// Runs even when the status check throws, so the stream is closed and the connection
			// released on every path.
			if (in != null)
				in.close();
			// 释放httpUrlConnection
			try {
				connection.disconnect();
			} catch (Exception e) {
			}
			}
		}

	}


}
