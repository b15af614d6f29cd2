package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu map SDK's MKLocationManager (not the real SDK): hands on the fixes of the
 * host's android LocationManager (GPS and network providers) on the main thread.
 */
public class MKLocationManager {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private final LocationManager system;
	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Returns whether a provider took the listener; the newest last known fix follows at once. */
	public boolean requestLocationUpdates(final LocationListener listener) {
		if (listener == null || system == null || listeners.containsKey(listener)) {
			return listener != null && system != null;
		}
		android.location.LocationListener forward = listener::onLocationChanged;
		Location last = null;
		for (String provider : PROVIDERS) {
			try {
				if (!system.getAllProviders().contains(provider)) {
					continue;
				}
				system.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
				listeners.put(listener, forward);
				Location l = system.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
			}
		}
		if (last != null) {
			final Location fix = last;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (listeners.containsKey(listener)) {
						listener.onLocationChanged(fix);
					}
				}
			});
		}
		return listeners.containsKey(listener);
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			system.removeUpdates(forward);
		}
	}

	/** Fixes are handed on as they come; the interval is not used. */
	public void setNotifyInternal(int max, int min) {
	}

	void removeAll() {
		for (LocationListener l : listeners.keySet().toArray(new LocationListener[0])) {
			removeUpdates(l);
		}
	}
}
