package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's MKRoutePlan (not the real SDK): a plan of one route. */
public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public int getNumRoutes() {
		return 1;
	}

	public MKRoute getRoute(int i) {
		if (i != 0) {
			throw new IndexOutOfBoundsException("route " + i);
		}
		return route;
	}
}
