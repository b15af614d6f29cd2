package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's MKTransitRouteResult (not the real SDK): one plan from the start node to the end node. */
public class MKTransitRouteResult {
	private final MKPlanNode start;
	private final MKTransitRoutePlan plan;

	MKTransitRouteResult(MKPlanNode start, MKPlanNode end) {
		this.start = start;
		plan = new MKTransitRoutePlan(new MKRoute(start.pt, end.pt));
	}

	public MKTransitRoutePlan getPlan(int i) {
		if (i != 0) {
			throw new IndexOutOfBoundsException("plan " + i);
		}
		return plan;
	}

	public MKPlanNode getStart() {
		return start;
	}
}
