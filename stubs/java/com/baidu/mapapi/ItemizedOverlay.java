package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's ItemizedOverlay (not the real SDK): keeps the items that
 * populate() gets from createItem, draws the marker at each and hands a hit on a marker to onTap(i).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/** Sets the bounds from the intrinsic size so that the bottom centre is the anchor. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = Math.max(0, d.getIntrinsicWidth()), h = Math.max(0, d.getIntrinsicHeight());
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int i) {
		return items.get(i);
	}

	public void setFocus(Item item) {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : items) {
			Point p = mapView.getProjection().toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/** Hit test in pixels against the marker bounds, topmost (last drawn) item first. */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection pj = mapView.getProjection();
		Point tap = pj.toPixels(p, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Point at = pj.toPixels(items.get(i).getPoint(), null);
			if (marker.getBounds().contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
