package com.sw.wifi.common;

import com.sw.wifi.task.http.HttpTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;

/**
 * Performs a task's request: GET with the parameters in the query, POST with them as the body.
 * The task parses the answer; a failed connection is a network error, a bad status or an empty
 * body a server error. Proxy settings of the JVM (http.proxyHost/http.proxyPort, https.* for https) apply.
 */
public class HttpRequester {

	private static final HttpRequester instance = new HttpRequester();

	public static HttpRequester getInstance() {
		return instance;
	}

	public void execute(HttpTask task) throws JSONException {
		String params = task.getParams();
		HttpURLConnection conn = null;
		try {
			if (task.getMethod() == HttpTask.HttpMethod.GET) {
				String url = task.getUrl();
				if (!StringUtil.isEmpty(params)) {
					// Example: "h/p?x=1" with "y=2" gives "h/p?x=1&y=2"; "h/p" gives "h/p?y=2".
					url = url + (url.indexOf('?') < 0 ? "?" : "&") + params;
				}
				// Only GET URLs are escaped; a POST URL is used as given.
				conn = open(escape(url));
			} else {
				conn = open(task.getUrl());
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// A body starting with "{" is sent as JSON; anything else is sent as a form. A
				// null body is sent as a form.
				conn.setRequestProperty("Content-Type", params != null && params.startsWith("{")
						? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				// A null body sends zero bytes.
				out.write((params == null ? "" : params).getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			// Any status outside 200 to 299 is a server error, and its body is never read.
			if (status < 200 || status >= 300) {
				task.setServerError();
				return;
			}
			String body = readBody(conn);
			// A body that is only whitespace counts as empty.
			if (body.trim().length() == 0) {
				task.setServerError();
				return;
			}
			task.parseIfJson(body);
		} catch (IOException e) {
			task.setNetworkError();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Percent-encodes spaces and characters above 0x7F (as UTF-8) that the tasks put raw in a query.
	 */
	private String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Steps by code point, so a surrogate pair is encoded as one character.
		for (int i = 0; i < url.length(); i += Character.charCount(url.codePointAt(i))) {
			String c = new String(Character.toChars(url.codePointAt(i)));
			// Example: "a b" becomes "a%20b" and "é" becomes "%C3%A9". Other ASCII, including "%"
			// and "&", is left as is, so parts that are already encoded survive.
			sb.append(c.equals(" ") || c.charAt(0) > 0x7f ? URLEncoder.encode(c, "UTF-8").replace("+", "%20") : c);
		}
		return sb.toString();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect and 20 s between reads, both surfacing as network errors.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(20000);
		return conn;
	}

	/**
	 * The body in the charset the response names, UTF-8 when it names none.
	 */
	private String readBody(HttpURLConnection conn) throws IOException {
		String charset = "UTF-8";
		String type = conn.getContentType();
		if (type != null) {
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// Example: text/html; charset="GBK" gives GBK, and the last charset part wins.
					// An unsupported name makes toString throw an IOException, so it counts as a
					// network error.
					charset = part.substring(8).replace("\"", "");
				}
			}
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		return buffer.toString(charset);
	}
}
