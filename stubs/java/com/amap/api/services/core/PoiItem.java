// Stand-in for AMap services' com.amap.api.services.core.PoiItem (AMap cloud unreachable): a place found by a
// search: id, position, title (name), snippet (address), city name and district adcode.
package com.amap.api.services.core;

/**
 * Is not Parcelable, unlike AMap's PoiItem.
 */
public class PoiItem {

	private final String poiId;

	private final LatLonPoint latLonPoint;

	private final String title;

	private final String snippet;

	private String cityName;

	private String adCode;

	public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
		this.poiId = poiId;
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
	}

	public String getPoiId() {
		return poiId;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
}
