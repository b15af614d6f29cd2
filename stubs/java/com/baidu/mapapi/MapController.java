package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's MapController (not the real SDK): sets the centre and zoom at once, without animation. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint p) {
		if (p != null) {
			mapView.center = p;
			mapView.changed();
		}
	}

	public void animateTo(GeoPoint p) {
		setCenter(p);
	}

	public void setZoom(int zoom) {
		mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoom));
		mapView.changed();
	}

	/** Picks the largest zoom level at which the spans fit into the view; does nothing before the view is laid out. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
			return;
		}
		int z = MapView.MAX_ZOOM;
		while (z > MapView.MIN_ZOOM && (Math.abs(latSpanE6) * Projection.scale(z) > mapView.getHeight()
				|| Math.abs(lonSpanE6) * Projection.scale(z) > mapView.getWidth())) {
			z--;
		}
		setZoom(z);
	}
}
