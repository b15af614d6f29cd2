/*
 * Plays a live camera stream for the device cached as the current play device, and sends
 * pan/tilt/zoom, channel and display-mode commands to that device. onCreate fixes the order of
 * setup: views are bound, the layout is chosen from the orientation, the control DataSource and
 * both spinners are filled, the PTZ buttons are enabled or disabled from the user's flag,
 * listeners are attached, playback starts through PlayerCtrl, and then touch gestures are wired.
 * Each control path builds an RtspReq4Ndisp from curDataSource, adds the device type, and hands it
 * to ControlUtil together with the RTSP socket borrowed from playerCtrl, then vibrates. Playback
 * uses a separate DataSource that also carries credentials, channel, media servers and transport.
 * Pausing or stopping stops the video and finishes the activity.
 */
package com.zentalix.rock.gdtraffic.activity.supereyes;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.livepoly.player.LivepolyPlayer;
import com.livepoly.player.PlayerCtrl;
import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.defaulted.vo.DataSource;
import com.zentalix.zb.device.control.ControlUtil;
import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.ndsip.RtspReq4Ndisp;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MediaServerUtil;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * PTZ支持的设备
 * 
 */
public class WSYPtzAndPlayDevice extends SuperTopTitleActivity
{
	private RelativeLayout cameraPageLayout;
	private RelativeLayout infoParent;
	private RelativeLayout ctrlParent;
	private Spinner ctrl_c;
	private Spinner ctrl_m;
	private View ctrl_h;
	private View ctrl_v;
	private View ctrl_b;
	private View ctrl_s;
	private View ctrl_u;
	private View ctrl_d;
	private View ctrl_r;
	private View ctrl_l;
	private RelativeLayout videoParent;
	private LivepolyPlayer cameraView;
	private View showMoreCtrl;
	private RelativeLayout showMoreCtrlParent;
	/**
	 * Connection data used only for control commands (RTSP url plus the optional camera code,
	 * connection type and check code), filled in initViewsValues; playback builds its own
	 * DataSource in displayVideoByPlay.
	 */
	private DataSource curDataSource;
	/**
	 * Kept as a field because the touch listener on cameraView forwards every event to it.
	 */
	private GestureDetector detector;
	/**
	 * Snapshot of DataCache's current play device taken in initViewsValues; getCpuType and
	 * displayVideoByPlay read the cache again rather than this field.
	 */
	private DevicelistResp currentPalyDevice;
	/**
	 * Created in displayVideoByPlay; until then it is null, and getRtspSocket returns null because
	 * the resulting exception is caught there.
	 */
	PlayerCtrl playerCtrl;
	Socket ptzSocket;
	// 设置模式
	String[] modelNames = new String[] { "模式选择", "单通道模式", "四通道A模式(1-4通道)", "四通道B模式(5-8通道)", "四通道C模式(9,1-3通道)", "画中画模式", "双画面模式", "1大5小6画面模式", "全部显示模式", "自动切换模式" };
	// 设置通道
	String[] channelNames = new String[] { "通道选择", "01通道", "02通道", "03通道", "04通道", "05通道", "06通道", "07通道", "08通道", "09通道", "10通道" };

	/**
	 * Sets up views, layout, control data, PTZ permission, listeners, playback and gestures, in
	 * that order. initViewsValues must run before regViewListener because every listener reads
	 * curDataSource, and displayVideoByPlay creates playerCtrl, which the listeners use to get the
	 * socket.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android requires window features to be requested before setContentView, so this comes
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_enableptz_playdevice_page);
		
		// 弹出正在加载对话框
		showToolTipText("正在连接……请耐心等待……");
		
		initViews();
		super.initConfig("观看视频", true, "", false, "");
		Configuration cfg = getResources().getConfiguration();
		// Portrait shows the info panel and the controls, hides the "more" toggle, and leaves a 60
		// px gap above the video. Landscape uses the same layout as switchScreen("h").
		if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			infoParent.setVisibility(View.VISIBLE);
			ctrlParent.setVisibility(View.VISIBLE);
			showMoreCtrlParent.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = 60;
			cameraView.setLayoutParams(lp);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ctrlParent.setVisibility(View.VISIBLE);
			showMoreCtrlParent.setVisibility(View.VISIBLE);
			infoParent.setVisibility(View.GONE);
			// A no-argument Handler binds to the looper of the thread that creates it, here the UI
			// thread, so handleMessage can safely touch views.
			final Handler hideHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					// The orientation is checked again after the delay, so the controls are hidden
					// only if the screen is still landscape three seconds later.
					Configuration cfg = getResources().getConfiguration();
					if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						ctrlParent.setVisibility(View.INVISIBLE);
					}
				}
			};
			// Background thread that only waits 3000 ms and then posts to hideHandler. The sleep
			// runs off the UI thread so the screen keeps responding; an interrupt just ends the
			// wait early.
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						Thread.sleep(3000);
					}
					catch (InterruptedException e)
					{
					}
					hideHandler.sendEmptyMessage(0);
				}
			}).start();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = 0;
			cameraView.setLayoutParams(lp);
		}
		initViewsValues();
		initCtrls();
		regViewListener();
		displayVideoByPlay();
		
		// 给监控区域加上手势监听,滑动上下左右
		monitorTuchListener();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// setFlags(flags, mask) changes only the bits in the mask. Landscape turns fullscreen on.
		// Otherwise the mask covers LAYOUT_IN_SCREEN and FULLSCREEN but only LAYOUT_IN_SCREEN is
		// passed as the value, so fullscreen is cleared and LAYOUT_IN_SCREEN is set.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// 全屏显示
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	// 点击menu显示相应的导航按钮
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The menu key acts as a toggle for the control panel: INVISIBLE becomes VISIBLE, and any
		// other state (VISIBLE or GONE) becomes INVISIBLE. Returning false tells Android not to
		// show an options menu.
		if (ctrlParent.getVisibility() == View.INVISIBLE)
		{
			ctrlParent.setVisibility(View.VISIBLE);
		}
		else
		{
			ctrlParent.setVisibility(View.INVISIBLE);
		}
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return false;
	}
	
	private void initViews()
	{
		cameraPageLayout = (RelativeLayout) findViewById(R.id.cameraPageLayout);
		infoParent = (RelativeLayout) findViewById(R.id.infoParent);
		ctrlParent = (RelativeLayout) findViewById(R.id.ctrlParent);
		ctrl_c = (Spinner) findViewById(R.id.ctrl_c);
		ctrl_m = (Spinner) findViewById(R.id.ctrl_m);
		ctrl_h = findViewById(R.id.ctrl_h);
		ctrl_v = findViewById(R.id.ctrl_v);
		ctrl_b = findViewById(R.id.ctrl_b);
		ctrl_s = findViewById(R.id.ctrl_s);
		ctrl_u = findViewById(R.id.ctrl_u);
		ctrl_d = findViewById(R.id.ctrl_d);
		ctrl_r = findViewById(R.id.ctrl_r);
		ctrl_l = findViewById(R.id.ctrl_l);
		videoParent = (RelativeLayout) findViewById(R.id.videoParent);
		cameraView = (LivepolyPlayer) findViewById(R.id.rock_view);
		showMoreCtrl = findViewById(R.id.showMoreCtrl);
		showMoreCtrlParent = (RelativeLayout) findViewById(R.id.showMoreCtrlParent);
	}
	
	private void initCtrls()
	{
		// Starts at 0, so if reading the user's PTZ flag throws (for example, no cached user
		// info), PTZ stays disabled.
		int ptz = 0;
		try
		{
			ptz = DataCache.getInstance().getCurrentUserInfoResp().getIsptz();
		}
		catch (Exception e)
		{
		}
		// Both flags are static on ControlUtil and shared with it. Only an isptz value of exactly
		// 1 enables PTZ.
		ControlUtil.usePtzRtsp = true;
		ControlUtil.enablePtz = (ptz == 1);
		if (!ControlUtil.enablePtz)
		{
			// Only the zoom and direction buttons are disabled; the channel and mode spinners and
			// the screen-orientation buttons stay usable.
			ctrl_b.setEnabled(false);// 放大
			ctrl_s.setEnabled(false);// 放小
			ctrl_u.setEnabled(false);// 上
			ctrl_d.setEnabled(false);// 下
			ctrl_r.setEnabled(false);// 右
			ctrl_l.setEnabled(false);// 左
		}
	}
	
	private void initViewsValues()
	{
		currentPalyDevice = DataCache.getInstance().getCurrentPalyDevice();
		resetTitile(currentPalyDevice.getName());
		// 加载正在播放的信息
		curDataSource = new DataSource();
		curDataSource.setRtspUrl(currentPalyDevice.getUrl());// 设置rtspurl
		// The camera code, connection type and check code are copied only when the code is
		// non-null and non-empty; otherwise the DataSource carries only the RTSP url.
		if (currentPalyDevice.getIpcammac() != null && !"".equals(currentPalyDevice.getIpcammac()))
		{
			curDataSource.setIpcammac(currentPalyDevice.getIpcammac());// 设置摄像机编码
			curDataSource.setConntype(currentPalyDevice.getConntype());// 设置单双项穿透
			curDataSource.setAuthocode(currentPalyDevice.getAuthocode());// 设置摄像机校验码
		}
		
		// 填充Ctrl_m
		ArrayAdapter<String> modelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modelNames);
		// 模式样式
		modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ctrl_m.setAdapter(modelAdapter);
		
		// 填充Ctrl_c
		ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, channelNames);
		// 通道样式
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ctrl_c.setAdapter(channelAdapter);
		
	}
	
	private void regViewListener()
	{
		AdapterView.OnItemSelectedListener cOnItemSelectedListener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is the prompt entry, so it sends nothing. For the rest, the position
				// equals the channel number: position 3 is the "03" entry and calls
				// changeChannel(3, ...).
				if (position != 0)
				{
					RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
					// 加载设备类型
					req.setDeviceCpuType(getCpuType());
					ControlUtil.changeChannel(position, req, getRtspSocket(req));
					
					VibratorManeger.getInstance().vibratorExecute(WSYPtzAndPlayDevice.this);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		};
		ctrl_c.setOnItemSelectedListener(cOnItemSelectedListener);
		
		AdapterView.OnItemSelectedListener modelListener = new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// 存放指令值
				String changeModel = "";
				// Positions 1 to 9 match the entries of modelNames and each maps to one command
				// code. Position 0 (the prompt) or any unmatched position leaves changeModel
				// empty, so nothing is sent.
				if (position != 0)
				{
					switch (position)
					{
						case 1:
							changeModel = "msch";
							break;// 单
						case 2:
							changeModel = "mqda";
							break;// 四A
						case 3:
							changeModel = "mqdb";
							break;// 四B
						case 4:
							changeModel = "mqdc";
							break;// 四C
						case 5:
							changeModel = "mpip";
							break;// 画中画
						case 6:
							changeModel = "mspt";
							break;// 双画面
						case 7:
							changeModel = "msix";
							break;// 1+5+6个画面
						case 8:
							changeModel = "mall";
							break;// 全部
						case 9:
							changeModel = "maut";
							break;// 切换
					
					}
					if (!changeModel.equals(""))
					{
						RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
						// 加载设备类型
						req.setDeviceCpuType(getCpuType());
						ControlUtil.changeModel(changeModel, req, getRtspSocket(req));
						
						VibratorManeger.getInstance().vibratorExecute(WSYPtzAndPlayDevice.this);
					}
				}
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		};
		ctrl_m.setOnItemSelectedListener(modelListener);
		
		// Both screen buttons go through switchScreen; "h" requests landscape and "v" requests
		// portrait.
		View.OnClickListener hScreenListener = new View.OnClickListener()
		{
			public void onClick(View view)
			{
				switchScreen("h");
			}
			
		};
		ctrl_h.setOnClickListener(hScreenListener);
		
		View.OnClickListener vScreenListener = new View.OnClickListener()
		{
			public void onClick(View view)
			{
				switchScreen("v");
			}
		};
		ctrl_v.setOnClickListener(vScreenListener);
		
		/*************** 视频操作 ***************/
		// 放大
		View.OnClickListener zoomInListener = new View.OnClickListener()
		{
			// The zoom buttons set their command on the request before calling the zoom method.
			// The four direction buttons below follow the same steps but go through ptzCtrl, each
			// with its own command code.
			public void onClick(View view)
			{
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
				req.setDeviceCpuType(getCpuType());
				req.setNdispCmd("zapr");// 放大
				ControlUtil.zoomIn(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(WSYPtzAndPlayDevice.this);
			}
		};
		ctrl_b.setOnClickListener(zoomInListener);
		// 缩小
		View.OnClickListener zoomOutListener = new View.OnClickListener()
		{
			public void onClick(View view)
			{
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
				req.setDeviceCpuType(getCpuType());
				req.setNdispCmd("zspr");// 缩小
				ControlUtil.zoomOut(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(WSYPtzAndPlayDevice.this);
			}
		};
		ctrl_s.setOnClickListener(zoomOutListener);
		
		// 上
		View.OnClickListener upListener = new View.OnClickListener()
		{
			public void onClick(View view)
			{
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
				req.setDeviceCpuType(getCpuType());
				req.setNdispCmd("uppr");
				ControlUtil.ptzCtrl(req, getRtspSocket(req));
				
				VibratorManeger.getInstance().vibratorExecute(WSYPtzAndPlayDevice.this);
			}
		};
		ctrl_u.setOnClickListener(upListener);
		
		// 下
		View.OnClickListener downListener = new View.OnClickListener()
		{
			public void onClick(View view)
			{
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
				req.setDeviceCpuType(getCpuType());
				req.setNdispCmd("dnpr");
				ControlUtil.ptzCtrl(req, getRtspSocket(req));
				
				VibratorManeger.getInstance().vibratorExecute(WSYPtzAndPlayDevice.this);
			}
		};
		ctrl_d.setOnClickListener(downListener);
		
		// 左
		View.OnClickListener leftListener = new View.OnClickListener()
		{
			public void onClick(View view)
			{
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
				req.setDeviceCpuType(getCpuType());
				req.setNdispCmd("ltpr");
				ControlUtil.ptzCtrl(req, getRtspSocket(req));
				
				VibratorManeger.getInstance().vibratorExecute(WSYPtzAndPlayDevice.this);
			}
		};
		ctrl_l.setOnClickListener(leftListener);
		
		// 右
		View.OnClickListener rightListener = new View.OnClickListener()
		{
			public void onClick(View view)
			{
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
				req.setDeviceCpuType(getCpuType());
				req.setNdispCmd("rtpr");
				ControlUtil.ptzCtrl(req, getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(WSYPtzAndPlayDevice.this);
			}
		};
		ctrl_r.setOnClickListener(rightListener);
		
		// 更多
		showMoreCtrl.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Same toggle as the menu key: only INVISIBLE is turned back to VISIBLE, and any
				// other state hides the controls.
				if (ctrlParent.getVisibility() == View.INVISIBLE)
				{
					ctrlParent.setVisibility(View.VISIBLE);
				}
				else
				{
					ctrlParent.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	/**
	 * 切换屏幕
	 * 
	 * @param orientation
	 */
	private void switchScreen(String orientation)
	{
		// The comparison ignores case, and any value other than "h" or "H" falls through to
		// portrait. Both branches repeat the layout rules from onCreate, including the delayed
		// hide of the controls in landscape.
		if (orientation.equalsIgnoreCase("h"))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ctrlParent.setVisibility(View.VISIBLE);
			showMoreCtrlParent.setVisibility(View.VISIBLE);
			infoParent.setVisibility(View.GONE);
			// Same delayed hide as in onCreate: after 3000 ms the controls become INVISIBLE, but
			// only if the screen is still landscape.
			final Handler hideHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					Configuration cfg = getResources().getConfiguration();
					if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						ctrlParent.setVisibility(View.INVISIBLE);
					}
				}
			};
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						Thread.sleep(3000);
					}
					catch (InterruptedException e)
					{
					}
					hideHandler.sendEmptyMessage(0);
				}
			}).start();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = 0;
			cameraView.setLayoutParams(lp);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ctrlParent.setVisibility(View.VISIBLE);
			infoParent.setVisibility(View.VISIBLE);
			showMoreCtrlParent.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = 60;
			cameraView.setLayoutParams(lp);
		}
		
	}
	
	private void monitorTuchListener()
	{
		// A local class that turns a fling over the video into a move-to-position command.
		class GestureListener extends GestureDetector.SimpleOnGestureListener
		{
			// 用户按下
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Returning true on the down event makes the touch listener consume ACTION_DOWN;
				// without that, the view would not receive the later move and up events, and
				// onFling would never fire.
				return true;
			}
			
			// 划动事件
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// Only the point where the fling ends and the view size are sent; velocity and the
				// start point are not used, and the command code is the same for every direction.
				// A fling ending at (300, 120) on a 600x240 view passes the view's centre.
				RtspReq4Ndisp req = ControlUtil.getRtspReq4Ndisp(curDataSource);
				req.setDeviceCpuType(getCpuType());
				req.setNdispCmd("right");
				ControlUtil.gotoPosition(
					cameraView.getWidth(),
					cameraView.getHeight(),
					e2.getX(),
					e2.getY(),
					req,
					getRtspSocket(req));
				VibratorManeger.getInstance().vibratorExecute(WSYPtzAndPlayDevice.this);
				return true;
			}
		};
		
		GestureListener gestureListener = new GestureListener();
		// The detector is kept in a field and fed every touch on cameraView. Making the view
		// focusable in touch mode lets it take focus when touched.
		detector = new GestureDetector(gestureListener);
		cameraView.setFocusableInTouchMode(true);
		cameraView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return detector.onTouchEvent(event);
			}
		});
	}
	
	private void displayVideoByPlay()
	{
		// Builds a fresh DataSource for playback from the cached device, separate from the
		// curDataSource used for commands.
		DevicelistResp resp = DataCache.getInstance().getCurrentPalyDevice();
		DataSource ds = new DataSource();
		ds.setCpuType(resp.getType());
		
		// This first choice is always overwritten by the block below, which decides the
		// credentials from the device type alone. For example, type "FEIR": the first block picks
		// the device's own user name, then the second replaces it with the device id and a fixed
		// password. Type "HXWS" keeps the device's own credentials from the second block.
		if(ds.getCpuType().equals(""))
		{
			ds.setUsername(resp.getId());
			ds.setPassword("IPCAM$CNC");
		}
		else
		{
			ds.setUsername(resp.getDevice_username());
			ds.setPassword(resp.getDevice_password());
		}
		if (!ds.getCpuType().equalsIgnoreCase("IMAGIA") && !ds.getCpuType().equalsIgnoreCase("FEIR"))
		{
			ds.setUsername(resp.getDevice_username());
			ds.setPassword(resp.getDevice_password());
		}
		else
		{
			ds.setUsername(resp.getId());
			ds.setPassword("IPCAM$CNC");
		}
		
		// Only whether a password is set is logged, never its value.
		LogUtil.info(getClass(), "getPassword:" + (ds.getPassword() != null ? "******" : null));
		LogUtil.info(getClass(), "getUsername:" + ds.getUsername());
		/** 设置特殊用户名和密码 */
		if (ds.getUsername() == null || ds.getUsername().equals(""))
		{
			if (ds.getCpuType().equalsIgnoreCase("IMAGIA") || ds.getCpuType().equalsIgnoreCase("FEIR"))
			{
				ds.setUsername(resp.getId());
				ds.setPassword("IPCAM$CNC");
			}
			else if (ds.getCpuType().equalsIgnoreCase("HXWS"))
			{
				ds.setUsername("user");
				ds.setPassword("user");
				
			}
			else if (ds.getCpuType().equalsIgnoreCase("FUHO"))
			{
				ds.setUsername("root");
				ds.setPassword("root");
				
			}
			else if (ds.getCpuType().equalsIgnoreCase("FUHODVR"))
			{
				ds.setUsername("root");
				ds.setPassword("root");
				
			}
		}
		LogUtil.info(getClass(), "getPassword:" + (ds.getPassword() != null ? "******" : null));
		LogUtil.info(getClass(), "getUsername:" + ds.getUsername());
		ds.setCh(resp.getCh());
		String url = resp.getUrl();
		ds.setRtspUrl(url);
		
		// Same rule as in initViewsValues: the camera code, connection type and check code are
		// copied only when a non-empty code exists.
		if (resp.getIpcammac() != null && !"".equals(resp.getIpcammac()))
		{
			ds.setIpcammac(resp.getIpcammac());// 设置摄像机编码
			ds.setConntype(resp.getConntype());// 设置单双项穿透
			ds.setAuthocode(resp.getAuthocode());// 设置摄像机校验码
		}
		
		try
		{
			String account = getApp().getLoginUser().getUsername();
			// Media servers are looked up per logged-in account and deduplicated. Each server
			// becomes an InetSocketAddress in list order, so two servers give an array of length
			// 2. A null or empty list leaves rtspServers unset.
			Vector<MediaServerlistResp> temps = DataCache.getInstance().getCurrentAccoutMediaServers().get(account);
			Vector<MediaServerlistResp> mediaServerlistResps = MediaServerUtil.removeDuplicateCached(temps);
			
			if (mediaServerlistResps != null && mediaServerlistResps.size() > 0)
			{
				InetSocketAddress[] rtspServers = new InetSocketAddress[mediaServerlistResps.size()];
				int index = 0;
				for (MediaServerlistResp mediaServerlistResp : mediaServerlistResps)
				{
					String ip = mediaServerlistResp.getIpaddress();
					int port = mediaServerlistResp.getPort();
					InetSocketAddress temp = new InetSocketAddress(ip, port);
					rtspServers[index] = temp;
					index++;
				}
				ds.setRtspServers(rtspServers);
			}
		}
		catch (Exception e)
		{
		}
		
		// The transport comes from the stored setting and defaults to false when the key is
		// absent.
		boolean overTcp = settings.getBoolean("RTP_OVER_TCP", false);
		ds.setStreamUsingTCP(overTcp);
		playerCtrl = new PlayerCtrl(cameraView, new CallBack()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Message code 200 from the player closes the activity; every other message is
				// only passed to the superclass.
				if (msg.what == 200)
				{
					WSYPtzAndPlayDevice.this.finish();
				}
			}
		});
		playerCtrl.initsVedioLoadProgress(true);
		playerCtrl.startPlay(ds);
	}
	
	/** 获取当前的设备类型 */
	private String getCpuType()
	{
		// Reads DataCache on every call, so commands use whatever device is cached at the moment
		// of the tap.
		DevicelistResp resp = DataCache.getInstance().getCurrentPalyDevice();
		return resp.getType();
	}
	
	/** 获取Rtsp的socket */
	public Socket getRtspSocket(RtspReq4Ndisp rtspReq)
	{
		Socket socket = null;
		try
		{
			// Command requests reuse the player's RTSP socket instead of opening their own. If
			// playerCtrl is not yet created or the call throws, this returns null.
			socket = playerCtrl.getRtspSocket();
		}
		catch (Exception e)
		{
		}
		return socket;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			// The progress dialog is dismissed only if it is showing; any exception, such as a
			// null dialog, is ignored so pausing continues.
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
		catch (Exception e)
		{
		}
		// Playback is stopped and the activity finishes on every pause, so it never resumes in the
		// background.
		playerCtrl.stopVideo();
		
		LogUtil.info(getClass(), "onPause");
		finish();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		LogUtil.info(getClass(), "onStop");
		// Finishing again here covers a stop that is not preceded by this class's own pause
		// handling.
		finish();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogUtil.info(getClass(), "onDestroy");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The Back key goes through topLeftClickHandler so the video is stopped before the
		// activity finishes. Returning true keeps the default Back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			topLeftClickHandler();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
		
	}
	
	@Override
	public void topLeftClickHandler()
	{
		try
		{
			// Failures are ignored so that finish() below always runs, even if playerCtrl was
			// never created.
			playerCtrl.stopVideo();
		}
		catch (Exception e)
		{
		}
		finish();
	}
	
	@Override
	public void topTitleClickHandler()
	{
		
	}
	
	@Override
	public void topRightClickHandler()
	{
		
	}
	
}
