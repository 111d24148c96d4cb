// Stand-in for AMap services' com.amap.api.services.geocoder.StreetNumber (AMap cloud unreachable).
package com.amap.api.services.geocoder;

/**
 * Holds only street and number; AMap's StreetNumber also gives direction and distance.
 */
public class StreetNumber {

	private final String street;

	private final String number;

	StreetNumber(String street, String number) {
		this.street = street;
		this.number = number;
	}

	public String getStreet() {
		return street;
	}

	public String getNumber() {
		return number;
	}
}
