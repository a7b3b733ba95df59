/*
 * Sends HTTP requests and turns each reply into a String or an int status. postBytes and
 * postBytesForCode share one setup. The base url goes through UrlBuilder.build and has query and
 * duid appended, then the raw bytes are written as an octet-stream POST. Failures inside the
 * request are logged and reported to UrlBuilder.onRequestFailed. httpGet and postForm read the
 * body line by line. Every member is static and each call opens its own connection, so calls share
 * no state.
 */
package com.ixvonix.lib;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpRequests {

	public static final int FAILURE_CODE = -1;

	/**
	 * Returns the joined body only when the status is 200. Lines are joined without separators, so
	 * a body "a\nb" comes back as "ab". A null or empty url, or null bytes, returns "" before any
	 * request is made.
	 */
	public static String postBytes( String url, String duid, String query, byte[] bytes) {
		String result = "";
		if (url == null || bytes == null || url.isEmpty()) {
			return result;
		}
		if (bytes.length > Integer.MAX_VALUE)
			return result;
		// query and duid are appended without encoding, and a null duid becomes the literal text
		// "null" through string concatenation.
		url = UrlBuilder.build(url) + "?" + query + "&duid=" + duid;
		DataOutputStream ds = null;
		BufferedReader reader = null;
		try {
			URL httpUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setConnectTimeout( 30 * 1000);
			conn.setReadTimeout( 50 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			ds = new DataOutputStream(conn.getOutputStream());
			ds.write(bytes);
			ds.flush();
			// The status is read first so it can pick the return value after the body is drained.
			// getInputStream throws for statuses of 400 and above, so those end in the catch block
			// and return "".
			int status = conn.getResponseCode();
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String tempLine = null;
			while ((tempLine = reader.readLine()) != null) {
				result += tempLine;
			}
			ds.close();
			conn.disconnect();
			// A success status other than 200, such as 204, still has its body read, but the
			// method returns "".
			if (status == HttpStatus.OK) {
				return result;
			} else {
				return "";
			}
		} catch (Exception e) {
			if (Logger.isEnabled()) {
				Logger.logError(AdPacketCodec.stackTraceToString(e));
			}
			// After logging and reporting, control falls through to the final return "".
			UrlBuilder.onRequestFailed();
		} finally {
			// Runs on every path, so the reader is closed even when the read loop fails partway.
			try {
				if (ds != null)
					ds.close();
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				if (Logger.isEnabled()) {
					Logger.logError(AdPacketCodec.stackTraceToString(e));
				}
			}
		}
		return "";
	}

	/**
	 * Sends a GET request.
	 * 
	 * @param url
	 *            Request url
	 * @param params
	 *            Parameters of the url Request
	 * @return String result
	 */
	public static String httpGet(String url, String params) {
		BufferedReader in = null;
		try {
			String requestUrl;
			// A null params is not equal to "", so it takes this branch and the url gains "?null".
			if (!"".equals(params)) {
				requestUrl = UrlBuilder.build(url + "?" + params);
			} else {
				requestUrl = UrlBuilder.build(url + params);
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
			// The remote setting is in seconds and is scaled to milliseconds, so 5 gives a 5000 ms
			// connect timeout.
			connection.setConnectTimeout(RemoteConfig.getAdReqTimeout() * 1000);//connection
			connection.setReadTimeout(1000 * 10);// read time
			connection.connect();
			int responseCode = connection.getResponseCode();//for ad_resource
			if (Logger.isEnabled()) {
				Logger.logDebug("status = " + responseCode);
			}
			// getResponseCode returns -1 when the reply is not valid HTTP, and such a reply is
			// still read as a body.
			if (responseCode == -1 || responseCode == 200) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String result = "";
				StringBuffer res = new StringBuffer();
				// Each line keeps a trailing "\n", so lines "a" and "b" return "a\nb\n".
				while ((result = in.readLine()) != null) {
					res.append(result);
					res.append("\n");
				}
				return res.toString();

			} else {

				// getAdResource urls get the status as text, so 404 returns "404". Other urls get
				// "".
				if (url.contains("getAdResource")) {
					return "" + responseCode;
				} else {
					return "";
				}
			}

		} catch (Exception e) {
			UrlBuilder.onRequestFailed();
			if (Logger.isEnabled())
				Logger.logError(AdPacketCodec.stackTraceToString(e));
			// The same url check decides between returning the stack trace text and returning "".
			if (url.contains("getAdResource")) {
				return AdPacketCodec.stackTraceToString(e);
			} else {
				return "";
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				if (Logger.isEnabled())
					Logger.logError(AdPacketCodec.stackTraceToString(ex));
			}
		}
	}

	/**
	 * 
	 * @param urlString
	 *            the url to send post
	 * @param query
	 *            body to post, such as"uid=1"
	 * @return String result
	 */

	public static String postForm(String urlString, String query) {
		// The url is not passed through UrlBuilder and the status is not checked.
		// setDoOutput(true) makes an http URLConnection send a POST. Each body line is prefixed
		// with "\n", so a body "ok" returns "\nok". On an exception, whatever was read so far is
		// returned.
		String response = "";
		PrintWriter out = null;
		BufferedReader br = null;
		try {
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(50 * 1000);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			out = new PrintWriter(connection.getOutputStream());
			out.print(query);
			out.flush();
			br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String read = "";
			while ((read = br.readLine()) != null) {
				response += "\n" + read;
			}
		} catch (Exception ex) {
			if (Logger.isEnabled())
				Logger.logDebug("send post exception, " + AdPacketCodec.stackTraceToString(ex));
		} finally {
			try {
				if (out != null)
					out.close();
				if (br != null)
					br.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return response;
	}

	/**
	 * Send post bytes. Returns the response code.
	 * 
	 * @param url
	 * @param duid
	 * @param query
	 * @param bytes
	 * @return -1 if fail.
	 */
	public static int postBytesForCode( String url, String duid, String query, byte[] bytes) {
		// Builds the same request as postBytes but returns the status. Bad arguments or any caught
		// exception give FAILURE_CODE, which is -1.
		if (url == null || bytes == null || url.isEmpty()) {
			return FAILURE_CODE;
		}
		if (bytes.length > Integer.MAX_VALUE)
			return FAILURE_CODE;
		url = UrlBuilder.build(url) + "?" + query + "&duid=" + duid;
		DataOutputStream ds = null;
		BufferedReader reader = null;
		try {
			URL httpUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setConnectTimeout( 30 * 1000);
			conn.setReadTimeout( 50 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			ds = new DataOutputStream(conn.getOutputStream());
			ds.write(bytes);
			ds.flush();
			int status = conn.getResponseCode();
			// Returning here for 400 and above skips getInputStream, which would throw, so a 500
			// comes back as 500 rather than -1.
			if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
				conn.disconnect();
				return status;
			}
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String tempLine = null;
			String result = "";
			// The body is read and then discarded, and only the status is returned.
			while ((tempLine = reader.readLine()) != null) {
				result += tempLine;
			}
			ds.close();
			conn.disconnect();
			return status;
		} catch (Exception e) {
			if (Logger.isEnabled()) {
				Logger.logError(AdPacketCodec.stackTraceToString(e));
			}
			UrlBuilder.onRequestFailed();
		} finally {
			try {
				if (ds != null)
					ds.close();
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				if (Logger.isEnabled()) {
					Logger.logError(AdPacketCodec.stackTraceToString(e));
				}
			}
		}
		// Reached only after the catch block has handled an exception.
		return FAILURE_CODE;
	}
}
