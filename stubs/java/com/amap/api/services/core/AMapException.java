// Stand-in for AMap services' com.amap.api.services.core.AMapException (AMap cloud unreachable): a bad query.
package com.amap.api.services.core;

public class AMapException extends Exception {

	public AMapException(String errorMessage) {
		super(errorMessage);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
