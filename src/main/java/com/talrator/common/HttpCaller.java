package com.talrator.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the TalraTor server.
 */
public class HttpCaller {

	/**
	 * POSTs the JSON to the given URL.
	 * @param uri URL to call.
	 * @param json request body.
	 * @return body of the answer.
	 * @throws Exception when the server can't be reached or answers with an error.
	 */
	public static String makeRequest(String uri, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Both waits are capped at 15000 ms, so a silent server fails the call after 15 s to
			// connect or 15 s without data on a read.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream os = connection.getOutputStream();
			os.write(json.getBytes("UTF-8"));
			os.close();

			int status = connection.getResponseCode();
			// Only a 2xx answer returns a body; any other status throws, with the status and URL
			// in the message.
			if (status < 200 || status > 299) {
				throw new Exception("Server answered " + status + " for " + uri);
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			is.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on every path, so the connection is dropped even after an error status or a
			// failed read.
			connection.disconnect();
		}
	}
}
