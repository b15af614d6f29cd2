/*
 * Baidu map overlay for the gas-station page, mirroring the parking-lot overlay: each cached
 * station becomes one marker in list order, and the overlay drives BMapGetGasStationList's static
 * map view, popup and context. Construction sets that page's defaultPoint. A marker tap moves and
 * fills the popup and records the station in DataCache, and a popup tap opens ShowGasstationInfo.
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
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图找加油站的图层: 缓存中的每个加油站一个图标, 第i项对应第i个加油站
 */
public class GasStationOverItemT extends ItemizedOverlay<OverlayItem> {
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	public GasStationOverItemT(Drawable marker, BMapGetGasStationList context) {
		super(boundCenterBottom(marker));
		List datas = DataCache.getInstance().getGasstations().getDatas();
		GetgasstationResp defVo = null;
		// 默认位置: 第一个有坐标的加油站
		for (int i = 0; i < datas.size(); i++) {
			defVo = (GetgasstationResp) datas.get(i);
			// Stations with latitude -1.0 have no coordinates and are skipped when choosing the
			// default centre.
			if (-1.0 != defVo.getLatitude()) {
				break;
			}
		}
		if (defVo != null) {
			// Scaled by 1E6 into the integer form GeoPoint takes; longitude 119.3, for example,
			// becomes 119300000.
			BMapGetGasStationList.defaultPoint = new GeoPoint((int) (defVo.getLatitude() * 1E6), (int) (defVo.getLongitude() * 1E6));
		}
		for (int i = 0; i < datas.size(); i++) {
			GetgasstationResp vo = (GetgasstationResp) datas.get(i);
			// No station is skipped here, so marker index i always matches cached station i.
			mGeoList.add(new OverlayItem(new GeoPoint((int) (vo.getLatitude() * 1E6), (int) (vo.getLongitude() * 1E6)), "", vo.getName()));
		}
		// Must follow the filling of mGeoList, since populate reads items through size and
		// createItem.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(int i) {
		setFocus(mGeoList.get(i));
		// Pins the popup's bottom centre 32 pixels above the tapped station's point.
		BMapGetGasStationList.mMapView.updateViewLayout(BMapGetGasStationList.mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, mGeoList.get(i).getPoint(), 0, -32, MapView.LayoutParams.BOTTOM_CENTER));
		BMapGetGasStationList.mPopView.setVisibility(View.VISIBLE);
		((TextView) BMapGetGasStationList.mPopView.findViewById(R.id.pop_name)).setText(mGeoList.get(i).getSnippet());
		// Stores the station at the same index so ShowGasstationInfo can read it from DataCache.
		DataCache.getInstance().setCurrentGasstationResp((GetgasstationResp) DataCache.getInstance().getGasstations().getDatas().get(i));
		BMapGetGasStationList.mPopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.switchIntent(BMapGetGasStationList.context, ShowGasstationInfo.class);
			}
		});
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// 点击地图其他位置隐藏弹出框
		BMapGetGasStationList.mPopView.setVisibility(View.GONE);
		// Delegates to the superclass so marker taps still reach onTap(int).
		return super.onTap(pt, mapView);
	}
}
