/*
 * Shows the details of the parking lot held in DataCache and a map for it, in the same way as
 * ShowGasstationInfo. onCreate fills text views from the cached response, wires a call button
 * behind a confirm dialog, then calls ininDatas. ininDatas creates the shared map manager on first
 * use and adds a marker overlay, a hidden popup and a my-location overlay. onResume and onPause
 * register and unregister location updates and start and stop the manager, using objects that
 * ininDatas built.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.zentalix.rock.gdtraffic.abs.SuperBMapTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.RockApplication;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.zb.http.vo.GetparkinglotResp;

/**
 * 停车场详情
 */
public class ShowParkinglotInfo extends SuperBMapTopTitleActivity {
	public static ShowParkinglotInfo context;
	/**
	 * Static, so every instance of this class shares them and the latest ininDatas call overwrites
	 * them.
	 */
	static View mPopView = null;
	static MapView mMapView = null;
	GeoPoint defaultPosition;
	/**
	 * Written only by mLocationListener, in microdegrees; null until a location arrives.
	 */
	GeoPoint myPosition;
	int iZoom = 0;
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null; 

	//停车场基本信息
	private Button btn_parking_phone; 
	/**
	 * Stored as a field because the dialog listener reads it when the user confirms.
	 */
	private String parking_phone;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_getparkinglot_info_r);
		
		super.initConfig("停车场详情", true, "", false, ""); 
		// Gives the inherited top_right button the map-toggle background, after initConfig has set
		// up the title bar.
		top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_map_open_handle);
		
		//停车场基本信息
		GetparkinglotResp resp = DataCache.getInstance().getCurrentParkinglotResp();
		// resp must be non-null, since its getters are called at once.
		parking_phone = resp.getPhone();
		 
		//解析赋值
		((TextView)findViewById(R.id.text_type)).setText(resp.getType());
		((TextView)findViewById(R.id.text_address)).setText(resp.getAddress());
		((TextView)findViewById(R.id.text_name)).setText(resp.getName());
		
		//description
		String content = resp.getDescription().replaceAll("\\\\r", "\r\n");
		((TextView)findViewById(R.id.text_description)).setText(content); 
		((TextView)findViewById(R.id.text_area)).setText(resp.getArea());
		((TextView)findViewById(R.id.text_phone)).setText(resp.getPhone()); 
		
		
		btn_parking_phone = (Button) findViewById(R.id.btn_parking_phone);
		// Null or empty number: the button is hidden but keeps its space in the layout.
		if (parking_phone==null||"".equals(parking_phone)) { 
			btn_parking_phone.setVisibility(View.INVISIBLE);
		}
		btn_parking_phone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				DialogInterface.OnClickListener listenerCall = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call directly and needs the CALL_PHONE
						// permission.
						Uri uri =Uri.parse("tel:" + parking_phone);
            			Intent it =new Intent(Intent.ACTION_CALL, uri);  
            			startActivity(it);
					}
				};
				
				// The call happens only through listenerCall, which is passed to the inherited
				// confirm dialog.
				showConfirmDialog("温馨提示", "是否呼叫停车场电话(" + parking_phone + ")?", listenerCall);
				
			}
		});
		
		
		// 初始化地图
		ininDatas();
		
	}

	
	private void ininDatas() {
		// 初始化地图
		RockApplication app = (RockApplication) this.getApplication();
		// Created and initialised only when the application holds no manager yet; started on every
		// call.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey,
					new RockApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);

		mMapView = (MapView) findViewById(R.id.bmap_view);
		mMapView.setBuiltInZoomControls(true);
		// 设置在缩放动画过程中也显示overlay,默认为不绘制
		mMapView.setDrawOverlayWhenZooming(true); 
		// 设置地图默认位置（地图中心），坐标单位为微度
		defaultPosition = new GeoPoint(24305802, 116126642);
		// The center is in microdegrees: 24.305802° latitude, 116.126642° longitude.
		mMapView.getController().setCenter(defaultPosition); 
		 
		// 这里先添加一个红点（查询位置）
		Drawable marker = getResources().getDrawable(R.drawable.pin_red);
		// Bounds must be set before an overlay can draw the drawable.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		ShowParkinglotPosition overitem = new ShowParkinglotPosition(
				marker, this);
		mMapView.getOverlays().add(overitem);
		
		 
		// 在地图上添加该view，用于点击“红点”时显示（初始为隐藏），左上对齐
		mPopView = super.getLayoutInflater().inflate(R.layout.a_show_popupview_l,
				null);
		// Added at the top-left with no GeoPoint and hidden at once.
		mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);

		iZoom = mMapView.getZoomLevel();

		// 添加定位图层（我的位置）
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) { 
				if (location != null) {
					// Multiplying by 1E6 and casting truncates to whole microdegrees, e.g.
					// 116.1266429 gives 116126642.
					myPosition = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
					
				}
			}
		};
		 
	}


	@Override
	protected void onPause() {
		// 关闭实时路况
		mMapView.setTraffic(false); 

		// 关闭定位功能
		// 注销定位和罗盘监听
		RockApplication app = (RockApplication) this.getApplication();
		// Reverses onResume before super.onPause: stop updates, turn off location and compass,
		// stop the manager.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		// 开启定位功能
		// 开启定位和罗盘监听
		RockApplication app = (RockApplication) this.getApplication();
		// Needs the manager and overlay built in ininDatas, so onCreate must have run.
		app.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();

		super.onResume();
	}


	@Override
	public void topLeftClickHandler() {
		// The back button closes the screen.
		finish();
	}


	@Override
	public void topRightClickHandler() {
	}


	@Override
	public void topTitleClickHandler() {
		
	}

}
