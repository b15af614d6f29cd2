/*
 * Map screen for parking lots, built the same way as the gas station map. initDatas sets the
 * titles, starts the shared BMapManager and adds a parking lot marker overlay, a hidden popup and
 * a my-location overlay, then wires three buttons; it runs again on a city change. The city page
 * is started with request code 0, and a RESULT_CANCELED answer rebuilds the map and reloads data
 * through resetBaseinfo. onResume and onPause turn location updates, the overlay and the map
 * manager on and off as a pair.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.vo.FindproductlistResp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;

/**
 * 地图找停车场
 * 
 */
public class BMapGetParkinglotList extends SuperBMapTopTitleActivity {

	/**
	 * context is public while the map and popup views are package-visible statics; every initDatas
	 * run replaces the map and popup references.
	 */
	public static BMapGetParkinglotList context;
	static View mPopView = null;
	static MapView mMapView = null;

	public static GeoPoint defaultPoint;
	private Button positionBtn;
	private Button routineBtn;
	private Button congestionBtn;
	/**
	 * 用户当前位置 经纬度
	 */
	GeoPoint myPosition;
	GeoPoint defaultPosition;
	int iZoom = 0;
	LocationListener mLocationListener = null;// 监听定位改变事件
	MyLocationOverlay mLocationOverlay = null;
	/**
	 * Only the first fix animates the map; initDatas leaves this flag set, so a city rebuild keeps
	 * the fixed centre until the position button is pressed.
	 */
	private Boolean isShowUserLocation = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		LogUtil.info(getClass(), "****************onCreate()****************");
		this.setContentView(R.layout.a_activity_group_map_page_r);
		initDatas();

		resetBaseinfo();
	}

	private void initDatas() {
		FindproductlistResp currentFindproductlistResp=DataCache.getInstance().getCurrentFindproductlistResp();
		
		if(currentFindproductlistResp!=null){
			// With a product, its name gets a 停车场 suffix and the left button text is empty;
			// without one, the fixed label and home page text are used.
			super.initConfig(currentFindproductlistResp.getName()+"停车场",true, "",true, "");
		}else{
			super.initConfig("停车场",true, this.getApp().getHomePageText(),true, "");
		}
		
		
		this.top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_list_handle);
		this.top_title_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_xl_down_blue, 0);
		// 设置顶部栏标题
		String tempCity = getApp().getLoginUser().getCity();
		this.resetTitile(tempCity + "市");

		// 获取系统地址程序管理
		RockApplication app = (RockApplication) this.getApplication();
		// The manager is created and initialised with the key only on first use and shared through
		// the application; each rebuild only starts it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new RockApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，Activity必须继承MapActivity基类;需要传入所声明Key值的BMapManager对象
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmap_view);
		// 重建时先清掉上一个城市的图层和弹出框
		mMapView.getOverlays().clear();
		mMapView.removeAllViews();

		mMapView.setDrawOverlayWhenZooming(true);
		// Integer microdegrees: latitude 24.305802, longitude 116.126642, the same fixed centre on
		// every rebuild.
		defaultPosition = new GeoPoint(24305802, 116126642);
		mMapView.getController().setCenter(defaultPosition);

		// 叠加自定义Image到地图
		Drawable marker = getResources().getDrawable(R.drawable.pin_red);
		// Bounds must be set to the intrinsic size, or the marker draws nothing.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		GasParkinglotOverItemT overitem = new GasParkinglotOverItemT(marker, this);
		mMapView.getOverlays().add(overitem);


		// 获取自定义view
		mPopView = super.getLayoutInflater().inflate(R.layout.a_show_popupview_l, null);
		// Attached at TOP_LEFT without a GeoPoint and hidden straight away; it shows only when
		// code elsewhere makes the static mPopView visible.
		mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);

		iZoom = mMapView.getZoomLevel();

		// 初始化定位图层
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);

		positionBtn = (Button) findViewById(R.id.position_btn);
		routineBtn = (Button) findViewById(R.id.routine_btn);
		congestionBtn = (Button) findViewById(R.id.congestion_btn);

		mMapView.setTraffic(true);
		// 实现LocationListener监听定位改变事件
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Degrees times 1e6, truncated to int, e.g. 116.1266429 becomes 116126642.
					myPosition = new GeoPoint((int) (location.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6));
					if (!isShowUserLocation && myPosition != null) {
						mMapView.getController().animateTo(myPosition);
						isShowUserLocation = true;
					}
				}
			}
		};

		// 设置监听事件
		positionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// myPosition is null until a fix arrives after onResume registers the listener, so
				// an early press only shows the message.
				if (myPosition == null) {
					showToolTipText("定位失败！原因：可能网络不顺畅，请确认网络运行的顺畅性！");
				} else {
					mMapView.getController().animateTo(myPosition);
				}
			}
		});

		routineBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The traffic layer starts on; this button hides it and the congestion button
				// restores it.
				mMapView.setTraffic(false);
			}
		});

		congestionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMapView.setTraffic(true);
				showToolTipText("正在加载实时路况，需要数秒钟，请耐心等候……");
			}
		});
	}

	private void resetBaseinfo() {
		LogUtil.info(getClass(), DataCache.getInstance().print());
		// A null base info leads to reading the cache file and restarting the HTTP services;
		// exceptions are printed and otherwise ignored.
		if (RockApplication.rockApp.getBaseinfo() == null) {
			LogUtil.info(getClass(), "s重新设置BESEINFO");
			try {
				DataCache.getInstance().readFromFile();
				HttpServices.getInstance().startServices();
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.info(getClass(), "s2:" + DataCache.getInstance().print());
		} else {
			LogUtil.info(getClass(), "s未重新设置BESEINFO");
		}
	}

	@Override
	protected void onPause() {
		RockApplication app = (RockApplication) this.getApplication();
		// Must remove the same listener object onResume registered, which holds because every
		// rebuild runs before onResume.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass(); // 关闭指南针

		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		RockApplication app = (RockApplication) this.getApplication();

		// 如果切换了城市，重新绘制地图，重新加载页面数据; 先于下面的定位注册, 使注册和onPause注销的是新的监听和图层

		if (AppStaticData.isChangeCity) {
			AppStaticData.isChangeCity = false;
			// 重绘图片
			initDatas();
			// 重新加载Baseinfo
			resetBaseinfo();
		}
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass(); // 打开指南针
		// The manager starts last, after the listener and overlay are on, mirroring onPause, which
		// switches them off before stopping it.
		app.mBMapMan.start();
		super.onResume();
	}

	
	

	/* (non-Javadoc)
	 * 地区选择
	 */
	@Override
	public void topTitleClickHandler() {
		Bundle bundle = new Bundle();
		bundle.putString("from", BMapGetParkinglotList.class.getName());
		Intent intent = new Intent(BMapGetParkinglotList.this, SwicthCityPage.class);
		intent.putExtras(bundle);
		// Request code 0 is the value onActivityResult checks below.
		this.startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			// Only RESULT_CANCELED from the city page triggers a rebuild.
			if (resultCode == RESULT_CANCELED) {

				// 重绘图片
				initDatas();
				// 重新加载Baseinfo
				resetBaseinfo();

			}
		}
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
		IntentUtil.switchIntent(BMapGetParkinglotList.this, GetParkinglotList.class);
	}

}
