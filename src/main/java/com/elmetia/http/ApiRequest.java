/*
 * Builds and runs one HTTP call, and turns its result into a Response through the given
 * ResponseParser. Parameters live in one ordered map: setGetParams and setPostParams choose the
 * map and the method, addParam and setToken add to it, and encode or multipartBody write it out in
 * insertion order. send posts to the main looper, runs execute on a shared thread pool, and posts
 * the callback back to the main looper. Any exception inside execute becomes a failure with code
 * -1 instead of escaping.
 */
package com.elmetia.http;

import android.os.Handler;
import android.os.Looper;

import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.response.parse.ResponseParser;
import com.lanvotec.util.KTLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request to the community server: GET with query parameters, POST form, or multipart
 * POST where byte[] values go as file parts. send() starts it after the calling main-thread task
 * has finished (so fields added right after send still go), runs it off the main thread and calls
 * back on the main looper.
 */
public class ApiRequest {
	/**
	 * A cached pool makes or reuses threads as requests come in, so many requests can run at once.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper, so both the start hop and the callback run on the UI thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final String url;
	private LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
	private boolean post;
	private boolean multipart;

	public ApiRequest(String url) {
		this.url = url;
	}

	public void setGetParams(LinkedHashMap<String, Object> params) {
		// The caller's map is kept as it is, so later addParam or setToken calls change that same
		// map.
		this.params = params;
		post = false;
	}

	public void setPostParams(LinkedHashMap<String, Object> params) {
		this.params = params;
		post = true;
	}

	public void setMultipart(boolean multipart) {
		this.multipart = multipart;
	}

	public LinkedHashMap<String, Object> getParams() {
		return params;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	/**
	 * A request needs a token when it speaks for a user.
	 */
	public boolean needsToken() {
		// Only the presence of the key counts; a "user_token" entry whose value is null still
		// needs a token.
		return params.containsKey("user_token");
	}

	public Object getToken() {
		return params.get("user_token");
	}

	public void setToken(String token) {
		params.put("user_token", token);
	}

	public void send(final int requestId, final ResponseParser parser, final ResponseCallback callback) {
		// Posting first delays the start until the current main-thread task ends. A setToken
		// called right after send in the same method still goes out, because params is read only
		// in execute.
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						final Response response = execute(requestId, parser);
						// With a null callback the request still runs, and its response is
						// dropped.
						if (callback != null) {
							MAIN.post(new Runnable() {
								@Override
								public void run() {
									callback.onResponse(response);
								}
							});
						}
					}
				});
			}
		});
	}

	private Response execute(int requestId, ResponseParser parser) {
		HttpURLConnection connection = null;
		try {
			// The query is built for POST too, where it becomes the form body instead of the URL
			// suffix; byte[] values are left out of it.
			String query = encode(params);
			// An empty query leaves the URL as it is, so a GET with no parameters has no trailing
			// "?".
			connection = (HttpURLConnection) new URL(post || query.isEmpty() ? url : url + "?" + query)
					.openConnection();
			// Connecting may take up to 15 s and each read up to 30 s; a timeout throws and ends
			// in the catch with code -1.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (post) {
				connection.setDoOutput(true);
				byte[] body;
				if (multipart) {
					// A random UUID as the boundary makes it unlikely to appear inside a field's
					// value.
					String boundary = UUID.randomUUID().toString();
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					body = multipartBody(boundary);
				} else {
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					// A plain POST sends the encoded text as its body, so {a=1, b=x y} gives
					// "a=1&b=x+y".
					body = query.getBytes("UTF-8");
				}
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			// Statuses of 400 and above carry their body in the error stream; when no stream is
			// given, the text is empty.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			String text = in == null ? "" : new String(readAll(in), "UTF-8");
			// Any status other than 200, even another 2xx such as 204, goes to parser.failure with
			// the status and the body.
			if (status != HttpURLConnection.HTTP_OK) {
				return parser.failure(requestId, status, text);
			}
			return parser.parse(requestId, text);
		} catch (Exception e) {
			KTLog.e("ApiRequest", url + " failed", e);
			// String.valueOf turns a null exception message into the text "null" instead of
			// throwing.
			return parser.failure(requestId, -1, String.valueOf(e.getMessage()));
		} finally {
			if (connection != null) {
				// disconnect runs on every path: success, failure and exception.
				connection.disconnect();
			}
		}
	}

	private static String encode(Map<String, Object> fields) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			if (field.getValue() instanceof byte[]) {
				// File fields are left out here; only multipartBody sends them.
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private byte[] multipartBody(String boundary) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> field : params.entrySet()) {
			// Each part opens with the boundary and a form-data header that names the field.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"")
					.getBytes("UTF-8"));
			if (field.getValue() instanceof byte[]) {
				// A byte[] value becomes a file part whose filename is the field's name, sent as
				// raw octets.
				out.write(("; filename=\"" + field.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes("UTF-8"));
				out.write((byte[]) field.getValue());
			} else {
				// Other values are written as text by concatenation, so a null value is sent as
				// "null".
				out.write(("\r\n\r\n" + field.getValue()).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary, with its trailing "--", ends the body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads 8 KB at a time until read no longer returns a positive count.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		// The stream is closed here, so callers need not close it.
		in.close();
		return out.toByteArray();
	}
}
