package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

/**
 * Stand-in for the Baidu map SDK's BMapManager (not the real SDK): needs no key or network; owns
 * the location manager and the host Geocoder that MKSearch uses.
 */
public class BMapManager {
	private final MKLocationManager locationManager;
	private final Geocoder geocoder;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
		geocoder = new Geocoder(context);
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
		locationManager.removeAll();
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	/** Stand-in only: MKSearch places named nodes with it; under Robolectric set its answers with shadowOf(getGeocoder()).setFromLocation(addresses). */
	public Geocoder getGeocoder() {
		return geocoder;
	}
}
