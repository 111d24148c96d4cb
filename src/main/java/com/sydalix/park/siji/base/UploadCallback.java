/*
 * Callback that receives the UploadResponse when an upload request completes.
 */
package com.sydalix.park.siji.base;

public interface UploadCallback {

	void onResponse(UploadResponse response);
}
