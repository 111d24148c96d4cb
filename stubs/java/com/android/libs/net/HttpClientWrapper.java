// Stand-in for com.android.libs.net.HttpClientWrapper (library not served): real HTTP POSTs over HttpURLConnection.
// postForm sends the text fields url-encoded in the charset; postMultipart sends texts and files as multipart/form-data.
// A connection failure or a non-2xx answer throws a RuntimeException, so the AsyncRequestTask reports onFailure.
package com.android.libs.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

public class HttpClientWrapper {

	private String charset = "UTF-8";

	private int connectTimeout = 10000;

	private int socketTimeout = 10000;

	private HttpURLConnection connection;

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public byte[] postForm(String url, RequestParams params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.texts.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), charset)).append('=');
				if (e.getValue() != null) {
					body.append(URLEncoder.encode(e.getValue(), charset));
				}
			}
			return post(url, "application/x-www-form-urlencoded; charset=" + charset,
					body.toString().getBytes(charset));
		} catch (IOException e) {
			throw new RuntimeException("POST " + url + " failed: " + e, e);
		}
	}

	public byte[] postMultipart(String url, RequestParams params) {
		try {
			String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : params.texts.entrySet()) {
				write(body, "--" + boundary + "\r\n");
				write(body, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n");
				write(body, "Content-Type: text/plain; charset=" + charset + "\r\n\r\n");
				write(body, (e.getValue() == null ? "" : e.getValue()) + "\r\n");
			}
			for (Map.Entry<String, File> e : params.files.entrySet()) {
				File file = e.getValue();
				write(body, "--" + boundary + "\r\n");
				write(body, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
						+ file.getName() + "\"\r\n");
				write(body, "Content-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					copy(in, body);
				} finally {
					in.close();
				}
				write(body, "\r\n");
			}
			write(body, "--" + boundary + "--\r\n");
			return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		} catch (IOException e) {
			throw new RuntimeException("POST " + url + " failed: " + e, e);
		}
	}

	public String getResponseString(byte[] data) {
		return data == null ? null : new String(data, Charset.forName(charset));
	}

	public byte[] getResponseBytes(byte[] data) {
		return data;
	}

	public void shutdown() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	private byte[] post(String url, String contentType, byte[] body) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(socketTimeout);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		int status = connection.getResponseCode();
		if (status < 200 || status >= 300) {
			throw new IOException("HTTP " + status);
		}
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		InputStream in = connection.getInputStream();
		try {
			copy(in, result);
		} finally {
			in.close();
		}
		return result.toByteArray();
	}

	private void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(charset));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
