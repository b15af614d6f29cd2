/*
 * Runs the app's home screen: it shows a progress dialog, records this app's traffic total and
 * restores the base configuration, then picks a user and loads data in a chain of callbacks. The
 * chain is login, then product list, then chosen city and product, then favourite devices, then
 * product groups, then product devices, and each result is stored in the DataCache singleton.
 * Separately, requests for ads and client config entries go into the HttpServices task queue;
 * their MessageHandler callbacks fill the six home buttons and start an ad slideshow. Weather for
 * the chosen city id is fetched on a plain thread and posted to myHandler. Steps share state
 * through the fields productCode, curCityName and curCityId, through AppStaticData statics and
 * through the settings preferences.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalix.rock.gdtraffic.abs.HomePageModule;
import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.business.BMapGroupList;
import com.zentalix.rock.gdtraffic.activity.business.LastestNewsActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.activity.gdunicom.GdUnicomDeviceList;
import com.zentalix.rock.gdtraffic.activity.supereyes.HNSupereyeWSYDeviceList;
import com.zentalix.rock.gdtraffic.services.DeviceServices;
import com.zentalix.rock.gdtraffic.services.LoginUserManager;
import com.zentalix.rock.gdtraffic.services.ProductServices;
import com.zentalix.rock.gdtraffic.services.ServicesCallBack;
import com.zentalix.rock.gdtraffic.services.UserServices;
import com.zentalix.rock.gdtraffic.util.JSONUtil;
import com.zentalix.rock.gdtraffic.vo.BitmapCache;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.constant.HttpStatus;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.AdvertiseReq;
import com.zentalix.zb.http.vo.AdvertiseResp;
import com.zentalix.zb.http.vo.FindproductlistResp;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.MediaServerlistReq;
import com.zentalix.zb.http.vo.MediaServerlistResp;
import com.zentalix.zb.http.vo.MobileclientcfgReq;
import com.zentalix.zb.http.vo.MobileclientcfgResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.SubmitAdvertiseClickeventReq;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MediaServerUtil;
import com.zentalix.zb.util.PhoneUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 主页
 * 
 */
public class HomePage extends SuperTopTitleActivity {

	/**
	 * Config entries whose showlocaltion is 1, in response order. Each map holds title, typeid,
	 * client_code, weburl, location and the response object; myregListener pads the list to at
	 * least three entries.
	 */
	private ArrayList<HashMap<String, Object>> mobileclientcfgs;

	/**
	 * Indicator dot views filled by initAdRound. After the two-ad case removes the middle dot,
	 * index i still matches ad image i.
	 */
	private List<ImageView> adRounds;

	private ImageView adImg;
	/**
	 * adImgList, advertiseRelationUrl and advertiseIds are parallel lists filled together by
	 * loadAdItem, so one index selects the same ad in all three.
	 */
	List<Bitmap> adImgList;
	private List<String> advertiseRelationUrl;
	private List<Integer> advertiseIds;

	/**
	 * Current slideshow position. It is written by AdSlideshowTask and read when the ad image is
	 * clicked.
	 */
	private int adIndex;

	/**
	 * City chosen in initsProducts and reloaded from the login user in onResume; initCityID uses
	 * it as the lookup key.
	 */
	public String curCityName;
	/**
	 * Id resolved by initCityID; it is placed into the weather URL and saved to settings as
	 * USER_CITY_ID.
	 */
	private String curCityId;

	private TextView weather_tv;
	private ProgressBar weatherProgressBar;

	/**
	 * Written by the weather thread and read in myHandler; null means the fetch or parse failed.
	 */
	public static JSONObject tempJsonObject;

	/**
	 * The weather request URL is BASE_URL_HEAD + curCityId + BASE_URL_TAIL.
	 */
	private final String BASE_URL_HEAD = "http://m.weather.com.cn/data/";
	private final String BASE_URL_TAIL = ".html";
	/**
	 * Message code for a successful weather fetch; the thread sends a message with what left at 0
	 * on failure.
	 */
	private final int GET_WEATHER_OK = 8738;
	/**
	 * Cleared when weather fails, after which topLeftClickHandler does nothing.
	 */
	private boolean is_top_left_clickable = true;

	/**
	 * Code of the product whose city equals the chosen city; stays "" when none matches and is
	 * sent as is to the group and device queries.
	 */
	private String productCode = "";
	/**
	 * Compared with each config entry's showlocaltion: 1 selects home buttons, 4 selects the
	 * shared info list.
	 */
	private final int HOME_CLIENT_CODE = 1;
	/**
	 * Set in onCreate before super.onCreate, so it points at the newest HomePage instance.
	 */
	public static HomePage context;
	private final int INFO_CLIENT_CODE = 4;
	/**
	 * This app's received plus sent traffic in MB, rounded to two decimals; stays 0 when the
	 * package filter skips it.
	 */
	private float report_total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout and title come before anything that looks up views, the
		// baseinfo is restored before initDatas builds requests from it, and the network check
		// runs before login.
		HomePage.context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_menu_home_page_r);
		super.initConfig("城市", false, "", true, "");
		top_right.setBackgroundResource(R.drawable.a_xml_top_rightbtn_login_handle);
		AppStaticData.curClassName = HomePage.class.getName();

		progressDialog.setMessage("正在努力获取数据.请耐心等候....");
		progressDialog.show();
		
		// 获取统计信息
		saveTrafficAtStart();
		
		// 判断如果系配置信息没有，则去获取
		resetBaseinfo();
		
		// 前一个界面
		String from = this.getIntent().getExtras().getString("from");
		
		// Used when the K_APP_ID preference is missing; the resulting id builds the appid sent
		// with the ad and config requests.
		final String default_app_id = this.getString(R.string.default_app_id);
		// 记住APPid

		AppStaticData.currentId = settings.getString("K_APP_ID", default_app_id);
		// Runs before the network check, so the ad and config requests are queued even when the
		// check below returns early.
		initDatas();
		try {
			// Only a launch from WellcomePage with getNetType of 0 or less stops here: the dialog
			// offers wireless settings or a return to WellcomePage with the activity stack
			// cleared, and login is skipped. Exceptions from the check are swallowed and login
			// goes on.
			if (from != null && WellcomePage.class.getName().equals(from)
					&& PhoneUtil.getNetType(this) <= 0) {// 判断当前是否是自有网络3G/GPRS或有线WIFI
				// 无网络连接
				progressDialog.dismiss();
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 进入设置
						startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), 0);
					}
				};
				DialogInterface.OnClickListener nolistener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						IntentUtil.switchIntentClearAllActivityCache(HomePage.this, WellcomePage.class);
					}
				};
				this.showConfirmDialog("系统提示.", "对不起,您的网络暂不可用,此应用需使用3G网络或WIFI无线网络.", listener, "设置", nolistener, "退出");

				return;
			}
		} catch (final Exception e) {
		}
		// Clears cached data before the login chain fills it again.
		DataCache.getInstance().reset();

		lmgr = new LoginUserManager();

		// A null, empty or WellcomePage origin logs in through initsLogin. Arriving from LoginPage
		// goes straight to loading data, because that page has already set the user. Any other
		// origin also logs in.
		if (from == null || from.equals("") || WellcomePage.class.getName().equals(from)) {
			// 默认登陆 or 免登录
			initsLogin();

		} else {
			if (from.equals(LoginPage.class.getName())) {
				// 登陆页面过来的
				this.loginedInitsDatas();
			} else {
				// 需要登陆
				initsLogin();
			}

		}
	}
	@SuppressWarnings("unchecked")
	private void saveTrafficAtStart() {
		// Matches only this app's package and stores the total under START_TOTAL. Example:
		// 3,145,728 bytes received and 1,048,576 sent give 3072 + 1024 = 4096 KB, which is 4.0 MB
		// and is saved as 4.00.
		PackageManager pm =this.getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for(PackageInfo p:packs){
		// Only this app's own package (any letter case), if it is neither a system app nor an
		// updated system app, is measured. Otherwise nothing is stored and report_total stays 0.
		if(p.packageName.equalsIgnoreCase(getPackageName())){
		if((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
		if((p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0){
		int appid = p.applicationInfo.uid;
		// Integer division truncates each direction on its own, so 1,500 bytes count as 1 KB
		// before the two are summed.
		long rxdata = TrafficStats.getUidRxBytes(appid)/1024;
		long txdata = TrafficStats.getUidTxBytes(appid)/1024;
		long data_total = rxdata + txdata;
		double data_total2 = (double)data_total / 1024d;
		BigDecimal totalMb = new BigDecimal(data_total2);
		// Rounds half up to two decimals, so 1.235 MB becomes 1.24 and 1.2345 becomes 1.23.
		report_total = totalMb.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
		settings.edit().putFloat(AppStaticData.START_TOTAL, report_total).commit();
		}}}
		}
	}

	private void resetBaseinfo() {
		// When the application holds no baseinfo, the cache is reloaded from its file and the HTTP
		// services are started. Failures are only printed, and onCreate continues either way.
		LogUtil.info(this.getClass(), DataCache.getInstance().print());

		if (this.getApp().getBaseinfo() == null) {
			LogUtil.info(this.getClass(), "s重新设置BESEINFO");
			try {
				DataCache.getInstance().readFromFile();
				HttpServices.getInstance().startServices();
			} catch (final Exception e) {
				e.printStackTrace();
			}
			LogUtil.info(this.getClass(), "s2:" + DataCache.getInstance().print());

		} else {
			LogUtil.info(this.getClass(), "s未重新设置BESEINFO");
		}

	}

	/**
	 * Queues the ad and config requests, creates the lists their callbacks fill, and wires the
	 * weather label, the ad image and the weather result handler.
	 */
	private void initDatas() {
		// 查询广告
		this.initsAdvertise();
		this.initsMobileclientcfg();

		mobileclientcfgs = new ArrayList<HashMap<String, Object>>();
		adImgList = new ArrayList<Bitmap>();
		advertiseRelationUrl = new ArrayList<String>();
		advertiseIds = new ArrayList<Integer>();
		adRounds = new ArrayList<ImageView>();

		this.weather_tv = (TextView) this.findViewById(R.id.weather_tv);
		this.weather_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				HomePage.this.topLeftClickHandler();
			}
		});

		this.weatherProgressBar = (ProgressBar) this.findViewById(R.id.top_left_progressbar);
		this.weatherProgressBar.setVisibility(View.VISIBLE);

		adImg = (ImageView) this.findViewById(R.id.ad_img);
		adImg.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		adImg.setClickable(true);
		// Opens the ad shown at the last slideshow tick: it reports the click, then opens
		// ShowWebPage with that ad's relation URL and the home page text as title. With no ads
		// loaded it only shows a notice.
		adImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (advertiseRelationUrl != null && advertiseRelationUrl.size() >= 1) {
					// adIndex starts at 0, so a tap before the first 2-second tick uses the first
					// ad.
					HomePage.this.submitAdvertise(advertiseIds.get(adIndex));

					Bundle bundle = new Bundle();
					bundle.putString("from", TravelServicePage.class.getName());
					bundle.putString("SHOW_URL", advertiseRelationUrl.get(adIndex));
					bundle.putString("SHOW_TEXT", HomePage.this.getApp().getHomePageText());
					bundle.putBoolean("WEBVIEW_BG", true);
					IntentUtil.switchIntent(HomePage.this, ShowWebPage.class, bundle);
				} else {
					HomePage.this.showToolTipText("获取网页信息有误，未能成功跳转！");
				}
			}
		});

		// Runs on the main thread. A GET_WEATHER_OK message with parsed JSON hides the spinner and
		// shows temp1 with an icon chosen from img_title1. Any other case shows the failure text
		// and turns the weather shortcut off.
		myHandler = new Handler() {

			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(final Message msg) {

				if (tempJsonObject != null && msg.what == GET_WEATHER_OK) {
					if (HomePage.this.weatherProgressBar.isShown()) {
						HomePage.this.weatherProgressBar.setVisibility(View.INVISIBLE);
					}

					// 图片解析
					try {
						int weatherDec = parseIcon(tempJsonObject.getString("img_title1"));
						weather_tv = (TextView) findViewById(R.id.weather_tv);
						weather_tv.setText(tempJsonObject.getString("temp1"));
						// The icon from parseIcon is placed above the temperature text.
						weather_tv.setCompoundDrawablesWithIntrinsicBounds(0, weatherDec, 0, 0);
					} catch (final JSONException e) {
						e.printStackTrace();
					}
				} else {
					HomePage.this.weatherProgressBar.setVisibility(View.INVISIBLE);
					weather_tv.setText("天气获取失败");
					is_top_left_clickable = false;

				}
			}

		};

	}

	/**
	 * 检查当前用户是否登陆成功
	 */
	LoginUserManager lmgr = null;

	/**
	 * 检查当前用户,如果没有登录.默认免登录
	 * 
	 * @param handler
	 */
	public void checkLoginUser(final Handler handler) {
		// Posts the chosen user to handler, with the code passed to user2message. A saved user
		// gets 200, but only while isDefaultUser is false. Otherwise, with getNetType equal to 1,
		// the user is fetched from the network: success gives 300, and any other result gives the
		// default user with 100 and a notice. Every other network type gets the default user with
		// 100.
		LogUtil.info(this.getClass(), "call checkLoginUser");
		// 获取最后登录的用户
		final User user = lmgr.getLastLoginUser();
		if (user != null && !AppStaticData.isDefaultUser) {
			// 如果有订购登陆过。直接登陆
			handler.sendMessage(lmgr.user2message(user, 200));
			LogUtil.info(this.getClass(), "如果有订购登陆过。直接登陆");
		} else {
			// 如果没有订购登陆过，登陆默认用户进入
			// 本地默认登陆
			if (PhoneUtil.getNetType(this) == 1) {
				// GPRS方式
				LogUtil.info(this.getClass(), "GPRS网络");
				// 从网络上获取用户数据
				lmgr.getUser(new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// 登陆结果
						if (msg.what == 300) {
							handler.sendMessage(lmgr.user2message(lmgr.message2user(msg), 300));
							LogUtil.info(this.getClass(), "GPRS 获取用户正常");
						} else {
							handler.sendMessage(lmgr.user2message(lmgr.getDefaultLoginUser(), 100));
							LogUtil.info(this.getClass(), "GPRS 获取用户异常");
							HomePage.this.showToolTipText("GPRS 获取用户异常，现已切换到默认登录账号!");
						}
					}
				});
			} else {
				// wifi方式
				handler.sendMessage(lmgr.user2message(lmgr.getDefaultLoginUser(), 100));
				LogUtil.info(this.getClass(), "WIFI网络");
				Log.d("my_tag", "---HomePage---WIFI网络");
			}
		}
	}

	/**
	 * 登陆，并初始化数据
	 */
	public void initsLogin() {

		// Turns the posted message back into a User and logs it in with the current baseinfo. On
		// success it stores the user as current and as last login, checks for a newer version,
		// then loads data.
		this.checkLoginUser(new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				final User user = lmgr.message2user(msg);
				final UserServices us = new UserServices();
				us.setContext(HomePage.this);
				us.login(user, getApp().getBaseinfo(), new UserServices.LoginServicesCallBack() {

					@Override
					public void successLoginCallback() {
						// 设置当前用户
						getApp().setLoginUser(user);
						lmgr.saveLastLoginUser(user);

						// 登陆成功,查看是否升级
						HomePage.this.checkSoftVersion();
						HomePage.this.loginedInitsDatas();
					}

					@Override
					public void authoUserFailureCallback(final int status) {
						// Status 409 only adds a notice. Every auth failure falls back to the last
						// saved user, or the default user when none is saved, and still loads the data.
						if (status == 409) {
							HomePage.this.showToolTipText("帐号绑定状态不正常，建议重新登陆绑定后再使用，现已切换为体验用户。");
						}
						getApp().setLoginUser(lmgr.getLastLoginUser() != null ? lmgr.getLastLoginUser() : lmgr.getDefaultLoginUser());
						HomePage.this.loginedInitsDatas();
					}

					@Override
					public void accessNetworkFailureCallback(final int status) {
						// A network failure shows the network dialog, and the data chain stops
						// here.
						HomePage.this.handleHttpNot200(status);
					}
				});
			}
		});

	}

	/**
	 * 如果登陆成功
	 */
	public void loginedInitsDatas() {

		// Start of the data chain, which needs a non-null login user. Media servers and phone info
		// are requested on the side. The product list is then fetched; success caches it and
		// continues in initsProducts, and either failure ends the chain with a dialog.
		this.progressDialog.setMessage("正在努力获取业务数据.请耐心等候....");
		// 初始化媒资服务器获取所有
		this.inituserMediaServer();

		// 提交手机会话
		this.submitPhoneInfo(this.getApp().getLoginUser().getUsername());

		final ProductServices ps = new ProductServices();
		ps.setContext(this);
		final User user = this.getApp().getLoginUser();
		// Refreshed from the logged-in user; initsProducts, doAction and later checkLoginUser
		// calls read this flag.
		AppStaticData.isDefaultUser = user.isDefaultUser();
		final GetbaseinfoResp baseinfo = this.getApp().getBaseinfo();

		ps.findProductlist(user, baseinfo, new ServicesCallBack() {

			@Override
			public void successCallback(final Vector datas) {
				DataCache.getInstance().setProducts(datas);
				initsProducts(datas);
			}

			@Override
			public void shandleXmlNot200(final int status) {
				HomePage.this.handleXmlNot200(status);
				Log.d("my_tag", "http---200,xml---!200！---1");
			}

			@Override
			public void shandleHttpNot200(final int status) {
				HomePage.this.handleHttpNot200(status);
			}
		});
	}

	/**
	 * 商品查询
	 * 
	 * @param datas
	 */
	public void initsProducts(final Vector datas) {
		// City priority is the per-user preference "DEFULT_CIYT_" + username, then the user's own
		// city, then the first product's city, which also sets SMS_CONTENT. Example: no preference
		// and a user city of "" with first product city X give X. An empty product list throws
		// inside the try, and the city stays empty.
		final DeviceServices ds = new DeviceServices();
		ds.setContext(this);
		final User user = this.getApp().getLoginUser();
		final GetbaseinfoResp baseinfo = this.getApp().getBaseinfo();
		// 看看设置里面是否也配置了默认的城市。如果没有取订购回来的
		String city = settings.getString("DEFULT_CIYT_" + user.getUsername(), "");
		
		// 如果设置城市为空，拿到订购城市判断
		if (city == null || city.equals("")) {
			city = user.getCity();
		}

		// 如果还为空，默认城市为返回列表的第一个城市作为默认城市
		if (city == null || city.equals("")) {
			try {
				final FindproductlistResp r = (FindproductlistResp) datas.get(0);
				AppStaticData.SMS_CONTENT = r.getSmscontent();
				city = r.getCity();
			} catch (final Exception e) {
			}
		}

		LogUtil.info(this.getClass(), "getCity 默:" + user.getUsername() + " " + city);
		// 返回列表的.找默认订购产品.如果没有默认取第一条记录的
		AppStaticData.cityNameList.clear();// 清除城市列表
		// Rebuilds the shared city list, adding the 市 suffix to each entry. A product whose city
		// equals the chosen one sets productCode and the default product; if several match, the
		// last one wins.
		for (int i = 0; i < datas.size(); i++) {
			final FindproductlistResp r = (FindproductlistResp) datas.get(i);
			// 组装城市列表
			String tempCity = r.getCity();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city_name", tempCity + "市");
			AppStaticData.cityNameList.add(map);
			if (tempCity.equals(city)) {

				productCode = r.getCode();
				
				
				Log.d("my_tag", "---HomePage---1---"+r.toString());
				DataCache.getInstance().setDefautFindproductlistResp(r);

			}
		}
		// initCityID reads curCityName, so the name must be set first.
		this.curCityName = city;
		// 找到城市ID
		this.initCityID();
		// With no city, the title is left alone and the name becomes the select-city prompt;
		// initCityID has already run with the empty name and given the default id.
		if (this.curCityName != null && !this.curCityName.equals("")) {
			this.resetTitile(this.curCityName + "市");
			this.getApp().getLoginUser().setCity(this.curCityName);
		} else {
			this.curCityName = "选择城市";

		}

		// The down arrow on the title goes with topTitleClickHandler, which opens the city
		// switcher.
		this.top_title_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.nav_xl_down_blue, 0);

		// 加载天气数据
		new Thread(new Runnable() {
			@Override
			public void run() {

				tempJsonObject = jsonForWeather();
				Message msg = new Message();
				if (tempJsonObject != null) {
					msg.what = GET_WEATHER_OK;
				}
				myHandler.sendMessage(msg);
			}
		}).start();

		// Default users skip the favourite device list. Otherwise every outcome of that request,
		// even a failed one, goes on to the group query, and only success caches the devices.
		if (AppStaticData.isDefaultUser) {
			// 走默认的接口
			initsGroup(ds);
		} else {
			// 找订购回来的设备
			ds.getMyDeviceList(user, baseinfo, new ServicesCallBack() {

				@Override
				public void successCallback(final Vector datas) {
					DataCache.getInstance().setMyDevices(datas);
					initsGroup(ds);
				}

				// 收藏取不到时仍继续加载分组和设备
				@Override
				public void shandleXmlNot200(final int status) {
					Log.d("my_tag", "http---200,xml---!200！---2");
					initsGroup(ds);
				}

				@Override
				public void shandleHttpNot200(final int status) {
					Log.d("my_tag", "http---!200,xml---!200！---2");
					initsGroup(ds);
				}
			});
		}
	}

	/**
	 * 查找商品组
	 * 
	 * @param deviceServices
	 */
	public void initsGroup(final DeviceServices deviceServices) {

		// Queries groups for productCode. Success hides the progress dialog, caches the groups
		// with the current product and goes on to devices; failures end the chain with a dialog.
		final User user = this.getApp().getLoginUser();
		final GetbaseinfoResp baseinfo = this.getApp().getBaseinfo();
		LogUtil.info(this.getClass(), "productCode:" + productCode);
		deviceServices.getProductGroupList(productCode, user, baseinfo, new ServicesCallBack() {

			@Override
			public void successCallback(final Vector datas) {
				if (HomePage.this.progressDialog.isShowing()) {
					HomePage.this.progressDialog.dismiss();
				}

				DataCache.getInstance().getGroups().setProduct(DataCache.getInstance().getCurrentFindproductlistResp());
				DataCache.getInstance().getGroups().setDatas(datas);

				initsDevice(deviceServices);

			}

			@Override
			public void shandleXmlNot200(final int status) {
				HomePage.this.handleXmlNot200(status);
				Log.d("my_tag", "http---200,xml---!200！---3");
			}

			@Override
			public void shandleHttpNot200(final int status) {
				HomePage.this.handleHttpNot200(status);
				Log.d("my_tag", "http---!200,xml---!200！---3");
			}
		});
	}

	private void initsDevice(final DeviceServices deviceServices) {
		// Last step of the chain: it caches the devices with the current product and hides the
		// progress dialog.
		final User user = this.getApp().getLoginUser();
		final GetbaseinfoResp baseinfo = this.getApp().getBaseinfo();
		// 前台初始化 转播视频设备
		deviceServices.getProductDeviceList(productCode, user, baseinfo, new ServicesCallBack() {

			@Override
			public void successCallback(final Vector datas) {
				DataCache.getInstance().getDevices().setProduct(DataCache.getInstance().getCurrentFindproductlistResp());
				DataCache.getInstance().getDevices().setDatas(datas);
				if (HomePage.this.progressDialog.isShowing()) {
					HomePage.this.progressDialog.dismiss();
				}
			}

			@Override
			public void shandleXmlNot200(final int status) {
				// XML status 404 ends the chain with no dialog; every other non-200 XML status
				// shows the config dialog.
				if (404 == status) {
				} else {
					HomePage.this.handleXmlNot200(status);
				}

				Log.d("my_tag", "http---200,xml---!200！---4");
			}

			@Override
			public void shandleHttpNot200(final int status) {
				HomePage.this.handleHttpNot200(status);
			}
		});
	}

	private void inituserMediaServer() {
		// 获取当前媒资服务器地址
		final Vector<MediaServerlistResp> mediaServerlistResp = DataCache.getInstance().getCurrentAccoutMediaServers().get(this.getApp().getLoginUser().getUsername());
		if (mediaServerlistResp == null) {
			final MessageHandler messageHandler = new MessageHandler() {

				@Override
				public void handleMessage(final Message msg) {
					super.handleMessage(msg);
					Vector<Resp> v;
					switch (this.getHttpRespStatus()) {
					case 200:
						switch (this.getXmlRespStatus()) {
						case 200:
							Log.i("DEVICE ", "DEVICE LIST 成功" + this.getDatas().size() + " " + this.getRespCmd());
							// 成功
							v = this.getDatas();
							// Duplicates are removed before the list is stored under the username.
							// Every outcome is only logged as a tip and never blocks the data
							// chain.
							final Vector<MediaServerlistResp> mediaServerlistResps = MediaServerUtil.removeDuplicate(v);
							DataCache.getInstance().getCurrentAccoutMediaServers().put(HomePage.this.getApp().getLoginUser().getUsername(), mediaServerlistResps);
							HomePage.this.logByToolTipText("加载用户数据成功");
							break;

						default:
							HomePage.this.logByToolTipText("加载用户数据XML：" + this.getXmlRespStatus());
						}
						break;

					default:
						HomePage.this.logByToolTipText("加载用户数据HTTP:" + this.getHttpRespStatus());
					}
				}
			};
			final Task task = new Task();
			task.setCmd(HttpCmd.mediaserverList.getValue());
			final MediaServerlistReq vo = new MediaServerlistReq();
			vo.setToken(this.getApp().getLoginUser().getToken());
			vo.setAccount(this.getApp().getLoginUser().getUsername());
			vo.setAccessUrl(this.getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			// HttpServices processes the queue and hands the result to messageHandler.
			HttpServices.getInstance().tasksQueues.put(task);
		}
	}

	@Override
	public void handleXmlNot200(final int status) {
		// Hides the progress dialog and shows the text for this XML status. The first button opens
		// ConfigPage and the second opens ExitPage.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		android.content.DialogInterface.OnClickListener yeslistener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				IntentUtil.switchIntent(HomePage.this, ConfigPage.class);
			}

		};
		android.content.DialogInterface.OnClickListener nolistener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				IntentUtil.switchIntent(HomePage.this, ExitPage.class);
			}
		};
		showConfirmDialog("获取数据出错", XmlStatus.map.getText(status), yeslistener, "设置", nolistener, "退出");

	}

	@Override
	public void handleHttpNot200(final int status) {
		// Hides the progress dialog and shows the text for this HTTP status. The first button
		// opens wireless settings, and the second returns to WellcomePage with the activity stack
		// cleared.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		android.content.DialogInterface.OnClickListener yeslistener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 进入设置
				startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), 0);
			}

		};
		android.content.DialogInterface.OnClickListener nolistener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				IntentUtil.switchIntentClearAllActivityCache(HomePage.this, WellcomePage.class);
			}
		};
		showConfirmDialog("网络连接失败", HttpStatus.map.getText(status), yeslistener, "设置", nolistener, "退出");
	}

	private JSONObject jsonForWeather() {
		// Called only from the weather thread. It returns the "weatherinfo" object of the fetched
		// JSON, or null when any exception occurs.
		JSONObject weatherInfoJSONO = null;
		JSONObject rootJSONO;
		try {

			rootJSONO = JSONUtil.getJSON(BASE_URL_HEAD + curCityId + BASE_URL_TAIL);
			weatherInfoJSONO = rootJSONO.getJSONObject("weatherinfo");
		} catch (final JSONException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return weatherInfoJSONO;
	}

	private void initCityID() {
		// Reads the XML resource as key and string pairs: each key tag sets the current key, and a
		// string tag whose current key equals curCityName gives the id. Example: key A, string x,
		// key curCityName, string y gives y. The break leaves key equal to curCityName, so the
		// default below is skipped.
		final XmlResourceParser xrp = getResources().getXml(com.zentalix.rock.view.R.menu.menu_login);
		String key = "";
		try {
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					final String tagName = xrp.getName();
					if (tagName.equals("key")) {
						key = xrp.nextText();
					} else if (tagName.equals("string")) {
						if (key.equals(curCityName)) {
							curCityId = xrp.nextText();
							break;
						}
					}
				}
				// If no key matches, curCityId takes the default id below. Parser exceptions are
				// ignored.
				xrp.next();
			}

			// With no match, key holds the last key read and the fixed default id is used.
			if (!key.equals(curCityName)) {
				curCityId = "101280401";
			}
		} catch (final Exception e) {
		} finally {
			xrp.close();
		}
	}

	private int parseIcon(final String strIcon) {
		// Maps the weather description to an icon drawable: null gives -1, and unknown text falls
		// back to c_01, the same icon as cloudy.
		int i = R.drawable.c_01;

		if (strIcon == null) {
			i = -1;
		} else if ("晴".equals(strIcon)) {
			i = R.drawable.c_00;
		} else if ("多云".equals(strIcon)) {
			i = R.drawable.c_01;
		} else if ("阴".equals(strIcon)) {
			i = R.drawable.c_02;
		} else if ("阵雨".equals(strIcon)) {
			i = R.drawable.c_03;
		} else if ("雷阵雨".equals(strIcon)) {
			i = R.drawable.c_04;
		} else if ("雷阵雨并伴有冰雹".equals(strIcon)) {
			i = R.drawable.c_05;
		} else if ("雨夹雪".equals(strIcon)) {
			i = R.drawable.c_06;
		} else if ("小雨".equals(strIcon)) {
			i = R.drawable.c_07;
		} else if ("中雨".equals(strIcon)) {
			i = R.drawable.c_08;
		} else if ("大雨".equals(strIcon)) {
			i = R.drawable.c_09;
		} else if ("暴雨".equals(strIcon)) {
			i = R.drawable.c_10;
		} else if ("大暴雨".equals(strIcon)) {
			i = R.drawable.c_11;
		} else if ("特大暴雨".equals(strIcon)) {
			i = R.drawable.c_12;
		} else if ("阵雪".equals(strIcon)) {
			i = R.drawable.c_13;
		} else if ("小雪".equals(strIcon)) {
			i = R.drawable.c_14;
		} else if ("中雪".equals(strIcon)) {
			i = R.drawable.c_15;
		} else if ("大雪".equals(strIcon)) {
			i = R.drawable.c_16;
		} else if ("暴雪".equals(strIcon)) {
			i = R.drawable.c_17;
		} else if ("雾".equals(strIcon)) {
			i = R.drawable.c_18;
		} else if ("冻雨".equals(strIcon)) {
			i = R.drawable.c_19;
		} else if ("沙尘暴".equals(strIcon)) {
			i = R.drawable.c_20;
		} else if ("小雨-中雨".equals(strIcon)) {
			i = R.drawable.c_21;
		} else if ("中雨-大雨".equals(strIcon)) {
			i = R.drawable.c_22;
		} else if ("大雨-暴雨".equals(strIcon)) {
			i = R.drawable.c_23;
		} else if ("暴雨-大暴雨".equals(strIcon)) {
			i = R.drawable.c_24;
		} else if ("大暴雨-特大暴雨".equals(strIcon)) {
			i = R.drawable.c_25;
		} else if ("小雪-中雪".equals(strIcon)) {
			i = R.drawable.c_26;
		} else if ("中雪-大雪".equals(strIcon)) {
			i = R.drawable.c_27;
		} else if ("大雪-暴雪".equals(strIcon)) {
			i = R.drawable.c_28;
		} else if ("浮尘".equals(strIcon)) {
			i = R.drawable.c_29;
		} else if ("扬沙".equals(strIcon)) {
			i = R.drawable.c_30;
		} else if ("强沙尘暴".equals(strIcon)) {
			// The 到 forms share icons with the matching hyphen forms; for example both 小雨-中雨 and
			// 小到中雨 give c_21.
			i = R.drawable.c_31;
		} else if ("小到中雨".equals(strIcon)) {
			i = R.drawable.c_21;
		} else if ("中到大雨".equals(strIcon)) {
			i = R.drawable.c_22;
		} else if ("大到暴雨".equals(strIcon)) {
			i = R.drawable.c_23;

		} else if ("小到中雪".equals(strIcon)) {
			i = R.drawable.c_26;
		} else if ("中到大雪".equals(strIcon)) {
			i = R.drawable.c_27;
		} else if ("大到暴雪".equals(strIcon)) {
			i = R.drawable.c_28;

		}
		return i;
	}

	public void initsMobileclientcfg() {
		// Queues the config request with the login token and the appid "APPID_" + currentId, with
		// hyphens replaced by underscores; "ab-cd" becomes APPID_ab_cd. A non-empty reply goes to
		// analyseMobileclientcfg, an empty one shows a notice, and non-200 statuses show the
		// dialogs.
		final GetbaseinfoResp baseinfo = this.getApp().getBaseinfo();
		final MessageHandler messageHandler = new MessageHandler() {

			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				switch (this.getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:
						final Vector<Resp> v = this.getDatas();
						if (v == null || v.isEmpty()) {
							HomePage.this.showToolTipText("没有加载到相关数据.");
						} else {
							HomePage.this.analyseMobileclientcfg(v);
						}
						break;

					default:
						HomePage.this.handleXmlNot200(this.getXmlRespStatus());
					}
					break;

				default:
					HomePage.this.handleHttpNot200(this.getHttpRespStatus());
				}
			}
		};

		final Task task = new Task();
		task.setCmd(HttpCmd.mobileclientcfg.getValue());
		final MobileclientcfgReq vo = new MobileclientcfgReq();
		vo.setToken(this.getApp().getLoginUser().getToken());
		vo.setAccessUrl(baseinfo.getMobileUrl());

		String appid = AppStaticData.currentId;
		appid = appid.replace("-", "_");

		vo.setAppid("APPID_" + appid);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}

	/**
	 * Home modules in button order, appended by myregListener; index i matches detectors index i
	 * and the index given to MyOnTouchListener.
	 */
	private List<HomePageModule> actionList = new ArrayList<HomePageModule>(
			6);

	/**
	 * Scratch reference reused by myregListener for each button's entry.
	 */
	private HashMap<String, Object> moduleHashMap = new HashMap<String, Object>();

	public void analyseMobileclientcfg(final Vector datas) {
		// Rebuilds the home and info lists in response order, then binds the buttons. The shared
		// info list is cleared first, so it holds only this response's entries.
		this.mobileclientcfgs.clear();
		AppStaticData.mobileclientcfgs_four.clear();
		final Iterator iterator = datas.iterator();
		while (iterator.hasNext()) {
			final MobileclientcfgResp vo = (MobileclientcfgResp) iterator.next();
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", vo.getTitle());
			map.put("typeid", vo.getTypeid());
			map.put("client_code", vo.getClientcode());
			map.put("weburl", vo.getWeburl());
			map.put("location", vo.getShowlocaltion());
			map.put("obj", vo);

			// Only showlocaltion 1 entries feed the home buttons. Entries with 4 are added to the
			// shared static list, cleared above. All other values are ignored.
			if (HOME_CLIENT_CODE == vo.getShowlocaltion()) {
				// 首页模块
				this.mobileclientcfgs.add(map);
			} else if (INFO_CLIENT_CODE == vo.getShowlocaltion()) {
				AppStaticData.mobileclientcfgs_four.add(map);
			} else {
				// 其他的图标
			}
		}

		this.myregListener();
	}

	private void myregListener() {
		// Button n takes entry n-1, and entries after the sixth are ignored. Missing entries
		// become "研发中……" with code "1111", which doAction does not match, so a tap shows the
		// coming-soon notice; its icon is the fallback.
		Button home_btn1 = (Button) this.findViewById(R.id.home_btn1);
		Button home_btn2 = (Button) this.findViewById(R.id.home_btn2);
		Button home_btn3 = (Button) this.findViewById(R.id.home_btn3);
		Button home_btn4 = (Button) this.findViewById(R.id.home_btn4);
		Button home_btn5 = (Button) this.findViewById(R.id.home_btn5);
		Button home_btn6 = (Button) this.findViewById(R.id.home_btn6);

		// Missing first to third entries get the same "1111" placeholder as the fourth to sixth.
		while (mobileclientcfgs.size() < 3) {
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", "研发中……");
			map.put("client_code", "1111");
			mobileclientcfgs.add(map);
		}

		// 添加第一个
		moduleHashMap = mobileclientcfgs.get(0);
		// Every entry must hold both title and client_code; the placeholders set both.
		final String moduleName1 = moduleHashMap.get("title").toString();
		final String moduleCode1 = moduleHashMap.get("client_code").toString();
		actionList.add(new HomePageModule(home_btn1, this.praseModuleIcon(moduleCode1), moduleName1) {
			@Override
			public void doClickAction() {
				HomePage.this.doAction(moduleCode1);
			}
		});

		// 添加第二个
		moduleHashMap = mobileclientcfgs.get(1);
		final String moduleName2 = moduleHashMap.get("title").toString();
		final String moduleCode2 = moduleHashMap.get("client_code").toString();
		actionList.add(new HomePageModule(home_btn2, this.praseModuleIcon(moduleCode2), moduleName2) {
			@Override
			public void doClickAction() {
				HomePage.this.doAction(moduleCode2);
			}
		});

		// 添加第三个
		moduleHashMap = mobileclientcfgs.get(2);

		final String moduleName3 = moduleHashMap.get("title").toString();
		final String moduleCode3 = moduleHashMap.get("client_code").toString();
		actionList.add(new HomePageModule(home_btn3, this.praseModuleIcon(moduleCode3), moduleName3) {
			@Override
			public void doClickAction() {
				HomePage.this.doAction(moduleCode3);
			}
		});
		// 添加第四个
		if (mobileclientcfgs.size() >= 4) {
			moduleHashMap = mobileclientcfgs.get(3);

			final String moduleName4 = moduleHashMap.get("title").toString();
			final String moduleCode4 = moduleHashMap.get("client_code").toString();
			actionList.add(new HomePageModule(home_btn4, this.praseModuleIcon(moduleCode4), moduleName4) {
				@Override
				public void doClickAction() {
					HomePage.this.doAction(moduleCode4);
				}
			});
		}
		else {
			actionList.add(new HomePageModule(home_btn4, this.praseModuleIcon("1111"), "研发中……") {
				@Override
				public void doClickAction() {
					HomePage.this.doAction("1111");
				}
			});
		}
		// 添加第五个
		if (mobileclientcfgs.size() >= 5) {
			moduleHashMap = mobileclientcfgs.get(4);

			final String moduleName5 = moduleHashMap.get("title").toString();
			final String moduleCode5 = moduleHashMap.get("client_code").toString();
			actionList.add(new HomePageModule(home_btn5, this.praseModuleIcon(moduleCode5), moduleName5) {
				@Override
				public void doClickAction() {
					HomePage.this.doAction(moduleCode5);
				}
			});
		}
		else {
			actionList.add(new HomePageModule(home_btn5, this.praseModuleIcon("1111"), "研发中……") {
				@Override
				public void doClickAction() {
					HomePage.this.doAction("1111");
				}
			});
		}

		// 添加第六个
		if (mobileclientcfgs.size() >= 6) {
			moduleHashMap = mobileclientcfgs.get(5);

			final String moduleName6 = moduleHashMap.get("title").toString();
			final String moduleCode6 = moduleHashMap.get("client_code").toString();
			actionList.add(new HomePageModule(home_btn6, this.praseModuleIcon(moduleCode6), moduleName6) {
				@Override
				public void doClickAction() {
					HomePage.this.doAction(moduleCode6);
				}
			});
		}
		else {
			actionList.add(new HomePageModule(home_btn6, this.praseModuleIcon("1111"), "研发中……") {
				@Override
				public void doClickAction() {
					HomePage.this.doAction("1111");
				}
			});
		}

		// Each button gets its module icon as background, and the second child of its parent
		// layout must be the label TextView. A gesture detector with long press disabled is stored
		// at the same index as the module. Click and long click are handled on both the button and
		// its parent layout.
		for (int i = 0; i < actionList.size(); i++) {
			final HomePageModule module = actionList.get(i);
			RelativeLayout rParentLayout = (RelativeLayout) module.getModuleButton().getParent();
			module.getModuleButton().setBackgroundResource(module.getModuleImage());

			TextView v = (TextView) rParentLayout.getChildAt(1);

			v.setText(module.getModuleName());

			v.setTextColor(Color.rgb(0, 0, 0));
			v.setTextSize(18);
			v.setLines(1);

			MySimpleOnGestureListener gestureListener = new MySimpleOnGestureListener(module.getModuleButton());
			GestureDetector detector = new GestureDetector(gestureListener);
			detector.setIsLongpressEnabled(false);
			detectors.add(detector);

			module.getModuleButton().setOnTouchListener(new MyOnTouchListener(i));
			MyHomePageOnClickListener mhpock = new MyHomePageOnClickListener(actionList.get(i));
			RelativeLayout aa = (RelativeLayout) module.getModuleButton().getParent();
			module.getModuleButton().setOnClickListener(mhpock);
			module.getModuleButton().setOnLongClickListener(mhpock);
			aa.setOnClickListener(mhpock);
			aa.setOnLongClickListener(mhpock);

		}
	}

	/**
	 * Sends touches on Buttons to the detector at the same index as the module. Returning the
	 * detector's false on a down event lets the button's own click handling run.
	 */
	class MyOnTouchListener implements OnTouchListener {

		int index = -1;

		MyOnTouchListener(int index) {
			this.index = index;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof Button) {
				return detectors.get(index).onTouchEvent(event);
			}
			return false;
		}
	}

	/**
	 * One instance serves both the button and its parent. A click runs the module action, then
	 * clears the pressed look that the gesture onDown set on the parent.
	 */
	class MyHomePageOnClickListener implements OnClickListener,
			OnLongClickListener {

		HomePageModule action;

		MyHomePageOnClickListener(HomePageModule action) {
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			if (action != null) {
				action.doClickAction();
				RelativeLayout aa = (RelativeLayout) action.getModuleButton()
						.getParent();
				aa.setPressed(false);
			}
		}

		@Override
		public boolean onLongClick(View v) {
			// Only a long click that the module handles (true) clears the pressed look, and that
			// result is returned to the view.
			boolean CheckFlag = false;// 此变量表示长时间按钮的返回值
			if (action != null) {
				LogUtil.info(getClass(), "onLongClick action is not null:");
				CheckFlag = action.doLongClickAction();
				if (CheckFlag == true) {
					RelativeLayout aa = (RelativeLayout) action
							.getModuleButton().getParent();
					aa.setPressed(false);
				}
			}
			return CheckFlag;
		}
	}

	/**
	 * Gives the parent layout pressed feedback: onDown sets it without consuming the event, and a
	 * scroll clears it and consumes the event.
	 */
	class MySimpleOnGestureListener extends SimpleOnGestureListener {

		Button button;

		public MySimpleOnGestureListener(Button button) {
			this.button = button;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			LogUtil.info(getClass(), "onDown:");
			RelativeLayout aa = (RelativeLayout) button.getParent();
			aa.setPressed(true);
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			LogUtil.info(getClass(), "onScroll:");
			RelativeLayout aa = (RelativeLayout) button.getParent();
			aa.setPressed(false);
			return true;
		}
	}

	/**
	 * One detector per home button, in actionList order.
	 */
	final List<GestureDetector> detectors = new ArrayList<GestureDetector>();

	private int praseModuleIcon(final String strIcon) {
		// Maps a client code to a button drawable. Null and 1000 give the condition icon, and
		// unknown codes such as the placeholder 1111 give the hall icon. Codes 1004 and 1007 share
		// the club icon, and 1008 and 1010 share the eyes icon.
		int i1 = R.drawable.a_xml_home_condition;
		if (strIcon == null) {
			i1 = R.drawable.a_xml_home_condition;
		} else if ("1000".equals(strIcon)) {
			i1 = R.drawable.a_xml_home_condition;
		} else if ("1001".equals(strIcon)) {
			i1 = R.drawable.a_xml_home_info;
		} else if ("1002".equals(strIcon)) {
			i1 = R.drawable.a_xml_home_train;
		} else if ("1003".equals(strIcon)) {
			i1 = R.drawable.a_xml_home_bus;
		} else if ("1004".equals(strIcon)) {
			i1 = R.drawable.a_xml_home_club;
		} else if ("1005".equals(strIcon)) {
			i1 = R.drawable.a_xml_home_helper;
		} else if ("1006".equals(strIcon)) {
			i1 = R.drawable.a_xml_home_limit;
		} else if ("1007".equals(strIcon)) {
			i1 = R.drawable.a_xml_home_club;
		} else if ("1008".equals(strIcon)) {
			i1 = R.drawable.a_xml_home_eyes;
		} else if ("1009".equals(strIcon)) {
			i1 = R.drawable.a_xml_home_hall;
		} else if ("1011".equals(strIcon)) {
			i1 = R.drawable.a_xml_home_charge;
		} else if ("1010".equals(strIcon)) {
			i1 = R.drawable.a_xml_home_eyes;
		} else {
			i1 = R.drawable.a_xml_home_hall;
		}
		return i1;
	}

	/**
	 * 按钮连接
	 */
	public void doAction(final String clientCode) {
		// Every target receives "from" set to this class. Web entries open ShowWebPage with
		// SHOW_URL, the SHOW_TEXT title and WEBVIEW_BG true. Unmatched codes, including 1006 and
		// the placeholder, show the coming-soon notice.
		Bundle bundle = new Bundle();
		bundle.putString("from", HomePage.class.getName());

		if ("1000".equals(clientCode)) {
			IntentUtil.switchIntent(HomePage.this, BMapGroupList.class, bundle);

		} else if ("1001".equals(clientCode)) {
			IntentUtil.switchIntent(HomePage.this, LastestNewsActivity.class, bundle);
		} else if ("1002".equals(clientCode)) {
			// For users who are not default users, code 1002 does nothing.
			if (AppStaticData.isDefaultUser) {
				this.showToolTipText("体验用户暂时没有开放此功能!");
			}
		} else if ("1003".equals(clientCode)) {
			bundle.putString("SHOW_URL", "http://www.zuoche.com/m/");
			bundle.putString("SHOW_TEXT", "公交查询");
			bundle.putBoolean("WEBVIEW_BG", true);
			IntentUtil.switchIntent(HomePage.this, ShowWebPage.class, bundle);
		} else if ("1004".equals(clientCode)) {
			IntentUtil.switchIntent(HomePage.this, TravelServicePage.class, bundle);
		} else if ("1005".equals(clientCode)) {
			IntentUtil.switchIntent(HomePage.this, ContactsAssistantPage.class, bundle);
		} else if ("1007".equals(clientCode)) {
			bundle.putString("SHOW_URL", "http://hcd.jx165.com/index.php/Active/index");
			bundle.putString("SHOW_TEXT", "车友俱乐部");
			bundle.putBoolean("WEBVIEW_BG", true);
			IntentUtil.switchIntent(HomePage.this, ShowWebPage.class, bundle);

		} else if ("1008".equals(clientCode)) {
			IntentUtil.switchIntent(HomePage.this, GdUnicomDeviceList.class, bundle);
		} else if ("1009".equals(clientCode)) {
		
			bundle.putString("SHOW_URL", "http://wap.10010.com");
			bundle.putString("SHOW_TEXT", "营业厅");
			bundle.putBoolean("WEBVIEW_BG", true);
			IntentUtil.switchIntent(HomePage.this, ShowWebPage.class, bundle);
		} else if ("1010".equals(clientCode)) {
			
			IntentUtil.switchIntent(HomePage.this, HNSupereyeWSYDeviceList.class, bundle);

		} else if ("1011".equals(clientCode)){
			bundle.putString("SHOW_URL", "http://www.weizhang8.cn");
			bundle.putString("SHOW_TEXT", "违章查询");
			bundle.putBoolean("WEBVIEW_BG", true);
			IntentUtil.switchIntent(HomePage.this, ShowWebPage.class, bundle);
		}else {
			this.showToolTipText("该功能正在完善中，敬请期待……");
		}

	}

	private void initsAdvertise() {

		// Requests up to three ads of type 1. With data, the cache output stream is flushed, the
		// three parallel lists are cleared and filled again, and then the dots and slideshow
		// start. An empty reply shows a notice, and non-200 statuses are ignored without a dialog.
		final GetbaseinfoResp baseinfo = this.getApp().getBaseinfo();
		final MessageHandler messageHandler = new MessageHandler() {

			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				switch (this.getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:
						final Vector<Resp> datas = this.getDatas();
						if (datas == null || datas.isEmpty()) {

							HomePage.this.showToolTipText("没有加载到广告数据.");
						} else {
							try {
								DataCache.getInstance().getOutStream().flush();
							} catch (final IOException e) {
								e.printStackTrace();
							}
							advertiseIds.clear();
							advertiseRelationUrl.clear();
							adImgList.clear();
							Iterator<Resp> iterator = datas.iterator();
							while (iterator.hasNext()) {
								final AdvertiseResp advertiseResp = (AdvertiseResp) iterator.next();
								HomePage.this.loadAdItem(advertiseResp);
							}
							HomePage.this.initAdRound();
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

		final Task task = new Task();
		task.setCmd(HttpCmd.advertise.getValue());
		final AdvertiseReq vo = new AdvertiseReq();
		vo.setAccessUrl(baseinfo.getMobileUrl());
		vo.setCount(3);
		vo.setType(1);

		final String default_app_id = this.getApp().getString(R.string.default_app_id);
		// 记住APPid

		AppStaticData.currentId = settings.getString("K_APP_ID", default_app_id);

		String appid = AppStaticData.currentId;
		appid = appid.replace("-", "_");

		vo.setAppid("APPID_" + appid);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}

	private void loadAdItem(final AdvertiseResp vo) {
		// Appends to the three parallel lists together so their indexes stay aligned; the bitmap
		// comes from BitmapCache under the ad's sequence id.
		advertiseIds.add(Integer.valueOf(vo.getAdvertiseseqid()));
		advertiseRelationUrl.add(vo.getRelationurl());
		adImgList.add(BitmapCache.getInstance().getBitmap(vo.getAdvertiseseqid(), vo.getImageurl(), this));
	}

	private void initAdRound() {
		// Uses three dots. With 0 or 1 ads all dots are hidden. With 2 ads the middle dot is
		// hidden and removed, so list indexes 0 and 1 are the outer dots. With 3 ads all dots
		// stay.
		adRounds.add((ImageView) this.findViewById(R.id.ad_round0));
		adRounds.add((ImageView) this.findViewById(R.id.ad_round1));
		adRounds.add((ImageView) this.findViewById(R.id.ad_round2));
		switch (adImgList.size()) {
		case 0:
			for (int i = 0; i < adRounds.size(); i++) {
				adRounds.get(i).setVisibility(View.GONE);
			}
			break;

		case 1:
			for (int i = 0; i < adRounds.size(); i++) {
				adRounds.get(i).setVisibility(View.GONE);
			}
			break;

		case 2:
			adRounds.get(1).setVisibility(View.GONE);
			adRounds.remove(1);
			break;
		default:
			break;
		}

		// 轮播不结束: 用线程池执行, 以免占住其他AsyncTask的串行执行器; 页面销毁时取消
		adTask = new AdSlideshowTask();
		adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Kept so onDestroy can cancel the slideshow.
	 */
	private AdSlideshowTask adTask;

	class AdSlideshowTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(final Void... params) {
			// Every 2 seconds it publishes index i and stores it in adIndex, cycling through the
			// ads; with 3 ads the order is 0, 1, 2, 0 and so on. With no ads the loop never runs,
			// and an interrupt from cancel(true) ends it.
			int i = 0;
			try {
				while (i < adImgList.size()) {
					Thread.sleep(2000);
					publishProgress(i);
					adIndex = i;
					i++;
					if (i >= adImgList.size()) {
						i = 0;
					}
				}

			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			// Runs on the main thread: it resets every dot, shows the ad image at the published
			// index and highlights its dot.
			for (int i = 0; i < adRounds.size(); i++) {
				adRounds.get(i).setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.point));

			}
			adImg.setImageBitmap(adImgList.get(values[0]));
			adRounds.get(values[0]).setImageDrawable(getBaseContext().getResources().getDrawable(R.drawable.select_point));
			super.onProgressUpdate(values);
		}

	}

	private void submitAdvertise(final int advertiseId) {
		// Queues the click report with the token and ad sequence id. It runs while ShowWebPage
		// opens, and its result only shows a notice or an error dialog.
		final GetbaseinfoResp baseinfo = this.getApp().getBaseinfo();
		final MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				switch (this.getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:
						final Vector<Resp> datas = this.getDatas();
						if (datas == null || datas.isEmpty()) {
							HomePage.this.showToolTipText("加载网页数据失败！");
						} else {
							HomePage.this.showToolTipText("感谢客户支持！欢迎进入！");

						}
						break;

					default:
						HomePage.this.handleXmlNot200(this.getXmlRespStatus());
					}
					break;

				default:
					HomePage.this.handleHttpNot200(this.getHttpRespStatus());
				}
			}
		};

		final Task task = new Task();
		task.setCmd(HttpCmd.submitadvertiseclickevent.getValue());
		final SubmitAdvertiseClickeventReq vo = new SubmitAdvertiseClickeventReq();
		vo.setToken(this.getApp().getLoginUser().getToken());
		vo.setAccessUrl(baseinfo.getMobileUrl());
		vo.setAdvertiseseqid(advertiseId);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}

	@Override
	protected void onResume() {
		// Reloads the city from the login user on every resume. When one is set, the spinner is
		// hidden, the title and id are refreshed, and both are saved as USER_CITY and
		// USER_CITY_ID.
		this.curCityName = this.getApp().getLoginUser().getCity();
		if (this.curCityName != null) {

			if (weatherProgressBar.isShown()) {
				weatherProgressBar.setVisibility(View.INVISIBLE);
			}

			this.resetTitile(this.curCityName + "市");
			initCityID();

			settings.edit().putString("USER_CITY", curCityName).putString("USER_CITY_ID", curCityId).commit();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// cancel(true) interrupts the slideshow's sleep, which ends its loop.
		if (adTask != null) {
			adTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back always asks for confirmation and consumes the event; confirming opens ExitPage with
		// the activity stack cleared.
		boolean r = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					IntentUtil.switchIntentClearAllActivityCache(HomePage.this, ExitPage.class);
				}
			};

			this.showConfirmDialog("退出", "你确定要退出程序吗?", listener);
			r = true;
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	@Override
	public void topTitleClickHandler() {
		// Opens the city switcher, which the arrow next to the title points to.
		Bundle bundle = new Bundle();
		bundle.putString("from", HomePage.class.getName());
		IntentUtil.switchIntent(HomePage.this, SwicthCityPage.class, bundle);
	}

	@Override
	public void topLeftClickHandler() {
		// Works only when the weather spinner is hidden and the fetch did not fail; it saves the
		// city name and id for WeatherPage before opening it.
		if (!weatherProgressBar.isShown() && is_top_left_clickable) {
			Bundle bundle = new Bundle();

			settings.edit().putString("USER_CITY", curCityName).putString("USER_CITY_ID", curCityId).commit();
			bundle.putString("from", HomePage.class.getName());
			IntentUtil.switchIntent(HomePage.this, WeatherPage.class, bundle);
		}
	}

	@Override
	public void topRightClickHandler() {
		// Opens LoginPage. When a HomePage is later started with "from" set to LoginPage, onCreate
		// skips initsLogin and loads data directly.
		Bundle bundle = new Bundle();
		bundle.putString("from", HomePage.class.getName());
		IntentUtil.switchIntent(HomePage.this, LoginPage.class, bundle);
	}

}
