// Stand-in for the old AMap location SDK's com.amap.api.location.core.AMapLocException (SDK not served):
// the error of a location fix; error code 0 means success.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
