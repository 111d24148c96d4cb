// Stand-in for AMap services' com.amap.api.services.geocoder.RegeocodeResult (AMap cloud unreachable).
package com.amap.api.services.geocoder;

/**
 * Has no getRegeocodeQuery, unlike AMap's RegeocodeResult.
 */
public class RegeocodeResult {

	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
