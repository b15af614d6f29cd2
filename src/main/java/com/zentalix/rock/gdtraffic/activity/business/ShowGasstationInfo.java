/*
 * Shows the details of the gas station held in DataCache and a map for it. onCreate fills text
 * views from the cached response, sets up a call button that asks for confirmation before dialing,
 * then calls ininDatas to build the map. ininDatas creates the application-wide map manager on
 * first use, then adds a marker overlay, a hidden popup view and a my-location overlay. onResume
 * and onPause start and stop that manager, the location listener and the overlay's location and
 * compass. They rely on mMapView, mLocationOverlay and mLocationListener, so ininDatas must run in
 * onCreate first.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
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
import com.zentalix.zb.http.vo.GetgasstationResp;

/**
 * 加油站详情
 */
public class ShowGasstationInfo extends SuperBMapTopTitleActivity { 
	public static ShowGasstationInfo context;
	/**
	 * Static, so these two views are shared by every instance of this class; each ininDatas call
	 * replaces them with the views of the newest instance.
	 */
	static View mPopView = null; 
	static MapView mMapView = null;
	GeoPoint defaultPosition;
	/**
	 * Set only by mLocationListener, in microdegrees like GeoPoint; stays null until a non-null
	 * location arrives.
	 */
	GeoPoint myPosition;
	/**
	 * Holds the zoom level read once, just after the map is set up; it is not updated when the
	 * user zooms.
	 */
	int iZoom = 0;
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null; 

	//加油站基本信息  
	private Button btn_gasstation_phone; 
	/**
	 * Kept as a field so the dialog listener, which runs later, can build the tel: URI from it.
	 */
	private String gasstation_phone;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_gasstations_info_r);

		super.initConfig("加油站详情", true, "", false, ""); 
		 
		//加油站基本信息
		GetgasstationResp resp = DataCache.getInstance().getCurrentGasstationResp();
		//电话 后面保存
		gasstation_phone = resp.getPhone();
		
		((TextView)findViewById(R.id.text_title)).setText(resp.getTitle());
		((TextView)findViewById(R.id.text_area)).setText(resp.getArea());
		((TextView)findViewById(R.id.text_address)).setText(resp.getAddress());
		((TextView)findViewById(R.id.text_name)).setText(resp.getName());
		
		// The regex matches a literal backslash followed by r, so text holding the two characters
		// \r gets a real CRLF there; a null description would throw here.
		String content = resp.getDescription().replaceAll("\\\\r", "\r\n");
		((TextView)findViewById(R.id.text_description)).setText(content); 
		((TextView)findViewById(R.id.text_phone)).setText(resp.getPhone()); 
		((TextView)findViewById(R.id.text_company)).setText(resp.getCompany());  
		
		btn_gasstation_phone = (Button) findViewById(R.id.btn_gasstation_phone);
		// A null or empty number hides the button. INVISIBLE keeps its layout space, and a hidden
		// button cannot be tapped, though the listener below is still attached.
		if (gasstation_phone==null||"".equals(gasstation_phone)) {
			btn_gasstation_phone.setVisibility(View.INVISIBLE);
		}
		
		btn_gasstation_phone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				DialogInterface.OnClickListener listenerCall = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials straight away instead of opening the dialer, which
						// Android allows only with the CALL_PHONE permission. Example: number
						// 12345 gives the URI tel:12345.
						Uri uri =Uri.parse("tel:" + gasstation_phone);
            			Intent it =new Intent(Intent.ACTION_CALL, uri);  
            			startActivity(it); 
            			
					}
				};
				
				// Only listenerCall places the call, and it is handed to the inherited confirm
				// dialog, so tapping the button alone just shows the prompt with the number in it.
				showConfirmDialog("温馨提示", "是否呼叫加油站电话(" + gasstation_phone + ")?", listenerCall);
			}
		});
		
		// 初始化地图
		ininDatas();
	}
	
	 
	/** 
	 * 链接
	 */
	private void setUrlClick(TextView tv) {
        //让超链接的网址可以点击（Link和Autolink效果一样）(代码设置或者Xml中设置都可以)
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        //获取文本
        CharSequence text = tv.getText();
        //判断是如何实现的
        if (text instanceof Spannable) {
            //查找到所有的
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            //建立一个空的spe
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            //清除所有Span
            style.clearSpans();
            // Each link's start and end are read from the original Spannable sp, because style had
            // all its spans cleared. Example: a link over characters 5..20 gets a MyURLSpan over
            // 5..20, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                //重新添加刚才内容并定义点击事件操作
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(style);
        }
    }
	 
	/**
	 * Clickable span that stores the URL of the URLSpan it replaces in setUrlClick.
	 */
	private class MyURLSpan extends ClickableSpan {
        private String mUrl;

        MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
        }
    }
	
	private void ininDatas() {
		
		// 初始化地图
		RockApplication app = (RockApplication) this.getApplication();
		// The manager lives on the application object, so it is created and initialised with the
		// key only once per process. start() below runs on every call.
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
		// GeoPoint takes microdegrees, so the center is 24.305802° latitude and 116.126642°
		// longitude.
		mMapView.getController().setCenter(defaultPosition); 
		 
		// 这里先添加一个红点（查询位置）
		Drawable marker = getResources().getDrawable(R.drawable.pin_red);
		// A Drawable has zero bounds until set, so the marker is sized to its intrinsic width and
		// height for the overlay to draw it.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		ShowGasStationPosition overitem = new ShowGasStationPosition(
				marker, this);
		mMapView.getOverlays().add(overitem);
		
		 
		// 在地图上添加该view，用于点击“红点”时显示（初始为隐藏），左上对齐
		mPopView = super.getLayoutInflater().inflate(R.layout.a_show_popupview_l,
				null);
		// The popup is added as a child of the map with no GeoPoint, aligned top-left, and hidden
		// at once; other code must position and show it.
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
					// Degrees are scaled by 1E6 and truncated by the int cast. Example: latitude
					// 24.3058029 gives 24305802.
					myPosition = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
					
				}
			}
		};
		
	}

	@Override
	public void topLeftClickHandler() {
		// The top-left title button closes this screen.
		finish();
	}

	@Override
	public void topTitleClickHandler() {
		
		
	}

	@Override
	protected void onPause() {
		// 关闭实时路况
		mMapView.setTraffic(false); 

		// 关闭定位功能
		// 注销定位和罗盘监听
		RockApplication app = (RockApplication) this.getApplication();
		// Undoes each step of onResume: unregister the listener, turn off location and compass on
		// the overlay, then stop the shared manager, all before super.onPause.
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
		// Mirrors onPause. The manager must already exist, which ininDatas in onCreate ensures.
		app.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();

		super.onResume();
	}

	@Override
	public void topRightClickHandler() {
	}
}
