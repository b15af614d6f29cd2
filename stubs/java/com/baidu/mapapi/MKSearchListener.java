package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's MKSearchListener (not the real SDK): MKSearch answers through it. */
public interface MKSearchListener {
	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetAddrResult(MKAddrInfo res, int error);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetPoiDetailSearchResult(int type, int iError);

	void onGetPoiResult(MKPoiResult res, int type, int iError);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetSuggestionResult(MKSuggestionResult res, int iError);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetRGCShareUrlResult(String url, int iError);
}
