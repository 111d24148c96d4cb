/*
 * Entry points that send a request with a DefaultRequestSender, plus the glue that turns HTTP
 * outcomes into responses with a local status code. parseResponse and parseUploadResponse build
 * the response by reflection. They set local code 0 on a clean parse, or -300 with a
 * server-problem message when the JSON cannot be parsed. The callbacks then receive the task's
 * outcome. On success, a local code of 0 becomes -100 if the server's r_code is non-zero, and the
 * server message is copied in. On failure, a fresh response is built with -200 and a network
 * message. Callers therefore check only isSuccess, isNetworkError or getLocalCode.
 */
package com.sydalix.park.siji.base;

import com.android.libs.net.AsyncRequestTask;
import com.android.libs.net.Callback;
import com.android.libs.util.Logger;
import com.sydalix.park.siji.text.ReflectUtil;

import org.json.JSONObject;

public class RequestHelper {

	public static AsyncRequestTask<?, ?> request(BaseRequest request, ResponseCallback responseCallback) {
		// A new sender for each call, with the default timeouts of 5000 and 8000.
		RequestSender requestSender = new DefaultRequestSender();
		return requestSender.send(request, responseCallback);
	}

	public static AsyncRequestTask<?, ?> request(UploadRequest request, UploadCallback responseCallback) {
		RequestSender requestSender = new DefaultRequestSender();
		return requestSender.send(request, responseCallback);
	}

	public static AsyncRequestTask<?, ?> request(BaseRequest request, ByteCallback byteCallback) {
		// Byte replies use 10000 for both timeouts.
		RequestSender requestSender = new DefaultRequestSender(10000, 10000);
		return requestSender.send(request, byteCallback);
	}

	public static <T extends BaseResponse> T parseResponse(String jsonStr, Class<T> responseClass) {
		T result = null;
		try {
			// Needs an accessible no-argument constructor. If creating the instance fails, the
			// error is logged and null is returned, and the callback receives that null.
			result = ReflectUtil.newInstance(responseClass);
		} catch (Exception e) {
			Logger.errorWithThrowable(e);
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			result.parseJson(json);
			// Local code 0 here means only that the JSON parsed; the server's r_code is checked
			// later in createCallback.
			result.setLocalCode(0);
			result.setLocalMessage("");
		} catch (Exception e) {
			// For example, a reply of plain HTML fails new JSONObject and yields local code -300
			// with the server-problem message.
			result.setLocalCode(-300);
			result.setLocalMessage("服务器出了点问题");
			Logger.errorWithMessage("ParseResponse", "response error", e);
		}
		return result;
	}

	protected static Callback<BaseResponse> createCallback(final BaseRequest request, final ResponseCallback callback) {
		return new Callback<BaseResponse>() {

			@Override
			public void onSuccess(BaseResponse response) {
				if (callback != null) {
					// Only responses that parsed cleanly are rechecked, so -300 keeps its own
					// message. For example, r_code 3 with r_msg "expired" becomes local code -100
					// with message "expired", while r_code 0 stays 0 and still copies r_msg.
					if (response.getLocalCode() == 0) {
						// A missing r_code reads as -9, so it also becomes -100.
						if (response.resultCode != 0) {
							response.setLocalCode(-100);
						}
						response.setLocalMessage(response.resultMessage);
					}
					callback.onResponse(response);
				}
			}

			@Override
			public void onFailure(Exception e) {
				try {
					// The failure path creates its own response from the request's declared class;
					// if that fails, only a log entry is made and the callback is not called.
					BaseResponse response = ReflectUtil.newInstance(request.getResponseClass());
					response.setLocalCode(-200);
					response.setLocalMessage("请检查您的网络");
					callback.onResponse(response);
				} catch (Exception e1) {
					Logger.errorWithThrowable(e1);
				}
			}
		};
	}

	/**
	 * Same flow as parseResponse, for upload replies, whose parseJson keeps r_content as a string.
	 */
	public static <T extends UploadResponse> T parseUploadResponse(String jsonStr, Class<T> responseClass) {
		T result = null;
		try {
			result = ReflectUtil.newInstance(responseClass);
		} catch (Exception e) {
			Logger.errorWithThrowable(e);
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			result.parseJson(json);
			result.setLocalCode(0);
			result.setLocalMessage("");
		} catch (Exception e) {
			result.setLocalCode(-300);
			result.setLocalMessage("服务器出了点问题");
			Logger.errorWithMessage("ParseResponse2", "response2 error", e);
		}
		return result;
	}

	/**
	 * Mirrors the BaseResponse callback for uploads, with the same -100 and -200 rules.
	 */
	protected static Callback<UploadResponse> createCallback(final UploadRequest request, final UploadCallback callback) {
		return new Callback<UploadResponse>() {

			@Override
			public void onSuccess(UploadResponse response) {
				if (callback != null) {
					if (response.getLocalCode() == 0) {
						if (response.resultCode != 0) {
							response.setLocalCode(-100);
						}
						response.setLocalMessage(response.resultMessage);
					}
					callback.onResponse(response);
				}
			}

			@Override
			public void onFailure(Exception e) {
				try {
					UploadResponse response = ReflectUtil.newInstance(request.getResponseClass());
					response.setLocalCode(-200);
					response.setLocalMessage("请检查您的网络");
					callback.onResponse(response);
				} catch (Exception e1) {
					Logger.errorWithThrowable(e1);
				}
			}
		};
	}
}
