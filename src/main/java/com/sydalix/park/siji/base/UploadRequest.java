/*
 * Base class for upload requests; it narrows the response type to UploadResponse subclasses.
 */
package com.sydalix.park.siji.base;

public abstract class UploadRequest extends BaseRequest {

	@Override
	public abstract Class<? extends UploadResponse> getResponseClass();
}
