package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

/** Stand-in for the Baidu map SDK's MyLocationOverlay (not the real SDK): a blue dot at the host's last location fix; no compass. */
public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private final MKLocationManager locationManager;
	private GeoPoint fix;
	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			fix = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
			mapView.invalidate();
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		locationManager = new MKLocationManager(context);
	}

	public boolean enableMyLocation() {
		return locationManager.requestLocationUpdates(listener);
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(listener);
	}

	/**
	 * In this stub no compass is shown and false is returned, unlike the Baidu SDK, where enabling
	 * the compass shows the heading.
	 */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (fix == null) {
			return;
		}
		Point p = mapView.getProjection().toPixels(fix, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y, 10, paint);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(p.x, p.y, 7, paint);
	}
}
