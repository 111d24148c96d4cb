// Stand-in for AMap services' com.amap.api.services.help.Tip (AMap cloud unreachable): one input tip.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {

	private final String name;

	private final String district;

	private final String adcode;

	private final LatLonPoint point;

	Tip(String name, String district, String adcode, LatLonPoint point) {
		this.name = name;
		this.district = district;
		this.adcode = adcode;
		this.point = point;
	}

	public String getName() {
		return name;
	}

	/** Province, city and district, e.g. 广东省深圳市福田区. */
	public String getDistrict() {
		return district;
	}

	public String getAdcode() {
		return adcode;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
