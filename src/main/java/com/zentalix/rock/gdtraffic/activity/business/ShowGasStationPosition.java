/*
 * Map overlay with a single marker for the gas station that DataCache marks as current. It centres
 * ShowGasstationInfo's map on that station and, on tap, shows that page's popup with the station
 * name. The current station and ShowGasstationInfo's static map and popup views must exist before
 * construction. A tap elsewhere on the map hides the popup.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.zb.http.vo.GetgasstationResp;

/**
 * 加油站详情地图: 当前加油站一个图标, 地图以它为中心
 */
public class ShowGasStationPosition extends ItemizedOverlay<OverlayItem> {
	private OverlayItem item;

	public ShowGasStationPosition(Drawable marker, ShowGasstationInfo context) {
		super(boundCenterBottom(marker));
		GetgasstationResp vo = DataCache.getInstance().getCurrentGasstationResp();
		// 坐标单位为微度
		GeoPoint p = new GeoPoint((int) (vo.getLatitude() * 1E6), (int) (vo.getLongitude() * 1E6));
		item = new OverlayItem(p, "", vo.getName());
		ShowGasstationInfo.mMapView.getController().setCenter(p);
		// populate reads size() and createItem, so item must be assigned before this call.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return item;
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	protected boolean onTap(int i) {
		setFocus(item);
		// Moves the popup to the marker's point, offset 0, -32 with bottom-centre alignment. It
		// then shows the popup with the name stored as the item's snippet; returning true consumes
		// the tap.
		ShowGasstationInfo.mMapView.updateViewLayout(ShowGasstationInfo.mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), 0, -32, MapView.LayoutParams.BOTTOM_CENTER));
		ShowGasstationInfo.mPopView.setVisibility(View.VISIBLE);
		((TextView) ShowGasstationInfo.mPopView.findViewById(R.id.pop_name)).setText(item.getSnippet());
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// 点击地图其他位置隐藏弹出框
		ShowGasstationInfo.mPopView.setVisibility(View.GONE);
		// The popup is hidden first, so a tap that super routes to the marker through onTap(int)
		// still ends with the popup shown.
		return super.onTap(pt, mapView);
	}
}
