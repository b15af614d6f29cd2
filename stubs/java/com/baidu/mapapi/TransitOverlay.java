package com.baidu.mapapi;

import android.app.Activity;

/** Stand-in for the Baidu map SDK's TransitOverlay (not the real SDK): draws a transit plan's route like RouteOverlay. */
public class TransitOverlay extends RouteOverlay {
	public TransitOverlay(Activity activity, MapView mapView) {
		super(activity, mapView);
	}

	public void setData(MKTransitRoutePlan plan) {
		setData(plan.route);
	}
}
