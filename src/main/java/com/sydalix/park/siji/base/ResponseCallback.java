/*
 * Receives every outcome of a parsed request, success or failure; the response's local code tells
 * which.
 */
package com.sydalix.park.siji.base;

public interface ResponseCallback {

	void onResponse(BaseResponse response);
}
