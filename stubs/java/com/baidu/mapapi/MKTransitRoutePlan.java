package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's MKTransitRoutePlan (not the real SDK): one route between the two points, drawn by TransitOverlay. */
public class MKTransitRoutePlan {
	final MKRoute route;

	MKTransitRoutePlan(MKRoute route) {
		this.route = route;
	}
}
