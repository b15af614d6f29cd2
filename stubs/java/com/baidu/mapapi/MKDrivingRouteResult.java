package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's MKDrivingRouteResult (not the real SDK): one plan of one route from the start node to the end node. */
public class MKDrivingRouteResult {
	private final MKPlanNode start, end;
	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end) {
		this.start = start;
		this.end = end;
		plan = new MKRoutePlan(new MKRoute(start.pt, end.pt));
	}

	public MKRoutePlan getPlan(int i) {
		if (i != 0) {
			throw new IndexOutOfBoundsException("plan " + i);
		}
		return plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}
}
