/*
 * Map page for the current city's camera group. It shares its map view, popup view and default
 * centre through static fields that the OverItemT overlay uses. onCreate creates the application's
 * BMapManager if it is missing, wires the location and traffic buttons, and draws the overlays.
 * onResume and onPause pair location updates with the manager's start and stop, and onResume
 * redraws when AppStaticData.isChangeCity is set. Tapping the title opens SwicthCityPage, and the
 * right button opens GroupList.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.zentalix.rock.gdtraffic.abs.SuperBMapTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.AppStaticData;
import com.zentalix.rock.gdtraffic.activity.RockApplication;
import com.zentalix.rock.gdtraffic.activity.SwicthCityPage;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.vo.OverItemT;
import com.zentalix.zb.util.IntentUtil;

/**
 * 地图看视频: 当前城市分组下的摄像头标注(OverItemT), 地图以第一个有坐标的摄像头为中心
 */
public class BMapGroupList extends SuperBMapTopTitleActivity {

	/**
	 * OverItemT通过这些静态成员使用本页面的地图和弹出框, 每次onCreate重设
	 */
	public static BMapGroupList context;
	/**
	 * The static fields are reassigned on each onCreate and initDatas, so they refer to the newest
	 * instance of this page.
	 */
	public static View mPopView = null;
	public static MapView mMapView = null;
	public static GeoPoint defaultPoint;
	/**
	 * 用户当前位置 经纬度
	 */
	GeoPoint myPosition;
	/**
	 * Updates myPosition only while registered, between onResume and onPause.
	 */
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_activity_group_map_page_r);
		super.initConfig("", true, "", true, "");
		this.top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_list_handle);
		this.top_title_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_xl_down_blue, 0);

		RockApplication app = (RockApplication) this.getApplication();
		// The manager is kept on the application and created only once, so later map pages reuse
		// it; start is called here either way.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new RockApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmap_view);
		mMapView.setDrawOverlayWhenZooming(true);
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Degrees are scaled by 1e6 to the integer micro-degree form GeoPoint takes;
					// 26.08, for example, becomes 26080000.
					myPosition = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
				}
			}
		};

		findViewById(R.id.position_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays null until the first location fix arrives.
				if (myPosition == null) {
					showToolTipText("定位失败！原因：可能网络不顺畅，请确认网络运行的顺畅性！");
				} else {
					mMapView.getController().animateTo(myPosition);
				}
			}
		});
		findViewById(R.id.routine_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plain map hides the traffic layer, and the congestion button below turns it
				// on.
				mMapView.setTraffic(false);
			}
		});
		findViewById(R.id.congestion_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapView.setTraffic(true);
				showToolTipText("正在加载实时路况，需要数秒钟，请耐心等候……");
			}
		});
		initDatas();
	}

	/**
	 * 按当前城市和缓存的分组, 设备重画标注; 切换城市后再次调用
	 */
	private void initDatas() {
		this.resetTitile(getApp().getLoginUser().getCity() + "市");
		// Clearing the overlays and child views first keeps a redraw after a city change from
		// stacking old markers and popups.
		mMapView.getOverlays().clear();
		mMapView.removeAllViews();

		Drawable marker = getResources().getDrawable(R.drawable.pin_red);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		// OverItemT把第一个有坐标的摄像头写入defaultPoint
		defaultPoint = null;
		mMapView.getOverlays().add(new OverItemT(marker, this, 3, AppStaticData.isDefaultUser));
		// The centre moves only when defaultPoint was set during overlay construction; otherwise
		// the map keeps its current view.
		if (defaultPoint != null) {
			mMapView.getController().setCenter(defaultPoint);
		}

		// A fresh popup is added hidden at the top left.
		mPopView = super.getLayoutInflater().inflate(R.layout.a_show_popupview_l, null);
		mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);
		// The location overlay is added after the camera markers.
		mMapView.getOverlays().add(mLocationOverlay);
	}

	@Override
	protected void onPause() {
		RockApplication app = (RockApplication) this.getApplication();
		// Stops location updates and the manager while paused; onResume reverses each step.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		RockApplication app = (RockApplication) this.getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		mLocationOverlay.enableMyLocation();
		app.mBMapMan.start();
		// The flag is cleared before redrawing, so one city change causes one redraw.
		if (AppStaticData.isChangeCity) {
			AppStaticData.isChangeCity = false;
			initDatas();
		}
		super.onResume();
	}

	@Override
	public void topTitleClickHandler() {
		IntentUtil.switchIntent(this, SwicthCityPage.class);
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
		IntentUtil.switchIntent(this, GroupList.class);
	}
}
