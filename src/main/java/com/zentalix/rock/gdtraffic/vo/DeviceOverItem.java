/*
 * Builds a Baidu map overlay from the cached device list, keeping the devices that isShown
 * accepts. Items and devices share indexes, so tapping item i shows device i's name in
 * HomeMapPage's shared popup. Tapping that popup stores the device in DataCache and opens the
 * player. The constructor also sets HomeMapPage.defaultPosition.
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
import com.zentalix.rock.gdtraffic.activity.business.NewEnadlePtzAndPlayDevice;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页地图的摄像头图层: 演示设备(seqid为-1)用黄灰图标, 其余由DeviceOverItemRed用红色图标
 */
public class DeviceOverItem extends ItemizedOverlay<OverlayItem> {
	/**
	 * Same order as mGeoList; onTap relies on index i naming the same device in both lists.
	 */
	private List<DevicelistResp> devices = new ArrayList<DevicelistResp>();
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();

	public DeviceOverItem(Drawable marker, Context context, int count) {
		super(boundCenterBottom(marker));
		List datas = DataCache.getInstance().getDevices().getDatas();
		DevicelistResp defVo = null;
		for (int i = 0; i < datas.size(); i++) {
			DevicelistResp vo = (DevicelistResp) datas.get(i);
			// isShown runs from the constructor, so an override must not depend on fields of its
			// own class, which are not yet initialized.
			if (isShown(vo)) {
				devices.add(vo);
			}
		}
		// 默认位置: 第一个有坐标的设备
		for (DevicelistResp vo : devices) {
			defVo = vo;
			// If no device has a latitude other than -1, the loop ends on the last device.
			if (-1.0 != vo.getLatitude()) {
				break;
			}
		}
		if (defVo != null) {
			// Scales degrees to integer microdegrees; for example, latitude 26.5 becomes 26500000.
			HomeMapPage.defaultPosition = new GeoPoint((int) (defVo.getLatitude() * 1E6), (int) (defVo.getLongitude() * 1E6));
		}
		for (DevicelistResp vo : devices) {
			// 没有坐标的设备放在默认位置
			DevicelistResp at = (-1.0 == vo.getLatitude() || -1.0 == vo.getLongitude()) ? defVo : vo;
			mGeoList.add(new OverlayItem(new GeoPoint((int) (at.getLatitude() * 1E6), (int) (at.getLongitude() * 1E6)), "", vo.getName()));
		}
		// populate must run after mGeoList is complete, because it reads items through size and
		// createItem.
		populate();
	}

	protected boolean isShown(DevicelistResp vo) {
		return "-1".equals(vo.getSeqid());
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
		// Anchors the popup at the item's point, centred horizontally, with its bottom 32 pixels
		// above the point.
		HomeMapPage.mMapView.updateViewLayout(HomeMapPage.mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, mGeoList.get(i).getPoint(), 0, -32, MapView.LayoutParams.BOTTOM_CENTER));
		HomeMapPage.mPopView.setVisibility(View.VISIBLE);
		((TextView) HomeMapPage.mPopView.findViewById(R.id.pop_name)).setText(mGeoList.get(i).getSnippet());
		final DevicelistResp device = devices.get(i);
		HomeMapPage.mPopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCache.getInstance().setCurrentPalyDevice(device);
				IntentUtil.switchIntent(HomeMapPage.context, NewEnadlePtzAndPlayDevice.class);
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
