// Stand-in for AMap services' com.amap.api.services.geocoder.RegeocodeQuery (AMap cloud unreachable): a point to
// find the address of and the radius (metres) within which a place counts as the building there (the coordinate
// type is always AMap's here).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	private final LatLonPoint point;

	private final float radius;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}

	public LatLonPoint getPoint() {
		return point;
	}

	public float getRadius() {
		return radius;
	}
}
