package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's MKGeneralListener (not the real SDK): network and key state of BMapManager. */
public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
