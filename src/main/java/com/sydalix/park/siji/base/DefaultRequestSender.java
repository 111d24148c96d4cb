/*
 * Sends requests over HTTP on a background task and hands the result to a callback. Each send
 * overload builds the form parameters on the calling thread. It then starts an AsyncRequestTask
 * whose doRequest creates a fresh client with this sender's timeouts, posts, reads the reply and
 * shuts the client down. The three overloads differ in what they post and return: a form post
 * parsed into a BaseResponse, a multipart upload parsed into an UploadResponse, or a form post
 * whose raw bytes go to the callback unparsed. If building the parameters throws, the error is
 * logged, no task starts and null is returned.
 */
package com.sydalix.park.siji.base;

import com.android.libs.net.AsyncRequestTask;
import com.android.libs.net.Callback;
import com.android.libs.net.HttpClientWrapper;
import com.android.libs.net.RequestParams;
import com.android.libs.util.Logger;

public class DefaultRequestSender implements RequestSender {

	// 连接超时
	private int connectTimeout = 5000;

	// 读取超时
	private int readTimeout = 8000;

	public DefaultRequestSender() {
	}

	/**
	 * RequestHelper passes 10000 for both timeouts for byte replies; the no-argument constructor
	 * keeps 5000 and 8000.
	 */
	public DefaultRequestSender(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * A new client is made for each request, so no connection state is shared between tasks.
	 */
	private HttpClientWrapper createHttpClient() {
		HttpClientWrapper httpClient = new HttpClientWrapper();
		httpClient.setCharset("UTF-8");
		httpClient.setConnectTimeout(connectTimeout);
		httpClient.setSocketTimeout(readTimeout);
		return httpClient;
	}

	@Override
	public AsyncRequestTask<?, ?> send(BaseRequest request, ResponseCallback responseCallback) {
		final String url = request.getServerUrl();
		final Class<? extends BaseResponse> responseClass = request.getResponseClass();
		// This callback adjusts local codes before the caller sees the response; see
		// RequestHelper.createCallback.
		final Callback<BaseResponse> callback = RequestHelper.createCallback(request, responseCallback);

		AsyncRequestTask<RequestParams, BaseResponse> task = null;
		try {
			// Built before the task starts, so a JSONException from the subclass's content ends
			// the send here.
			RequestParams params = request.buildParams();
			task = new AsyncRequestTask<RequestParams, BaseResponse>(callback) {
				@Override
				protected BaseResponse doRequest(RequestParams params) {
					HttpClientWrapper httpClient = createHttpClient();
					byte[] data = httpClient.postForm(url, params);
					String jsonStr = httpClient.getResponseString(data);
					// A parse failure does not throw. It comes back as a response with local code
					// -300, or as null if the response class cannot be instantiated.
					BaseResponse response = RequestHelper.parseResponse(jsonStr, responseClass);
					httpClient.shutdown();
					return response;
				}
			};
			// execute returns at once; the task returned below is null if anything above threw.
			task.execute(params);

		} catch (Exception e) {
			Logger.errorWithThrowable(e);
		}
		return task;
	}

	@Override
	public AsyncRequestTask<?, ?> send(UploadRequest request, UploadCallback responseCallback) {
		final String url = request.getServerUrl();
		final Class<? extends UploadResponse> responseClass = request.getResponseClass();
		final Callback<UploadResponse> callback = RequestHelper.createCallback(request, responseCallback);

		AsyncRequestTask<RequestParams, UploadResponse> task = null;
		try {
			RequestParams params = request.buildParams();
			task = new AsyncRequestTask<RequestParams, UploadResponse>(callback) {
				@Override
				protected UploadResponse doRequest(RequestParams params) {
					HttpClientWrapper httpClient = createHttpClient();
					// Uploads go as multipart, built from the same RequestParams type the form
					// posts use.
					byte[] data = httpClient.postMultipart(url, params);
					String jsonStr = httpClient.getResponseString(data);
					UploadResponse response = RequestHelper.parseUploadResponse(jsonStr, responseClass);
					httpClient.shutdown();
					return response;
				}
			};
			task.execute(params);

		} catch (Exception e) {
			Logger.errorWithThrowable(e);
		}
		return task;
	}

	@Override
	public AsyncRequestTask<?, ?> send(BaseRequest request, ByteCallback byteCallback) {
		final String url = request.getServerUrl();

		AsyncRequestTask<RequestParams, byte[]> task = null;
		try {
			RequestParams params = request.buildParams();
			task = new AsyncRequestTask<RequestParams, byte[]>(byteCallback) {
				@Override
				protected byte[] doRequest(RequestParams params) {
					HttpClientWrapper httpClient = createHttpClient();
					byte[] data = httpClient.postForm(url, params);
					// The body bytes go to the ByteCallback with no JSON parsing and no local
					// codes.
					byte[] bytes = httpClient.getResponseBytes(data);
					httpClient.shutdown();
					return bytes;
				}
			};
			task.execute(params);

		} catch (Exception e) {
			Logger.errorWithThrowable(e);
		}
		return task;
	}
}
