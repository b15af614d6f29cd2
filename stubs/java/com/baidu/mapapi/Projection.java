package com.baidu.mapapi;

import android.graphics.Point;

/**
 * Stand-in for the Baidu map SDK's Projection (not the real SDK): linear, the map centre at the
 * view centre, 256 * 2^zoom pixels per 360 degrees on both axes.
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	static double scale(int zoom) {
		return 256.0 * (1 << zoom) / 360e6;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double s = scale(mapView.getZoomLevel());
		GeoPoint c = mapView.center;
		out.set((int) Math.round(mapView.getWidth() / 2.0 + (in.getLongitudeE6() - c.getLongitudeE6()) * s),
				(int) Math.round(mapView.getHeight() / 2.0 - (in.getLatitudeE6() - c.getLatitudeE6()) * s));
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double s = scale(mapView.getZoomLevel());
		GeoPoint c = mapView.center;
		return new GeoPoint((int) Math.round(c.getLatitudeE6() - (y - mapView.getHeight() / 2.0) / s),
				(int) Math.round(c.getLongitudeE6() + (x - mapView.getWidth() / 2.0) / s));
	}
}
