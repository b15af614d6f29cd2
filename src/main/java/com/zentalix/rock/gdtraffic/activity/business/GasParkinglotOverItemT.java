/*
 * Baidu map overlay that turns the cached parking-lot list into markers, one per lot in the same
 * order, and works through BMapGetParkinglotList's static map view, popup and context. The
 * constructor also sets the page's defaultPoint. Tapping a marker moves and fills the popup and
 * stores the chosen lot in DataCache; tapping the popup then opens ShowParkinglotInfo.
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
import com.zentalix.zb.http.vo.GetparkinglotResp;
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图找停车场的图层: 缓存中的每个停车场一个图标, 第i项对应第i个停车场
 */
public class GasParkinglotOverItemT extends ItemizedOverlay<OverlayItem> {
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	public GasParkinglotOverItemT(Drawable marker, BMapGetParkinglotList context) {
		super(boundCenterBottom(marker));
		List datas = DataCache.getInstance().getParkinglots().getDatas();
		GetparkinglotResp defVo = null;
		// 默认位置: 第一个有坐标的停车场
		for (int i = 0; i < datas.size(); i++) {
			defVo = (GetparkinglotResp) datas.get(i);
			// A latitude of -1.0 marks a lot without coordinates; the loop stops at the first lot
			// with any other value.
			if (-1.0 != defVo.getLatitude()) {
				break;
			}
		}
		if (defVo != null) {
			// Coordinates are scaled by 1E6 to integer micro-degrees; latitude 26.5, for example,
			// becomes 26500000.
			BMapGetParkinglotList.defaultPoint = new GeoPoint((int) (defVo.getLatitude() * 1E6), (int) (defVo.getLongitude() * 1E6));
		}
		for (int i = 0; i < datas.size(); i++) {
			GetparkinglotResp vo = (GetparkinglotResp) datas.get(i);
			// Every lot gets an item, including those at -1.0, so item i and cached entry i stay
			// aligned for onTap.
			mGeoList.add(new OverlayItem(new GeoPoint((int) (vo.getLatitude() * 1E6), (int) (vo.getLongitude() * 1E6)), "", vo.getName()));
		}
		// populate runs after mGeoList is filled, because it reads the items through size and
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
		// Anchors the popup at the item's point, bottom-centred and 32 pixels up so it sits above
		// the marker.
		BMapGetParkinglotList.mMapView.updateViewLayout(BMapGetParkinglotList.mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, mGeoList.get(i).getPoint(), 0, -32, MapView.LayoutParams.BOTTOM_CENTER));
		BMapGetParkinglotList.mPopView.setVisibility(View.VISIBLE);
		((TextView) BMapGetParkinglotList.mPopView.findViewById(R.id.pop_name)).setText(mGeoList.get(i).getSnippet());
		// Reads the same index i from the cache that the constructor used to build item i.
		DataCache.getInstance().setCurrentParkinglotResp((GetparkinglotResp) DataCache.getInstance().getParkinglots().getDatas().get(i));
		BMapGetParkinglotList.mPopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.switchIntent(BMapGetParkinglotList.context, ShowParkinglotInfo.class);
			}
		});
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		// 点击地图其他位置隐藏弹出框
		BMapGetParkinglotList.mPopView.setVisibility(View.GONE);
		// Passing on to the superclass keeps marker taps dispatched to onTap(int).
		return super.onTap(pt, mapView);
	}
}
