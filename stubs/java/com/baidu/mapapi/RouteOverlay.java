package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Baidu map SDK's RouteOverlay (not the real SDK): draws a route as a line through its points. */
public class RouteOverlay extends Overlay {
	private List<GeoPoint> points = Collections.emptyList();

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		points = route.getPoints();
	}

	public int getLatSpanE6() {
		return span(true);
	}

	public int getLonSpanE6() {
		return span(false);
	}

	private int span(boolean lat) {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (GeoPoint p : points) {
			int v = lat ? p.getLatitudeE6() : p.getLongitudeE6();
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		return points.isEmpty() ? 0 : max - min;
	}

	/**
	 * In this stub only the line through the points is drawn, with no start or end markers, unlike
	 * the Baidu SDK's route overlay.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			Point p = mapView.getProjection().toPixels(points.get(i), null);
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(Color.rgb(48, 96, 224));
		canvas.drawPath(path, paint);
	}
}
