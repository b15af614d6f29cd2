/*
 * Drives the home map screen: it builds the map with a location overlay and route search, then
 * runs a chain of asynchronous requests that fill the shared DataCache for the login user. Each
 * request's success callback starts the next step: loginedInitsDatas, initsProducts, initsGroup,
 * initsDevice, then, when gas-station or parking data is missing, initsGasStation, initsParkinglot
 * and initsMobileclientcfg, whose handler dismisses the progress dialog opened in onCreate. Which
 * markers the map shows is chosen by curOverItem and redrawn by showOverItem from the buttons
 * handled in btnMethod. Public static fields expose this instance, the map view, the popup view
 * and the default center, and onResume rebuilds the map when AppStaticData.isChangeCity is set.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.zentalix.rock.gdtraffic.abs.SuperBMapTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.business.GetGasStationList;
import com.zentalix.rock.gdtraffic.activity.business.GetParkinglotList;
import com.zentalix.rock.gdtraffic.activity.business.GroupList;
import com.zentalix.rock.gdtraffic.activity.business.LastestNewsActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.services.DeviceServices;
import com.zentalix.rock.gdtraffic.services.GasServices;
import com.zentalix.rock.gdtraffic.services.LoginUserManager;
import com.zentalix.rock.gdtraffic.services.ParkinglotServices;
import com.zentalix.rock.gdtraffic.services.ProductServices;
import com.zentalix.rock.gdtraffic.services.ServicesCallBack;
import com.zentalix.rock.gdtraffic.services.UserServices;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.rock.gdtraffic.vo.DeviceOverItem;
import com.zentalix.rock.gdtraffic.vo.DeviceOverItemRed;
import com.zentalix.rock.gdtraffic.vo.GasStationOverItem;
import com.zentalix.rock.gdtraffic.vo.MyDeviceOverItem;
import com.zentalix.rock.gdtraffic.vo.ParkingOverItem;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.FindproductlistResp;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.GetversionReq;
import com.zentalix.zb.http.vo.MediaServerlistReq;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.MobileclientcfgReq;
import com.zentalix.zb.http.vo.MobileclientcfgResp;
import com.zentalix.zb.http.vo.NewTrafficinfoCountReq;
import com.zentalix.zb.http.vo.NewTrafficinfoCountResp;
import com.zentalix.zb.http.vo.ReportactiveuserReq;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MediaServerUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 系统首页
 */
public class HomeMapPage extends SuperBMapTopTitleActivity {

	/** 当 Activity 切换暴露出去，暴露当前实例宿主 */
	public static HomeMapPage context = null;

	/**
	 * Fixed map center set in initsMap; the overlay buttons and onResume animate back to it when
	 * they switch what the map shows.
	 */
	public static GeoPoint defaultPosition = null;
	/** 这两个为全局变量，地图底图和PopView */
	public static View mPopView = null; // 点击marker 用来详细显示所用的view
	/**
	 * Set by initsMap from the layout, so it must exist before initDeviceData, showOverItem or any
	 * route result touches it.
	 */
	public static MapView mMapView = null;// 百度地图控件

	/**
	 * Client configuration rows kept by analyseMobileclientcfg, each a map with title, typeid,
	 * client_code, weburl, location and the response object under obj.
	 */
	private ArrayList<HashMap<String, Object>> mobileclientcfgs;

	/**
	 * Unread news badge: analyseCount sets it to the summed count, and initDatas and the message
	 * button clear it.
	 */
	private TextView message_count;

	LoginUserManager lmgr = null;

	/**
	 * Code of the product whose city matched in initsProducts; initsGroup and initsDevice send it,
	 * so it keeps its previous value (empty at first) when no city matches.
	 */
	private String productCode = "";// 当前选择菜单的产品代码

	/**
	 * Zoom level read once in initDeviceData.
	 */
	int iZoom = 0;

	private DeviceOverItem deviceOveritem = null;

	private DeviceOverItemRed deviceOveritemRed = null;

	// 当前操作
	private int curOverItem;

	private Button home_btn_cam;

	private Button home_btn_park;

	private Button home_btn_petrol;

	private Button home_btn_path_down;

	private RelativeLayout traffic_layout;

	private EditText path_edit_start;

	private RadioGroup traffic_select_parent;

	private EditText path_edit_end;

	/**
	 * Route mode set by the radio group: 0 transit, 1 driving, 2 walking; SearchButtonProcess
	 * chooses the search by it.
	 */
	private int traffic_type;

	/**
	 * Flips between 0 and 1 on each home-button press; 0 means the camera, parking and gas buttons
	 * are hidden.
	 */
	private int homeBtnTime;
	
	/**
	 * Set by the first location fix so only that fix moves the map; later fixes only update
	 * myPosition.
	 */
	private boolean locationed = false;
	/** 定位图层相关变量 */
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;

	/**
	 * Login user's city without the 市 suffix, or 选择城市 when initsProducts finds no city.
	 */
	public  String curCityName;

	/**
	 * Last located point in integer microdegrees; null until the first fix arrives.
	 */
	private GeoPoint myPosition;
	
	/**
	 * Whether the favourite-device overlay (type 9) is showing; the fav button flips it.
	 */
	private Boolean isShowMyDevices = false;
	
	/**
	 * App traffic in megabytes rounded to two decimals, computed by saveTrafficAtStart.
	 */
	private float report_total;//上传的流量

	/**
	 * Route search created in initsMap; its listener draws transit, driving and walking results.
	 */
	private MKSearch mSearch = null;


	/**
	 * Order matters here: initsMap must run before the request chain started by loginedInitsDatas,
	 * because initDeviceData later adds views and overlays to mMapView; DataCache is reset before
	 * the chain so its callbacks fill an empty cache.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_home_map_page_r);
		super.initConfig("城市名", true, "", true, "");

		// Marks the app as already opened in the base class preferences.
		settings.edit().putBoolean("IS_FIRST_USE", false).commit();

		top_left.setBackgroundResource(R.drawable.a_xml_top_rightbtn_set_handle);
		top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_login_handle);

		AppStaticData.curClassName = HomeMapPage.class.getName();

		// 设置进度条的提示信息
		progressDialog.setMessage("正在努力获取数据.请耐心等候....");
		// 显示进度条
		showProgressDialog();

		HomeMapPage.context = this;

		initsMap();

		saveTrafficAtStart();
		// A saved K_APP_ID wins over the resource default; the id is later turned into an APPID_
		// value for the client-config and news-count requests.
		String default_app_id = getString(R.string.default_app_id);
		AppStaticData.currentId = settings.getString("K_APP_ID",
				default_app_id);
		// 初始化数据
		initDatas();
		// 清空应用关联数据
		DataCache.getInstance().reset();
		// 用户管理组件
		lmgr = new LoginUserManager();
		lmgr.setContext(this);
		// Starts the data load with the user the application already holds, without the
		// authentication step that initsLogin adds.
		loginedInitsDatas();

	}

	/** 今日流量统计 */
	private void saveTrafficAtStart() {
		// Every installed package is scanned for this app's own package name, compared ignoring
		// case. If several entries match, the last one writes report_total.
		List<PackageInfo> packs = getPackageManager()
				.getInstalledPackages(0);
		// Only a match that is neither a system app nor an updated system app is measured. Bytes
		// are floored to whole kilobytes per direction, summed, then divided by 1024 and rounded
		// half-up to two places: 3,000,000 received and 1,000,000 sent bytes give 2929 + 976 =
		// 3905 KB, or 3.81 MB. An unsupported reading of -1 floors to 0 KB.
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (p.packageName
					.equalsIgnoreCase(getPackageName())) {
				ApplicationInfo appinfo = p.applicationInfo;
				if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
						&& (appinfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
					int appid = appinfo.uid;
					long rxdata = TrafficStats.getUidRxBytes(appid)/1024;
					long txdata = TrafficStats.getUidTxBytes(appid)/1024;
					long data_total = rxdata + txdata;

					report_total = new BigDecimal((double) data_total / 1024)
							.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					// commit writes the value synchronously under AppStaticData.START_TOTAL.
					settings.edit()
							.putFloat(AppStaticData.START_TOTAL,
									report_total).commit();

				}
			}
		}
	}

	/**
	 * Binds views and resets UI state; it runs from onCreate and again from onResume after a city
	 * change, so each run registers a new radio listener and starts with an empty mobileclientcfgs
	 * list.
	 */
	private void initDatas() {

		home_btn_cam = (Button) findViewById(R.id.home_btn_cam);
		home_btn_park = (Button) findViewById(R.id.home_btn_park);
		home_btn_petrol = (Button) findViewById(R.id.home_btn_petrol);
		home_btn_path_down = (Button) findViewById(R.id.home_btn_path_down);
		traffic_layout = (RelativeLayout) findViewById(R.id.traffic_layout);
		path_edit_start = (EditText) findViewById(R.id.path_edit_start);
		traffic_select_parent = (RadioGroup) findViewById(R.id.traffic_select_parent);
		path_edit_end = (EditText) findViewById(R.id.path_edit_end);
		message_count = (TextView) findViewById(R.id.message_count);
		message_count.setText("");

		home_btn_cam.setVisibility(View.INVISIBLE);
		home_btn_park.setVisibility(View.INVISIBLE);
		home_btn_petrol.setVisibility(View.INVISIBLE);

		traffic_select_parent
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any other checked id falls back to transit, the same as the bus button.
						if (checkedId == R.id.traffic_bus) {
							traffic_type = 0;

						} else if (checkedId == R.id.traffic_car) {
							traffic_type = 1;
						} else if (checkedId == R.id.traffic_walk) {
							traffic_type = 2;
						} else {
							traffic_type = 0;
						}

					}
				});
		mobileclientcfgs = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * Runs after the device list is cached. It adds a new popup view on top of the map, anchored
	 * top-left and hidden until a marker uses it, then draws the type-0 device overlays and asks
	 * for the unread news count. It depends on mMapView and mLocationOverlay from initsMap.
	 */
	private void initDeviceData() {
		mPopView = super.getLayoutInflater().inflate(
				R.layout.a_show_popupview_l, null);
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));

		mPopView.setVisibility(View.GONE);

		iZoom = mMapView.getZoomLevel();
		// Turns the map SDK's own traffic layer off.
		mMapView.setTraffic(false);
		showOverItem(0);// 默认显示实时路况
		getNewTrafficinfoCount();
	}

	/**
	 * Answers through handler with a message built by lmgr.user2message: what is 200 for a saved
	 * non-default user, 300 for a user fetched when the network type is 1 (logged as GPRS), or 100
	 * for the default user. The type-1 branch answers later, from lmgr.getUser's handler.
	 */
	public void checkLoginUser(final Handler handler) {
		LogUtil.info(getClass(), "call checkLoginUser");
		// 先检测是否有订购登陆
		User user = lmgr.getLastLoginUser();
		if (user != null && !user.isDefaultUser()) {
			// 如果有订购登陆过。直接登陆
			handler.sendMessage(lmgr.user2message(user, 200));
			LogUtil.info(getClass(), "如果有订购登陆过。直接登陆");
		} else {
			// 判断当前网络是否是GPRS
			if (PhoneUtil.getNetType(this) == 1) {
				LogUtil.info(getClass(), "GPRS网络");
				// 如果是GPRS
				lmgr.getUser(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// Any reply other than 300 falls back to the default user and shows a
						// notice.
						if (msg.what == 300) {
							// 如果获取订购登陆用户信息成功
							handler.sendMessage(lmgr.user2message(lmgr
									.message2user(msg),
									300));
							LogUtil.info(getClass(), "GPRS 获取用户正常");
							Log.d("my_tag","---HomePage---GPRS 获取用户正常");
						} else {
							// 如果GPRS登陆不成功，用默认登录帐号登录
							handler.sendMessage(lmgr.user2message(lmgr
									.getDefaultLoginUser(),
									100));
							LogUtil.info(getClass(), "GPRS 获取用户异常");
							showToolTipText("GPRS 获取用户异常，现已切换到默认登录账号!");
							Log.d("my_tag","---HomePage---GPRS 获取用户异常");
						}
					}
				});
			} else {
				handler.sendMessage(lmgr.user2message(lmgr.getDefaultLoginUser(),
						100));
				LogUtil.info(getClass(), "WIFI网络");
				Log.d("my_tag","---HomePage---WIFI网络");
			}
		}
	}

	/**
	 * 初始化登录用户的认证信息
	 */
	public void initsLogin() {
		// Whichever user checkLoginUser picks is authenticated against the base info; only a
		// successful login saves that user as the last login user.
		checkLoginUser(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final User user = lmgr.message2user(msg);// 获取登录用户，可能是默认用户。也可能是订购用户，
															// 但都需要登录认证
				// 登录认证
				UserServices us = new UserServices();
				us.setContext(HomeMapPage.this);
				// On success the user becomes the application's login user and the business data
				// load starts.
				us.login(user, getApp().getBaseinfo(),
						new UserServices.LoginServicesCallBack() {

							@Override
							public void successLoginCallback() {
								// 切换登录用户
								getApp().setLoginUser(user);
								// 保存登陆用户
								lmgr.saveLastLoginUser(user);
								// 执行后续处理
								checkSoftVersion();
								loginedInitsDatas();

							}

							// A network failure only reports the status; no user switch or data
							// loading follows.
							@Override
							public void accessNetworkFailureCallback(int status) {
								handleHttpNot200(status);
							}

							// A 409 status also shows a rebinding hint. In every case, the last
							// saved user, or the default user when none is saved, becomes the login
							// user, not the one that just failed.
							@Override
							public void authoUserFailureCallback(int status) {
								if (status == 409) {
									showToolTipText("帐号绑定状态不正常，建议重新登陆绑定后再使用，现已切换为体验用户。");
								}
								// 切换登录用户
								getApp().setLoginUser(lmgr.getLastLoginUser() != null ? lmgr.getLastLoginUser() : lmgr.getDefaultLoginUser());
								// 执行后续处理
								loginedInitsDatas();
							}
						});
			}
		});
	}

	/**
	 * 已经登录处理的业务流程
	 */
	public void loginedInitsDatas() {
		// Starts the request chain for the current login user. The media-server, version and
		// phone-info requests run alongside it; the product list is cached in DataCache and then
		// drives initsProducts, which leads on to groups and devices. getApp().getLoginUser() and
		// getBaseinfo() must already be set.
		progressDialog.setMessage("正在努力获取业务数据.请耐心等候....");
		// 初始化MediaServer行为
		inituserMediaServer();
		// 检测软件版本
		checkSoftVersion();
		// 上传数据
		submitPhoneInfo(getApp().getLoginUser().getUsername());
		// 获取产品列表信息
		ProductServices ps = new ProductServices();
		ps.setContext(this);

		final User user = getApp().getLoginUser();
		AppStaticData.isDefaultUser = user.isDefaultUser();// 默认账户为True，登陆用户为false

		GetbaseinfoResp baseinfo = getApp().getBaseinfo();
		ps.findProductlist(user, baseinfo, new com.zentalix.rock.gdtraffic.services.ServicesCallBack() {

			@Override
			public void successCallback(Vector datas) {
				DataCache.getInstance().setProducts(datas);
				// 执行后续初始化
				initsProducts(datas);
			}

			@Override
			public void shandleXmlNot200(int status) {
				handleXmlNot200(status);
				Log.d("my_tag", "http---200,xml---!200！---1");
			}

			@Override
			public void shandleHttpNot200(int status) {
				handleHttpNot200(status);
			}

		});
	}

	/**
	 * Per-account cache keyed by username: any stored entry, even an empty list, skips the
	 * request. On HTTP and XML 200 the responses are deduplicated by MediaServerUtil and stored
	 * under the same username; other statuses are only logged, leaving the entry null so the next
	 * call asks again.
	 */
	private void inituserMediaServer() {
		// 1.当内存中有数据时，不再请求
		// 2.缺省时请求服务器返回此用户下的mediaserver列表
		// 3.处理服务器返回的xml.更新内存中的MediaServerCache值
		Vector<MediaServerlistResp> mediaServerlistResp = DataCache
				.getInstance().getCurrentAccoutMediaServers()
				.get(getApp().getLoginUser().getUsername());
		if (mediaServerlistResp == null) {
			MessageHandler messageHandler = new MessageHandler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (getHttpRespStatus()) {// 处理Http返回码
					case 200:

						switch (getXmlRespStatus()) {// 处理xml返回码
						case 200:
							Log.i("DEVICE ", "DEVICE LIST 成功" + getDatas().size()
									+ " " + getRespCmd());

							Vector<Resp> datas = getDatas();
							Vector<MediaServerlistResp> mediaServerlistResps = MediaServerUtil
									.removeDuplicate(datas);

							DataCache
									.getInstance()
									.getCurrentAccoutMediaServers()
									.put(getApp().getLoginUser().getUsername(),
											mediaServerlistResps);

							logByToolTipText("加载用户数据成功");
							break;
						default:
							logByToolTipText("加载用户数据XML：" + getXmlRespStatus());
							break;
						}

						break;
					default:
						logByToolTipText("加载用户数据HTTP:" + getHttpRespStatus());
						break;
					}
				}
			};

			// 发送请求
			Task task = new Task();
			task.setCmd(HttpCmd.mediaserverList.getValue());
			MediaServerlistReq vo = new MediaServerlistReq();

			vo.setToken(getApp().getLoginUser().getToken());
			vo.setAccount(getApp().getLoginUser().getUsername());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());

			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			// Queued on the shared HttpServices queue; the reply comes back through
			// messageHandler.
			HttpServices.getInstance().tasksQueues.put(task);
		}
	}

	/**
	 * 检测版本信息
	 */
	public void checkSoftVersion() {
		// The software name is the app label plus the 安卓客户端普通版 suffix; PhoneUtil.checkSoftversion
		// sends the request.
		GetversionReq vo = new GetversionReq();

		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		vo.setClienttype("ANDROID");
		vo.setSoftname(getString(getApp().getApplicationInfo().labelRes) + "安卓客户端普通版");
		LogUtil.info(getClass(), vo.getSoftname());

		PhoneUtil.checkSoftversion(this, vo);

	}

	/**
	 * 上送手机活动信息
	 */
	public void submitPhoneInfo(String account) {
		// The reported account comes from the login user, while account is handed on to
		// PhoneUtil.submitPhoneInfo together with settings.
		ReportactiveuserReq vo = new ReportactiveuserReq();// 活动上送

		vo.setAccount(getApp().getLoginUser().getUsername());
		vo.setApplication(getApp().getBaseinfo().getApplicationName());
		vo.setOs("ANDROID");

		// 获取生成IMSI码(当生成不到时)
		String imsi = PhoneUtil.getPhoneImsiWillNull(this);

		// Without an IMSI, a generated UUID is used instead and stored in the SETTING_Infos
		// preferences under IMSI_NUMBER, so the same value is sent on later runs.
		if (imsi == null || imsi.equals("")) {

			SharedPreferences settings = getSharedPreferences(
					"SETTING_Infos", 0);

			String setuuid = settings.getString("IMSI_NUMBER",
					"");

			if (setuuid == null || setuuid.equals("")) {
				setuuid = UUIDUtil.uuid_Format();

				settings.edit()
						.putString("IMSI_NUMBER", setuuid)
						.commit();
			}

			imsi = setuuid;
		}

		vo.setImsi(imsi);

		vo.setUsernumber(PhoneUtil.getPhoneNumber(this));// 获取手机号码
		vo.setIpaddress("");

		vo.setAccessUrl(getApp().getBaseinfo().getSubmitUrl());

		PhoneUtil.submitPhoneInfo(this, settings, account, vo);
	}

	/**
	 * 初始化城市切换列表
	 */
	public void initsProducts(Vector datas) {

		// 获取默认城市
		DeviceServices ds = new DeviceServices();
		// Resolves the default city in this order: the value saved per user under DEFULT_CIYT_
		// plus the username, the login user's city, then the first product's city. With an empty
		// product list datas.get(0) throws, the exception is swallowed, and curCityName becomes
		// 选择城市. The city list is then rebuilt, the matching product chosen, and the flow branches
		// by user type.
		ds.setContext(this);

		User user = getApp().getLoginUser();
		GetbaseinfoResp baseinfo = getApp().getBaseinfo();

		// 取出上次默认的城市
		String city = settings.getString("DEFULT_CIYT_"
				+ user.getUsername(), "");
		if (city == null || city.equals("")) {// 没有选择过
			// 取登录用户信息中的城市
			city = user.getCity();// 默认显示
		}
		// 如果还是没有就取第一个产品的城市
		if (city == null || city.equals("")) {
			try {
				FindproductlistResp r = (FindproductlistResp) datas.get(0);
				// SMS_CONTENT is set only when the city comes from the first product.
				AppStaticData.SMS_CONTENT = r.getSmscontent();
				city = r.getCity();// 取第一个
			} catch (Exception e) {
			}
		}
		FindproductlistResp fr = null;
		// 初始化城市切换列表
		AppStaticData.cityNameList.clear();// 请求城市列表

		// Every product adds a city entry with the 市 suffix. The loop has no break, so products
		// for cities X, Y, X with default X leave productCode and the cached default product at
		// the third one.
		for (int i = 0; i < datas.size(); i++) {
			FindproductlistResp r = (FindproductlistResp) datas.get(i);
			String tempCity = r.getCity();

			HashMap<String, String> map = new HashMap<String, String>();

			map.put("city_name", tempCity + "市");

			AppStaticData.cityNameList.add(map);

			if (tempCity.equals(city)) {// 检索默认城市
				fr = r;
				productCode = r.getCode();

				DataCache.getInstance().setDefautFindproductlistResp(fr);
			}
		}
		curCityName = city;
		// Only a found city updates the title and the login user's city; otherwise curCityName
		// holds the placeholder text.
		if (curCityName != null && !curCityName.equals("")) {
			resetTitile(curCityName + "市");
			getApp().getLoginUser().setCity(curCityName);
		} else {
			curCityName = "选择城市";
		}
		top_title_text.setCompoundDrawablesWithIntrinsicBounds(
				0,
				0,
				R.drawable.nav_xl_down_blue,
				0);
		// 用户的方式分流
		if (AppStaticData.isDefaultUser) {
			// Default users skip the favourite-device request and go straight to groups.
			initsGroup(ds);
		} else {
			// 如果不是缺省用户先获取用户收藏的设备
			ds.getMyDeviceList(user, baseinfo,
					new com.zentalix.rock.gdtraffic.services.ServicesCallBack() {

						// The favourite list is cached in DataCache before groups load.
						@Override
						public void successCallback(Vector datas) {
							DataCache.getInstance().setMyDevices(datas);
							// 继续后续操作
							initsGroup(ds);
						}

						// 收藏取不到时仍继续加载分组和设备
						@Override
						public void shandleXmlNot200(int status) {
							Log.d("my_tag", "http---200,xml---!200！---2");
							initsGroup(ds);
						}

						@Override
						public void shandleHttpNot200(int status) {
							Log.d("my_tag", "http---!200,xml---!200！---2");
							initsGroup(ds);
						}

					});

		}

	}

	/**
	 * Requests the groups of productCode. On success the group cache is tagged with DataCache's
	 * current product and filled, then devices load with the same DeviceServices; a failure
	 * reports the status and the chain stops.
	 */
	public void initsGroup(DeviceServices ds) {
		final User user = getApp().getLoginUser();
		final GetbaseinfoResp baseinfo = getApp().getBaseinfo();
		LogUtil.info(getClass(), "productCode:" + productCode);

		// 获取产品组列表
		ds.getProductGroupList(productCode, user, baseinfo,
				new com.zentalix.rock.gdtraffic.services.ServicesCallBack() {

					@Override
					public void successCallback(Vector datas) {
						// 同步后续操作
						DataCache
								.getInstance()
								.getGroups()
								.setProduct(
										DataCache
												.getInstance()
												.getCurrentFindproductlistResp());
						DataCache.getInstance().getGroups().setDatas(datas);
						// 继续后续操作
						initsDevice(ds);
					}

					@Override
					public void shandleXmlNot200(int status) {
						handleXmlNot200(status);
						Log.d("my_tag", "http---200,xml---!200！---3");
					}

					@Override
					public void shandleHttpNot200(int status) {
						handleHttpNot200(status);
						Log.d("my_tag", "http---!200,xml---!200！---3");
					}

				});
	}

	/**
	 * Loads the devices of productCode into DataCache, then initDeviceData draws them. Gas
	 * stations and parking lots are fetched again only when either cached list is null or empty,
	 * so a run with both filled skips initsGasStation, initsParkinglot and the client
	 * configuration.
	 */
	private void initsDevice(DeviceServices ds) {
		User user = getApp().getLoginUser();

		GetbaseinfoResp baseinfo = getApp().getBaseinfo();
		// 获取产品组下设备列表信息
		ds.getProductDeviceList(productCode, user, baseinfo,
				new com.zentalix.rock.gdtraffic.services.ServicesCallBack() {

					@Override
					public void successCallback(Vector datas) {
						// 同步后续操作
						DataCache
								.getInstance()
								.getDevices()
								.setProduct(
										DataCache
												.getInstance()
												.getCurrentFindproductlistResp());
						DataCache.getInstance().getDevices().setDatas(datas);
						// 执行后续初始化
						initDeviceData();

						List gsdatas = DataCache.getInstance()
								.getGasstations().getDatas();
						List pldatas = DataCache.getInstance()
								.getParkinglots().getDatas();

						if (gsdatas == null || gsdatas.isEmpty() || pldatas == null
								|| pldatas.isEmpty()) {
							// 用当前产品信息初始化加油站
							selectProduct(DataCache.getInstance()
									.getCurrentFindproductlistResp());
						}
					}

					@Override
					public void shandleXmlNot200(int status) {
						// An XML status of 404 is only logged, without handleXmlNot200;
						// initDeviceData is skipped either way.
						if (404 != status) {
							handleXmlNot200(status);
						}
						Log.d("my_tag", "http---200,xml---!200！---4");
					}

					@Override
					public void shandleHttpNot200(int status) {
						handleHttpNot200(status);
					}
				});
	}

	/**
	 * 选择指定城市
	 * 
	 * @param fr
	 */
	public void selectProduct(FindproductlistResp fr) {
		// A null product shows a notice and ends the chain.
		if (fr == null) {
			showToolTipText("没有获取到城市信息");
		} else {
			// 初始化加油站信息
			initsGasStation(fr);
		}

	}

	/**
	 * Fetches stations for the product's city; on success they are cached tagged with fr, and
	 * parking lots load next.
	 */
	private void initsGasStation(final FindproductlistResp fr) {
		User user = getApp().getLoginUser();
		final GetbaseinfoResp baseinfo = getApp().getBaseinfo();
		String city = fr.getCity();

		GasServices gs = new GasServices();
		gs.getGasStationByCity(city, user, baseinfo,
				new com.zentalix.rock.gdtraffic.services.ServicesCallBack() {
					@Override
					public void successCallback(Vector gsdatas) {
						DataCache.getInstance().getGasstations()
								.setProduct(fr);
						DataCache.getInstance().getGasstations().setDatas(gsdatas);
						// 添加停车场的初始化
						initsParkinglot(fr, gsdatas);
					}

					@Override
					public void shandleXmlNot200(int status) {
					    handleXmlNot200(status);
					    Log.d("my_tag", "http---200,xml---!200！");
					}

					@Override
					public void shandleHttpNot200(int status) {
					    handleHttpNot200(status);
					    Log.d("my_tag", "http---!200,xml---!200！");
					}
				});
	}

	/**
	 * 初始化停车场数据
	 * 
	 * @param gsdatas
	 */
	private void initsParkinglot(final FindproductlistResp fr, Vector gsdatas) {
		// Same pattern as the gas step; gsdatas is passed in, but only the parking list is cached
		// here before the client configuration loads.
		User user = getApp().getLoginUser();
		final GetbaseinfoResp baseinfo = getApp().getBaseinfo();
		String city = fr.getCity();

		ParkinglotServices ps = new ParkinglotServices();
		ps.getPackinglotByCity(city, user, baseinfo,
				new com.zentalix.rock.gdtraffic.services.ServicesCallBack() {
					@Override
					public void successCallback(Vector pldatas) {
						DataCache.getInstance().getParkinglots()
								.setProduct(fr);
						DataCache.getInstance().getParkinglots().setDatas(pldatas);

						initsMobileclientcfg();
					}

					@Override
					public void shandleXmlNot200(int status) {
					    handleXmlNot200(status);
					    Log.d("my_tag", "http---200,xml---!200！");
					}

					@Override
					public void shandleHttpNot200(int status) {
					    handleHttpNot200(status);
					    Log.d("my_tag", "http---!200,xml---!200！");
					}
				});
	}

	/**
	 * 初始化移动客户端配置信息
	 */
	public void initsMobileclientcfg() {

		// Hyphens in the app id become underscores and APPID_ is prefixed, so 12-34 becomes
		// APPID_12_34. ReqService receives the progress dialog, and only the success callback is
		// wired.
		MobileclientcfgReq vo = new MobileclientcfgReq();

		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		String appid = AppStaticData.currentId.replace("-", "_");
		vo.setAppid("APPID_" + appid);

		ReqService service = new ReqService(vo, HttpCmd.mobileclientcfg
				.getValue(), context, progressDialog);
		service
				.setOnCallBackListener(new ReqService.CallBackListener() {

					@Override
					public void onSuccessCallBack(Vector<Resp> datas) {
						analyseMobileclientcfg(datas);
					}

				});
	}

	/**
	 * Dismisses the progress dialog first, then rebuilds both lists from scratch; every element
	 * must be a MobileclientcfgResp or the cast throws.
	 */
	public void analyseMobileclientcfg(Vector datas) {
		dismissProgressDialog();

		mobileclientcfgs.clear();
		AppStaticData.mobileclientcfgs_four.clear();
		for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
			MobileclientcfgResp vo = (MobileclientcfgResp) iterator.next();
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("title", vo.getTitle());
			map.put("typeid", vo.getTypeid());
			map.put("client_code", vo.getClientcode());
			map.put("weburl", vo.getWeburl());
			map.put("location", vo.getShowlocaltion());
			map.put("obj", vo);

			// Entries whose client code is "不需使用" go to the static mobileclientcfgs_four list.
			// Both lists are cleared first.
			if (!"不需使用".equals(vo.getClientcode())) {// 不等于不需使用
				mobileclientcfgs.add(map);
			} else {
				AppStaticData.mobileclientcfgs_four.add(map);
			}
		}

	}

	/**
	 * Asks how many news items arrived since a start date. Only HTTP and XML 200 with non-empty
	 * data reach analyseCount; any other reply is ignored without a notice.
	 */
	public void getNewTrafficinfoCount() {

		User user = getApp().getLoginUser();
		final GetbaseinfoResp baseinfo = getApp().getBaseinfo();

		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (getHttpRespStatus()) {// 处理Http返回码
				case 200:

					switch (getXmlRespStatus()) {// 处理xml返回码
					case 200:
						Vector<Resp> datas = getDatas();
						if (datas != null && !datas.isEmpty()) {
							analyseCount(datas);
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		};

		// 发送请求
		Task task = new Task();
		task.setCmd(HttpCmd.newtrafficinfocount.getValue());
		NewTrafficinfoCountReq vo = new NewTrafficinfoCountReq();

		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccessUrl(baseinfo.getMobileUrl());

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// 默认从15天前开始统计
		Calendar c = Calendar.getInstance();
		// Lenient Calendar rolls negative days back into the previous month: on the 3rd of a month
		// that follows a 30-day month, DATE becomes -12, which normalises to the 18th of that
		// earlier month.
		c.set(Calendar.DATE, c.get(Calendar.DATE ) -  15);
		String tempDate = formatter.format(c.getTime());
		String startDate;
		// The date stored by the message button replaces the 15-day default once the user has
		// opened the news page.
		startDate = settings.getString("UPDATE_TRAFFIC_INFO_DATE", tempDate);
		vo.setStartdate(startDate);

		String appid = AppStaticData.currentId.replace("-", "_");
		vo.setAppid("APPID_" + appid);

		Log.d("my_tag", vo.getReqXml());

		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);

	}

	/**
	 * Sums typecount over all responses; counts of 2, 0 and 3 show 5 on the badge. A total of zero
	 * leaves the badge as it is and shows no notice.
	 */
	private void analyseCount(Vector<Resp> datas) {
		int updateCount = 0;

		for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
			NewTrafficinfoCountResp resp = (NewTrafficinfoCountResp) iterator
					.next();

			updateCount += resp.getTypecount();
		}

		if (updateCount > 0) {
			message_count.setText(updateCount + "");
			showToolTipText("资讯有更新，您有 " + updateCount + " 条新信息未读！"
					);
		}

	}

	/**
	 * Restarts the map manager stopped in onPause and stores the login user's city as USER_CITY.
	 * When AppStaticData.isChangeCity is set, it tears the map down and builds it again.
	 */
	@Override
	protected void onResume() {
		curCityName = getApp().getLoginUser().getCity();
		RockApplication app = (RockApplication) this.getApplication();
		app.mBMapMan.start();

		if (curCityName != null ) {
			settings.edit().putString("USER_CITY", curCityName).commit();
			resetTitile(curCityName + "市");
		}
		// 重新初始化
		if (AppStaticData.isChangeCity) {// 点击切换操作的监听 或者注册页面
			// 释放地图控件相关资源, 注销旧的定位监听, initsMap再注册新的
			app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
			mLocationOverlay.disableMyLocation();
			mMapView.removeAllViewsInLayout();
			mMapView.getOverlays().clear();// 数据清掉重新绘制
			// The flag is cleared before the rebuild so the next resume does not repeat it.
			AppStaticData.isChangeCity = false;
			initsMap();
			initDatas();
			// initDeviceData already draws type 0; the block below sets the final center by
			// IS_POSITION_CITY.
			initDeviceData();
			// 重新定位坐标
			if (settings.getBoolean(AppStaticData.IS_POSITION_CITY, false)) {
				curOverItem = 0;
				showOverItem(curOverItem);
				mMapView.getController().animateTo(defaultPosition);
				showToolTipText("实时路况！");
			} else {
				mMapView.getController().animateTo(myPosition);
			}

		}
		super.onResume();
	}

	/**
	 * Stops the shared map manager while the page is hidden; onResume starts it again.
	 */
	@Override
	protected void onPause() {

		RockApplication app = (RockApplication) this.getApplication();
		app.mBMapMan.stop();

		super.onPause();
	}

	/**
	 * Both nodes are matched by name within the login user's city, and results arrive later in the
	 * MKSearchListener set up in initsMap. A type outside 0 to 2 sends no search.
	 */
	void SearchButtonProcess(int trafficeType) {
		String trafficCity = null;

		MKPlanNode stNode = new MKPlanNode();
		// 设置起点
		stNode.name = path_edit_start.getText().toString();
		MKPlanNode enNode = new MKPlanNode();
		// 设置终点
		enNode.name = path_edit_end.getText().toString();
		trafficCity = getApp().getLoginUser().getCity();
		Log.d("my_tag", "---trafficCity---" + trafficCity);
		if (trafficeType == 0) {
			mSearch.transitSearch(trafficCity, stNode, enNode);
		} else if (1 == trafficeType) {
			mSearch.drivingSearch(trafficCity, stNode, trafficCity, enNode);
		} else if (2 == trafficeType) {
			mSearch.walkingSearch(trafficCity, stNode, trafficCity, enNode);
		}
	}

	/**
	 * 按钮功能事件处理
	 * 
	 */
	public void btnMethod(View v) {
		// Each page opened here gets this class name under from. The overlay buttons set
		// curOverItem, redraw through showOverItem and recenter on defaultPosition.
		Bundle bundle = new Bundle();
		bundle.putString("from", HomeMapPage.class.getName());

		switch (v.getId()) {

		// 线路查询
		case R.id.home_btn_path_down:
			traffic_layout.setVisibility(View.VISIBLE);
			home_btn_path_down.setVisibility(View.INVISIBLE);
			showToolTipText("路线查询！");
			break;
		case R.id.home_btn_path_up:
			traffic_layout.setVisibility(View.INVISIBLE);
			home_btn_path_down.setVisibility(View.VISIBLE);
			break;
		case R.id.home_btn_search:
			SearchButtonProcess(traffic_type);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			     
			     imm.hideSoftInputFromWindow(path_edit_start.getWindowToken(),0); 
			     imm.hideSoftInputFromWindow(path_edit_end.getWindowToken(),0); 
			showToolTipText("正在搜索中……请耐心等候！");
			break;
		case R.id.home_btn_swap:
			String tempStart = path_edit_start.getText().toString();
			String tempEnd = path_edit_end.getText().toString();
			path_edit_start.setText(tempEnd);
			path_edit_end.setText(tempStart);

			break;
		
		case R.id.home_btn_home:
			// The first press shows the three overlay buttons and the next hides them with GONE,
			// while initDatas starts them as INVISIBLE.
			if (homeBtnTime == 0) {
				homeBtnTime ++;
				home_btn_cam.setVisibility(View.VISIBLE);
				home_btn_park.setVisibility(View.VISIBLE);
				home_btn_petrol.setVisibility(View.VISIBLE);
			} else {
				homeBtnTime --;
				home_btn_cam.setVisibility(View.GONE);
				home_btn_park.setVisibility(View.GONE);
				home_btn_petrol.setVisibility(View.GONE);
			}
			break;
		case R.id.home_btn_petrol:
			curOverItem = 1;
			showOverItem(curOverItem);
			mMapView.getController().animateTo(defaultPosition);
			showToolTipText("加油站！");
			break;
		case R.id.home_btn_cam:
			curOverItem = 0;
			showOverItem(curOverItem);
			mMapView.getController().animateTo(defaultPosition);
			showToolTipText("实时路况！");
			break;
		case R.id.home_btn_park:
			curOverItem = 2;
			showOverItem(curOverItem);
			mMapView.getController().animateTo(defaultPosition);
			showToolTipText("停车场！");
			break;
		case R.id.home_btn_list:
			// Opens the list that matches the current overlay; type 9 and any other value open
			// nothing.
			switch (curOverItem) {
			case 0:
				IntentUtil.switchIntent(this, GroupList.class, bundle);
				break;
			case 1:
				IntentUtil.switchIntent(this, GetGasStationList.class, bundle);
				break;
			case 2:
				IntentUtil.switchIntent(this, GetParkinglotList.class, bundle);
				break;
			default:
				break;
			}
			break;
			
		case R.id.home_btn_position:
			if (myPosition == null) {
				showToolTipText("定位失败！原因：可能网络不顺畅，请确认网络运行的顺畅性！");
			} else {
				mMapView.getController().animateTo(myPosition);
			}

			break;
		case R.id.home_btn_fav:
			if (AppStaticData.isDefaultUser) {// 是不是默认用户登录
				showToolTipText("暂未对体验用户开放！");
			} else {
				// Each press flips between the favourite-device overlay (9) and the type-0 device
				// overlays.
				if (isShowMyDevices) {
					isShowMyDevices = false;
					curOverItem = 0;
					showOverItem(curOverItem);
					mMapView.getController().animateTo(defaultPosition);
				} else {
					isShowMyDevices = true;
					curOverItem = 9;
					showOverItem(curOverItem);
					mMapView.getController().animateTo(defaultPosition);
				}
				showToolTipText("常用路线");
			}
			break;
		case R.id.home_btn_message:
			// Storing the current time as UPDATE_TRAFFIC_INFO_DATE makes the next
			// getNewTrafficinfoCount start counting from this visit.
			message_count.setText("");

			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			Calendar c = Calendar.getInstance();
			c.set(Calendar.DATE, c.get(Calendar.DATE));
			String tempDate = formatter.format(c.getTime());
			settings.edit()
					.putString("UPDATE_TRAFFIC_INFO_DATE",
							tempDate).commit();
			Log.d("my_tag", "---" + tempDate + "---");
			IntentUtil.switchIntent(this, LastestNewsActivity.class, bundle);
			break;
		case R.id.home_btn_wo:
			Bundle bundle2 = new Bundle();

			bundle2.putString("SHOW_URL",
					"http://wap.portal.example/side/");
			bundle2.putString("SHOW_TEXT", "沃，在你身边");
			bundle2.putString("from", getClass().getName());
			IntentUtil.switchIntent(this, ShowWebPage.class, bundle2);
			break;

		default:
			break;
		}

	}

	/**
	 * 在地图上显示图标
	 * 
	 */
	private void showOverItem(int type) {
		// Types are 0 for live-traffic devices (two overlays), 1 for gas stations, 2 for parking
		// lots and 9 for favourite devices; any other value leaves only the location overlay.
		// Every overlay is cleared first, so the location overlay is added back each time, and
		// mPopView must already be inflated by initDeviceData.
		mMapView.getOverlays().clear();
		if (mPopView.isShown()) {
			mPopView.setVisibility(View.INVISIBLE);
		}
		// 添加定位图层
		mMapView.getOverlays().add(mLocationOverlay);
		// 添加pintu图片
		Drawable marker = getResources().getDrawable(R.drawable.pin_red);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		if (type == 0) {
			// The type-0 marker takes the red pin's size, so both device overlays draw pins of the
			// same size.
			Drawable marker0 = getResources().getDrawable(R.drawable.pin_yellow_gray);
			marker0.setBounds(0, 0, marker.getIntrinsicWidth(),
					marker.getIntrinsicHeight());
			deviceOveritem = new DeviceOverItem(marker0, this, 3);
			deviceOveritemRed = new DeviceOverItemRed(marker, this, 3);
			mMapView.getOverlays().add(deviceOveritem);
			mMapView.getOverlays().add(deviceOveritemRed);
			
		} else if (1 == type) {
			GasStationOverItem gasStationOveritem = new GasStationOverItem(
					marker, this);
			mMapView.getOverlays().add(gasStationOveritem);
		} else if (2 == type) {
			ParkingOverItem parkingOverItem = new ParkingOverItem(marker, this);
			mMapView.getOverlays().add(parkingOverItem);
		} else if (9 == type) {
			MyDeviceOverItem myDeviceOverItem = new MyDeviceOverItem(
					marker, this);
			mMapView.getOverlays().add(myDeviceOverItem);
		}
	}

	/**
	 * 返回键时确认退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and only asks for confirmation; confirming opens ExitPage with
		// the activity stack cleared. Other keys go to the base class.
		android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				IntentUtil.switchIntentClearAllActivityCache(HomeMapPage.this,
						ExitPage.class);
			}
		};

		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showConfirmDialog("退出", "你确定要退出程序吗?", listener);
			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Tapping the title opens the city switcher.
	 */
	@Override
	public void topTitleClickHandler() {
		Bundle bundle = new Bundle();
		bundle.putString("from", HomeMapPage.class.getName());

		IntentUtil.switchIntent(this, SwicthCityPage.class, bundle);
	}

	/**
	 * The left top button opens the settings page.
	 */
	@Override
	public void topLeftClickHandler() {
		Bundle bundle = new Bundle();
		bundle.putString("from", HomeMapPage.class.getName());
		IntentUtil.switchIntent(this, ConfigPage.class, bundle);
	}

	/**
	 * The right top button opens the login page.
	 */
	@Override
	public void topRightClickHandler() {
		Bundle bundle = new Bundle();
		bundle.putString("from", HomeMapPage.class.getName());

		IntentUtil.switchIntent(this, LoginPage.class, bundle);
	}

	/**
	 * Creates the application-wide map manager on first use and reuses it afterwards. It centers
	 * the map on defaultPosition at zoom 15, adds the location overlay, registers a new location
	 * listener and enables location, then sets up route search. onResume calls it again after
	 * removing the old listener.
	 */
	public void initsMap() {
		// 使用地图sdk前需先初始化BMapManager.
		RockApplication app = (RockApplication) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new RockApplication.MyGeneralListener());
		}

		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmap_view);
		mMapView.setDrawOverlayWhenZooming(true);// 地图控件变焦处理
		defaultPosition = (new GeoPoint(
			26069119,
			119298477));
		// 设置地图中心点
		mMapView.getController().setCenter(defaultPosition);
		mMapView.getController().setZoom(15);

		/** 定位功能初始化 */
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {

					// Degrees are scaled to integer microdegrees: a latitude of 26.5 becomes
					// 26500000, and the cast drops any fraction.
					myPosition = new GeoPoint((int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6));
					// 不按照定位所在地显示
					boolean isPositionCity = settings.getBoolean(
							AppStaticData.IS_POSITION_CITY, false);
					// Only the first fix moves the map: to the fix itself, or to defaultPosition
					// when IS_POSITION_CITY is set.
					if (!locationed) {
						if (!isPositionCity) {
							mMapView.getController().animateTo(myPosition);
						} else {
							mMapView.getController().animateTo(defaultPosition);
						}

						locationed = true;
					}

				}
			}
		};
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);// 注册地图网络定位
		mLocationOverlay.enableMyLocation();// 开始实时定位,更新地图Marker位置
		app.mBMapMan.start();

		/** 检索功能初始化 */
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {

			// A non-zero error or null result shows a notice. Otherwise the first route of the
			// first plan replaces all overlays, with the location overlay added back first, and
			// the map zooms to the route span and moves to the start point.
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					Toast.makeText(HomeMapPage.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 此处仅展示一个方案
				RouteOverlay routeOverlay = new RouteOverlay(HomeMapPage.this,
						mMapView);
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(mLocationOverlay);
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refreshDrawableState();
				mMapView.getController().zoomToSpan(
						routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);
			}

			// Address, bus line, POI, suggestion and share-URL results are ignored.
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int arg1, int arg2) {
			}

			// Works like the driving result but draws the whole first plan with a TransitOverlay.
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					Toast.makeText(HomeMapPage.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 此处仅展示一个方案
				TransitOverlay routeOverlay = new TransitOverlay(
						HomeMapPage.this, mMapView);
				routeOverlay.setData(res.getPlan(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(mLocationOverlay);
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refreshDrawableState();
				mMapView.getController().zoomToSpan(
						routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}

			// Same steps as the driving result, for a walking route.
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				// 错误号可参考MKEvent中的定义
				if (error != 0 || res == null) {
					Toast.makeText(HomeMapPage.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 此处仅展示一个方案
				RouteOverlay routeOverlay = new RouteOverlay(HomeMapPage.this,
						mMapView);
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(mLocationOverlay);
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refreshDrawableState();
				mMapView.getController().zoomToSpan(
						routeOverlay.getLatSpanE6(), routeOverlay.getLonSpanE6());
				mMapView.getController().animateTo(res.getStart().pt);
			}

			@Override
			public void onGetRGCShareUrlResult(String arg0, int arg1) {
			}
		});

	}

}
