package com.baidu.mapapi;

import android.location.Location;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the Baidu map SDK's MKRoute (not the real SDK): a straight line from the start point to the end point. */
public class MKRoute {
	private final GeoPoint start, end;

	MKRoute(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	public List<GeoPoint> getPoints() {
		return Arrays.asList(start, end);
	}

	/** Metres along the line. */
	public int getDistance() {
		float[] d = new float[1];
		Location.distanceBetween(start.getLatitudeE6() / 1e6, start.getLongitudeE6() / 1e6, end.getLatitudeE6() / 1e6,
				end.getLongitudeE6() / 1e6, d);
		return Math.round(d[0]);
	}
}
