package com.baidu.mapapi;

import android.graphics.Canvas;

/** Stand-in for the Baidu map SDK's Overlay (not the real SDK): a layer that MapView draws and offers taps to. */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
