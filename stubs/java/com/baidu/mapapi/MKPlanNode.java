package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's MKPlanNode (not the real SDK): a route end given by name or point. */
public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
