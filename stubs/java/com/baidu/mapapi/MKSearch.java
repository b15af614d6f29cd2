package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for the Baidu map SDK's MKSearch (not the real SDK): answers a route search with one
 * straight route from the start node to the end node, on the main looper. A node without pt is
 * placed by the host's Geocoder (name + city); a node that cannot be placed gives a null result
 * and error NOT_FOUND. Uses the API 33 Geocoder listener (the host is Robolectric sdk 35).
 */
public class MKSearch {
	private static final int TRANSIT = 0, DRIVING = 1, WALKING = 2, NOT_FOUND = 100;
	private final Handler main = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		return search(TRANSIT, city, start, city, end);
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return search(DRIVING, startCity, start, endCity, end);
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return search(WALKING, startCity, start, endCity, end);
	}

	private int search(final int type, String startCity, final MKPlanNode start, final String endCity, final MKPlanNode end) {
		if (listener == null || start == null || end == null) {
			return -1;
		}
		locate(startCity, start, new Consumer<GeoPoint>() {
			public void accept(GeoPoint a) {
				if (a == null) {
					answer(type, null, null);
					return;
				}
				locate(endCity, end, new Consumer<GeoPoint>() {
					public void accept(GeoPoint b) {
						answer(type, start, b == null ? null : end);
					}
				});
			}
		});
		return 0;
	}

	/** Sets node.pt from the geocoder when it is missing, then reports the point (null when not found). */
	private void locate(String city, final MKPlanNode node, final Consumer<GeoPoint> done) {
		if (node.pt != null || node.name == null || node.name.trim().length() == 0 || !Geocoder.isPresent()) {
			done.accept(node.pt);
			return;
		}
		manager.getGeocoder().getFromLocationName(node.name + (city == null ? "" : city), 1, new Geocoder.GeocodeListener() {
			public void onGeocode(final List<Address> found) {
				main.post(new Runnable() {
					public void run() {
						done.accept(place(node, found));
					}
				});
			}

			public void onError(String message) {
				onGeocode(null);
			}
		});
	}

	private static GeoPoint place(MKPlanNode node, List<Address> found) {
		if (found != null && !found.isEmpty() && found.get(0).hasLatitude() && found.get(0).hasLongitude()) {
			node.pt = new GeoPoint((int) (found.get(0).getLatitude() * 1e6), (int) (found.get(0).getLongitude() * 1e6));
		}
		return node.pt;
	}

	/** Posts the answer; with a null end (a node not found) the result is null and the error NOT_FOUND. */
	private void answer(final int type, final MKPlanNode start, final MKPlanNode end) {
		main.post(new Runnable() {
			public void run() {
				boolean ok = end != null;
				int error = ok ? 0 : NOT_FOUND;
				if (type == TRANSIT) {
					listener.onGetTransitRouteResult(ok ? new MKTransitRouteResult(start, end) : null, error);
				} else if (type == DRIVING) {
					listener.onGetDrivingRouteResult(ok ? new MKDrivingRouteResult(start, end) : null, error);
				} else {
					listener.onGetWalkingRouteResult(ok ? new MKWalkingRouteResult(start, end) : null, error);
				}
			}
		});
	}
}
