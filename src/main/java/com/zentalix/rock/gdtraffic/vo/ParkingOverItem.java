/*
 * Builds a Baidu map overlay with one item per cached parking lot, in list order. Tapping item i
 * shows its name in HomeMapPage's shared popup and stores parking lot i as the current one in
 * DataCache. Tapping the popup opens the parking lot info page. Like the device overlay, it sets
 * HomeMapPage.defaultPosition while being built.
 */
package com.zentalix.rock.gdtraffic.vo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.zentalix.rock.gdtraffic.activity.HomeMapPage;
import com.zentalix.rock.gdtraffic.activity.business.ShowParkinglotInfo;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.zb.http.vo.GetparkinglotResp;
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页地图的停车场图层: 缓存中的每个停车场一个图标, 第i项对应第i个停车场
 */
public class ParkingOverItem extends ItemizedOverlay<OverlayItem> {
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	public ParkingOverItem(Drawable marker, Context context) {
		super(boundCenterBottom(marker));
		List datas = DataCache.getInstance().getParkinglots().getDatas();
		GetparkinglotResp defVo = null;
		// 默认位置: 第一个有坐标的停车场
		for (int i = 0; i < datas.size(); i++) {
			// If no parking lot has a latitude other than -1, defVo ends as the last one. With an
			// empty list it stays null and the default position is left as it was.
			defVo = (GetparkinglotResp) datas.get(i);
			if (-1.0 != defVo.getLatitude()) {
				break;
			}
		}
		if (defVo != null) {
			HomeMapPage.defaultPosition = new GeoPoint((int) (defVo.getLatitude() * 1E6), (int) (defVo.getLongitude() * 1E6));
		}
		for (int i = 0; i < datas.size(); i++) {
			GetparkinglotResp vo = (GetparkinglotResp) datas.get(i);
			// Scales degrees to integer microdegrees; for example, 24.5 becomes 24500000.
			mGeoList.add(new OverlayItem(new GeoPoint((int) (vo.getLatitude() * 1E6), (int) (vo.getLongitude() * 1E6)), "", vo.getName()));
		}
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
		HomeMapPage.mMapView.updateViewLayout(HomeMapPage.mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, mGeoList.get(i).getPoint(), 0, -32, MapView.LayoutParams.BOTTOM_CENTER));
		HomeMapPage.mPopView.setVisibility(View.VISIBLE);
		((TextView) HomeMapPage.mPopView.findViewById(R.id.pop_name)).setText(mGeoList.get(i).getSnippet());
		// Reads the cached list at tap time by index, so it must still be the list this overlay
		// was built from.
		DataCache.getInstance().setCurrentParkinglotResp((GetparkinglotResp) DataCache.getInstance().getParkinglots().getDatas().get(i));
		HomeMapPage.mPopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.switchIntent(HomeMapPage.context, ShowParkinglotInfo.class);
			}
		});
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// 点击地图其他位置隐藏弹出框
		HomeMapPage.mPopView.setVisibility(View.GONE);
		return super.onTap(pt, mapView);
	}
}
