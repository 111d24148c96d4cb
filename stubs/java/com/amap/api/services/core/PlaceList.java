// Part of the AMap services stand-in (AMap cloud unreachable): the place list shipped as
// com/amap/api/services/places.txt (on the classpath), and the lookups Inputtips, PoiSearch and GeocodeSearch
// compute their answers with.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceList {

	public static final class Place {
		public final String id;
		public final String name;
		public final String street;
		public final String number;
		public final String district;
		public final String adcode;
		public final String city;
		public final String citycode;
		public final String province;
		public final double lat;
		public final double lon;

		Place(String id, String[] fields) {
			this.id = id;
			name = fields[0];
			street = fields[1];
			number = fields[2];
			district = fields[3];
			adcode = fields[4];
			city = fields[5];
			citycode = fields[6];
			province = fields[7];
			lat = Double.parseDouble(fields[8]);
			lon = Double.parseDouble(fields[9]);
		}

		public LatLonPoint getPoint() {
			return new LatLonPoint(lat, lon);
		}

		public String getAddress() {
			return street + number;
		}

		/** Whether city names this place's city, city code or district adcode. */
		public boolean isIn(String city) {
			return city != null && (city.equals(this.city) || city.equals(citycode) || city.equals(adcode));
		}
	}

	private static List<Place> places;

	private PlaceList() {
	}

	public static synchronized List<Place> all() {
		if (places == null) {
			List<Place> list = new ArrayList<Place>();
			try {
				InputStream in = PlaceList.class.getResourceAsStream("/com/amap/api/services/places.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						line = line.trim();
						if (line.length() > 0 && !line.startsWith("#")) {
							list.add(new Place("B0" + (1000 + list.size()), line.split("\\|")));
						}
					}
				} finally {
					reader.close();
				}
			} catch (Exception e) {
				throw new IllegalStateException("places.txt not readable", e);
			}
			places = Collections.unmodifiableList(list);
		}
		return places;
	}

	/** The places whose name contains keyword; those in city (name, city code or adcode) first. */
	public static List<Place> search(String keyword, String city) {
		List<Place> inCity = new ArrayList<Place>();
		List<Place> others = new ArrayList<Place>();
		for (Place place : all()) {
			if (place.name.toLowerCase().contains(keyword.trim().toLowerCase())) {
				(place.isIn(city) ? inCity : others).add(place);
			}
		}
		inCity.addAll(others);
		return inCity;
	}

	/** The place nearest to the point, or null if the list is empty. */
	public static Place nearest(double lat, double lon) {
		Place best = null;
		for (Place place : all()) {
			if (best == null || distance(lat, lon, place.lat, place.lon) < distance(lat, lon, best.lat, best.lon)) {
				best = place;
			}
		}
		return best;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
