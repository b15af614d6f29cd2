package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's GeoPoint (not the real SDK): a point in micro-degrees. */
public class GeoPoint {
	private final int lat, lon;

	public GeoPoint(int latE6, int lonE6) {
		lat = latE6;
		lon = lonE6;
	}

	public int getLatitudeE6() {
		return lat;
	}

	public int getLongitudeE6() {
		return lon;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GeoPoint && ((GeoPoint) o).lat == lat && ((GeoPoint) o).lon == lon;
	}

	@Override
	public int hashCode() {
		return lat * 31 + lon;
	}

	@Override
	public String toString() {
		return "GeoPoint(" + lat + ", " + lon + ")";
	}
}
