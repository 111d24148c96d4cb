// Stand-in for AMap services' com.amap.api.services.geocoder.GeocodeResult (AMap cloud unreachable). Forward
// geocoding is not offered by the stand-in, so no result of this type is ever delivered.
package com.amap.api.services.geocoder;

/**
 * Empty here, whereas AMap's GeocodeResult carries the query and the address list.
 */
public class GeocodeResult {
}
