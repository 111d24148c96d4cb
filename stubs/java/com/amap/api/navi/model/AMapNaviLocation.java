// Stand-in for AMap navigation's position report (see com.amap.api.navi.AMapNavi).
package com.amap.api.navi.model;

public class AMapNaviLocation {

	private final NaviLatLng coord;

	public AMapNaviLocation(NaviLatLng coord) {
		this.coord = coord;
	}

	public NaviLatLng getCoord() {
		return coord;
	}
}
