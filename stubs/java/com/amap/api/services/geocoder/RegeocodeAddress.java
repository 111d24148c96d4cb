// Stand-in for AMap services' com.amap.api.services.geocoder.RegeocodeAddress (AMap cloud unreachable): the address
// found for a point (all null when no known place is near).
package com.amap.api.services.geocoder;

/**
 * Has fewer fields than AMap's RegeocodeAddress: no pois, roads, adcode or city code.
 */
public class RegeocodeAddress {

	String formatAddress;

	String province;

	String city;

	String district;

	String township;

	String neighborhood;

	String building;

	StreetNumber streetNumber;

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getTownship() {
		return township;
	}

	public String getNeighborhood() {
		return neighborhood;
	}

	public String getBuilding() {
		return building;
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}
}
