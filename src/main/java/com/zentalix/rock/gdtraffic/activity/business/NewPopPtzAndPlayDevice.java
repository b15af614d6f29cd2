/*
 * Plays the live video of the device held in DataCache and lets the user switch between a portrait
 * layout with an info panel and a full-screen landscape layout by long-pressing the player.
 * onCreate runs its steps in order: it inflates the layout, adjusts for the starting orientation,
 * sets up the title bar, caches the device, sets the PTZ flags on ControlUtil, hooks up the long
 * press, and then builds a DataSource and starts playback through PlayerCtrl. isPortrait tracks
 * the layout chosen here and is read by both the long press and the back key. The page stops its
 * video and finishes as soon as it is paused or stopped.
 */
package com.zentalix.rock.gdtraffic.activity.business;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.livepoly.player.LivepolyPlayer;
import com.livepoly.player.PlayerCtrl;
import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.AppStaticData;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.subview.PopShowMapWindown;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.defaulted.vo.DataSource;
import com.zentalix.zb.device.control.ControlUtil;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.play.Play;
import com.zentalix.zb.play.PlayCallBack;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MediaServerUtil;

import java.net.InetSocketAddress;
import java.util.Vector;

/**
 * 播放视频
 */
public class NewPopPtzAndPlayDevice extends
		SuperTopTitleActivity {
	
	Play play;
	
	// 主视频控制器
	PlayerCtrl playerCtrl;

	PlayCallBack playCallBack;

	// 显示主视频的控件
	private LivepolyPlayer cameraView;
	private RelativeLayout infoParent;

	private String from ;
	/**
	 * Starts true, and only switchScreen changes it, so it follows the layout this activity asked
	 * for rather than a rotation the system makes on its own.
	 */
	private boolean isPortrait = true;
	public static final String TAG = "my_tag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The content view is set only after the no-title feature has been requested, because
		// Android rejects feature requests once content has been added.
		setContentView(R.layout.a_activity_new_popptz_playdevice_page_r);
		super.showToolTipText("正在连接……请耐心等候……");
		initViews();

		// Only a portrait start is adjusted here: the info panel is shown and the player gets a
		// wrap-content size with a 60px top margin. A landscape start keeps the layout file's
		// values.
		Configuration cfg = this.getResources().getConfiguration();
		if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			infoParent.setVisibility(View.VISIBLE);
			LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.topMargin = 60;
			cameraView.setLayoutParams(lp);
		}

		// Records this page's class name in the app-wide static field.
		AppStaticData.curClassName = NewPopPtzAndPlayDevice.class.getName();

		// With no extras, getExtras() returns null, and the catch swallows the resulting
		// exception, which leaves from null.
		try {
			Bundle bundle = getIntent().getExtras();
			from = bundle.getString("from");
		} catch (Exception e) {		}
		super.initConfig("观看视频",true,"",true,"");
		// The right button opens the map popup and the left one closes the page, as handled by
		// topRightClickHandler and topLeftClickHandler.
		top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_map_open_handle);//地图打开键
		top_left.setBackgroundResource(R.drawable.a_xml_top_leftbtn_close_handle);//关闭键
		initViewsValues();

		initCtrls();

		regViewListener();
		displayVideoByPlay();
	}

	private void initViews() {
		infoParent = (RelativeLayout) findViewById(R.id.infoParent);
		cameraView = (LivepolyPlayer) findViewById(R.id.cameraView);
	}

	/**
	 * 初始化控制器
	 */
	private void initCtrls() {

		// Stays 0 if the cached user info lookup throws, which leaves PTZ disabled below.
		int ptz = 0 ;
		try {
			ptz= DataCache.getInstance().getCurrentUserInfoResp().getIsptz();
			ControlUtil.usePtzRtsp = getApp().getLoginUser().isPtzRtsp();
		} catch (Exception e) {			
		}
		
		ControlUtil.usePtzRtsp = false;
		// PTZ control is enabled only when the user's isptz value is exactly 1.
		ControlUtil.enablePtz = ptz==1?true:false;
	}

	/**
	 * 初始化页面参数
	 */
	private void initViewsValues() {
		// Cached for the map popup in topRightClickHandler, while playback reads DataCache again
		// on its own.
		currentPalyDevice = DataCache.getInstance().getCurrentPalyDevice();
	}
	
	private DevicelistResp currentPalyDevice ;
	/**
	 * 注册页面事件
	 */
	private void regViewListener() {

		OnLongClickListener longClick = new OnLongClickListener() {

			// A long press flips the layout, from portrait to landscape or from landscape back to
			// portrait. Returning false leaves the event unconsumed.
			@Override
			public boolean onLongClick(View v) {

				//竖屏时效果
				if (isPortrait) {

					switchScreen("h");

				}else if (isPortrait == false) {

					switchScreen("v");

				}
				return false;
			}
		};

		cameraView.setOnLongClickListener(longClick);
		cameraView.requestFocusFromTouch();
		cameraView.setClickable(true);

	}

	

	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 检测屏幕的方向：纵向或横向
		super.onConfigurationChanged(newConfig);
		// Only the window's full-screen flag is toggled here: it is set in landscape to hide the
		// status bar and cleared otherwise. The layout itself changes in switchScreen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//取消状态栏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,         
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} else {
			//取消全屏设置
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}

	}

	/**
	 * 横竖屏方向切换 hv=h时是横屏 hv=v时是竖屏
	 * 
	 * @param hv
	 */
	private void switchScreen(String hv) {

		// Any value other than "h" (case ignored) takes the portrait branch.
		if (hv.equalsIgnoreCase("h")) {
			isPortrait = false;
			infoParent.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// In landscape the info panel is hidden and the player is sized to the display's full
			// width and height with no top margin, for example 1920 by 1080 on such a screen.
			Display display = getWindowManager().getDefaultDisplay();
			LayoutParams lp = new RelativeLayout.LayoutParams(
					display.getWidth(), display.getHeight());
			lp.topMargin = 0;
			cameraView.setLayoutParams(lp);
		} else {
			isPortrait = true;
			// Portrait restores the title from the current device, shows the info panel and gives
			// the player a wrap-content size with a 30px top margin.
			resetTitile(getCurrentDevicelistResp().getName());
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			infoParent.setVisibility(View.VISIBLE);

			LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.topMargin = 30;
			cameraView.setLayoutParams(lp);

		}

	}

	
	/**
	 * 播放视频
	 */

	private void displayVideoByPlay() {
		
		// The device is read from DataCache again here, and a null device would fail at getName
		// before anything plays.
		DevicelistResp resp = DataCache.getInstance().getCurrentPalyDevice();
		resetTitile(resp.getName());
		
		DataSource ds = new DataSource();
		
		ds.setCpuType(resp.getType());
		
		// Credentials depend on device type: an empty type, IMAGIA or FEIR use the device id with
		// a fixed password, and every other type uses the device's own username and password.
		if(ds.getCpuType().equals("")||
				ds.getCpuType().equalsIgnoreCase("IMAGIA")
				||ds.getCpuType().equalsIgnoreCase("FEIR")) {
			ds.setUsername(resp.getId());
			ds.setPassword("IPCAM$CNC");
		}else {
			ds.setUsername(resp.getDevice_username());
			ds.setPassword(resp.getDevice_password());
			
		}
		
		// When the username is empty, IMAGIA and FEIR again get the id and fixed password, while
		// HXWS, FUHO and FUHODVR get fixed default pairs. Any other type keeps the empty username.
		if (ds.getUsername() == null || ds.getUsername().equals("")) {
			if(ds.getCpuType().equalsIgnoreCase("IMAGIA") || ds.getCpuType().equalsIgnoreCase("FEIR")) {
				ds.setUsername(resp.getId());
				ds.setPassword("IPCAM$CNC");
			}else if(ds.getCpuType().equalsIgnoreCase("HXWS")) {
				ds.setUsername("user");
				ds.setPassword("user");
			}else if(ds.getCpuType().equalsIgnoreCase("FUHO")) {
				ds.setUsername("root");
				ds.setPassword("root");
			}else if(ds.getCpuType().equalsIgnoreCase("FUHODVR")) {
				ds.setUsername("root");
				ds.setPassword("root");
			}
		}
					
		ds.setCh(resp.getCh());
		String url = resp.getUrl();
		ds.setRtspUrl(url);

		// RTSP servers come from the logged-in account's cached list after duplicates are removed,
		// so two remaining entries give an array of two addresses in list order. An empty result
		// or any exception leaves the data source without servers.
		try {
			String account = getApp().getLoginUser().getUsername();
			Vector<MediaServerlistResp> temps = DataCache.getInstance().getCurrentAccoutMediaServers().get(account);
			Vector<MediaServerlistResp> mediaServerlistResps = MediaServerUtil.removeDuplicateCached(temps);
			if (mediaServerlistResps != null && mediaServerlistResps.size() > 0) {
				// 设置数据源中的rtsp服务器
				InetSocketAddress[] rtspServers = new InetSocketAddress[mediaServerlistResps.size()];
				int index = 0;
				for (MediaServerlistResp mediaServerlistResp : mediaServerlistResps) {
					String ip = mediaServerlistResp.getIpaddress();// ip地址
					int port = mediaServerlistResp.getPort();// 端口
					InetSocketAddress temp = new InetSocketAddress(ip, port);
					rtspServers[index] = temp;
					index++;
				}
				ds.setRtspServers(rtspServers);
			}
		} catch (Exception e) {
			
		}

		// The RTP_OVER_TCP preference, false by default, chooses TCP transport for the stream.
		boolean overTcp = settings.getBoolean("RTP_OVER_TCP", false);

		ds.setStreamUsingTCP(overTcp);// 使用TCP通道传输
		playerCtrl = new PlayerCtrl(cameraView, new CallBack() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message code 200 from the player closes the page.
				if (msg.what == 200) {
					// 被踢，弹出
					finish();			
				}
			};
		});
		// The loading effect is turned on before startPlay so that it shows while the stream
		// connects.
		playerCtrl.initsVedioLoadProgress(true);//开启loading效果
		playerCtrl.startPlay(ds);
	}

	/**
	 * 得当前的视频
	 * 
	 * @return
	 */
	private DevicelistResp getCurrentDevicelistResp() {

		return DataCache.getInstance()
				.getCurrentPalyDevice();

	};

	protected void onPause() {
		super.onPause();
		// Leaving the page stops the video and finishes the activity, so coming back needs a fresh
		// start.
		playerCtrl.stopVideo();
		LogUtil.info(this.getClass(), "onPause");
		finish();
	};

	protected void onStop() {
		super.onStop();
		LogUtil.info(this.getClass(), "onStop");
		finish();
	};

	// 监听返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: in landscape it returns to portrait, and in portrait it stops
		// the video and closes the page like the left title button. Other keys go to the
		// superclass.
		boolean result = true;
		// 监听back体键
		if (keyCode == KeyEvent.KEYCODE_BACK && (!isPortrait)) {
			result = true;
			switchScreen("v");
		} else if (keyCode == KeyEvent.KEYCODE_BACK && (isPortrait)) {
			topLeftClickHandler();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}



	//标题左键事件
	@Override
	public void topLeftClickHandler() {
		//停掉视频
		try {
			// Any exception from stopping is ignored so that finish still runs.
			playerCtrl.stopVideo();
		} catch (Exception e) {
		}
		
		finish();
	}



	@Override
	public void topRightClickHandler() {
		//地图显示
		PopShowMapWindown pop =  new PopShowMapWindown(NewPopPtzAndPlayDevice.this, currentPalyDevice.getName(),
				currentPalyDevice.getImgurl(),R.id.videoParent);
		pop.showPopWindows();
		
	}



	@Override
	public void topTitleClickHandler() {
		
	}
	
}
