/*
 * Holds process-wide setup: onCreate stores the instance in two static fields and initialises the
 * map manager with the key from resources. startApplication, called separately, loads preferences,
 * starts the HTTP service and configures the sound, vibration and error-flash managers. Base info,
 * login user and interface URL are not kept here but forwarded to the DataCache singleton, which
 * activities such as Reguser read through getApp. destroyApplication undoes the service and cache
 * state, and onTerminate releases the map manager.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.rock.gdtraffic.vo.ImageCache;
import com.zentalix.rock.gdtraffic.vo.SystemId;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.LogUtil;

import java.util.Arrays;
import java.util.List;

/** 
 * 应用上下文 
 */
public class RockApplication extends Application {
	/**
	 * Assigned at the end of onCreate; getInstance constructs a new object only when none has been
	 * set.
	 */
	private static RockApplication instance;
	
	/**
	 * 偏好设置
	 */
	private  SharedPreferences settings;
	
	
	/**
	 * Arrays.asList gives a fixed-size list of ten code/name pairs, and getSystemidList returns it
	 * directly, so callers cannot add or remove entries.
	 */
	List systemidList=Arrays.asList(new SystemId("GDUN-TRFC", "广东"),new SystemId("HLJ1-TRFC", "黑龙江"), new SystemId("FJUN-TRFC", "福建")
			 ,new SystemId("CMYN-TRFC", "云南"),new SystemId("CMHN-TRFC", "湖南")
			 ,new SystemId("LNUN-TRFC", "辽宁"),new SystemId("GZUN-TRFC", "贵州")
			 ,new SystemId("XJUN-TRFC", "新疆"),new SystemId("JXUN-TRFC", "江西")
			 ,new SystemId("NCUN-TRFC", "南昌")
			 );
	
	
	 /**
	  * 百度地图管理器和管理监听
	  */
	public BMapManager mBMapMan = null;
	public String mStrKey;
    /**
     * Set at the start of onCreate, before the map manager is initialised, so the static
     * MyGeneralListener can reach the application.
     */
    public static RockApplication rockApp;
    /**
     * Cleared by MyGeneralListener when the permission check reports error 300; nothing in this
     * class sets it back to true.
     */
    boolean m_bKeyRight = true;
    
	@Override
	public void onCreate() {
		LogUtil.info(RockApplication.class, "onCreate application...");
		
		rockApp =this;
        mStrKey = getString(R.string.BMAP_APPKEY);
        mBMapMan = new BMapManager(this);
        // The notification interval is set only when init reports success.
        boolean isSuccess=mBMapMan.init(mStrKey, new MyGeneralListener());
        if(isSuccess){
        	mBMapMan.getLocationManager().setNotifyInternal(10, 5);
        }

        super.onCreate();
		instance = this;
	}
	
	public String getHomePageText(){
		String HOME_PAGE_TEXT="";
		// Each label is compared separately, and a later match would overwrite an earlier one; two
		// labels map to the same back text, and an unmatched label returns an empty string.
		if(getString(getApplicationInfo().labelRes).equals("掌上交通")){
			HOME_PAGE_TEXT="掌上交通";
		}
		if(getString(getApplicationInfo().labelRes).equals("交通在沃")){
			HOME_PAGE_TEXT="交通在沃";
		}
		if(getString(getApplicationInfo().labelRes).equals("G3看路况")){
			HOME_PAGE_TEXT="返回上级";
		}
		if(getString(getApplicationInfo().labelRes).equals("移动大眼睛")){
			HOME_PAGE_TEXT="返回上级";
		}
		if(getString(getApplicationInfo().labelRes).equals("掌看交通")){
			HOME_PAGE_TEXT="掌看交通";
		}
		if(getString(getApplicationInfo().labelRes).equals("福建路况")){
			HOME_PAGE_TEXT="福建路况";
		}
		if(getString(getApplicationInfo().labelRes).equals("江西路况")){
			HOME_PAGE_TEXT="江西路况";
		}
		if(getString(getApplicationInfo().labelRes).equals("南昌路况")){
			HOME_PAGE_TEXT="南昌路况";
		}
		if(getString(getApplicationInfo().labelRes).equals("掌沃交通")){
			HOME_PAGE_TEXT="掌沃交通";
		}
		return HOME_PAGE_TEXT;
	}

	public static RockApplication getInstance() {
		if (instance == null) {
			instance = new RockApplication();
		}
		return instance;
	}


	public static void setInstance(RockApplication instance) {
		RockApplication.instance = instance;
	}


	/**
	 * 启动时初始化信息
	 */
	public void startApplication(){
		LogUtil.info(RockApplication.class, "onStart application...");
		
		// Loaded first because the music and vibration flags below are read from it; mode 0 means
		// private access.
		settings = this.getSharedPreferences("SETTING_Infos", 0); //得到应用下的SharedPreferences，名为SETTING_Infos
		
		//启动http服务
		HttpServices.getInstance().startServices();
		
		// 输入框异常事件闪现管理器
		ShowErrorViewManager.getInstance().inits(this);
		
		// 声音管理器
		MusicManeger.getInstance().inits(this);
		// 震动管理器
		VibratorManeger.getInstance().inits(this);
		
		// Both effects stay off unless the preferences hold true under these keys.
		MusicManeger.getInstance().setMusicAble(settings.getBoolean("ABLE_MUSIC", false));
		VibratorManeger.getInstance().setVibratorAble(settings.getBoolean("ABLE_VIBRATOR", false));
		
		// 加载声音
		MusicManeger.getInstance().loadSfx(this, R.raw.login, com.zentalix.rock.view.R.id.menu_net);
		MusicManeger.getInstance().loadSfx(this, R.raw.logout, R.raw.logout);
		// The error clip is keyed by menu_server, the id Reguser passes to play when validation
		// fails.
		MusicManeger.getInstance().loadSfx(this, R.raw.error,
				com.zentalix.rock.view.R.id.menu_server);
		
		// Stores the interface URL from resources in DataCache, where getApplicationIdUrl reads
		// it.
		this.setApplicationIdUrl(this.getString(R.string.app_interface_url));
	}
	
	
	public void destroyApplication(){
		LogUtil.info(RockApplication.class, "onDestroy application...");
		
		//结束网络服务
		HttpServices.getInstance().stopServices();
		
		// Cached data and bitmaps are dropped after the HTTP service is stopped.
		DataCache.getInstance().reset();
		ImageCache.getInstance().getCacheBitmaps().clear();
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);  
        String packageName = "com.zentalix.rock.gdtraffic.activity";  
        // Asks the system to kill background processes for two package names.
        am.killBackgroundProcesses(packageName);  
        am.killBackgroundProcesses("com.zentalix.rock.gdtraffic.activity.business");  
	}
	
	public GetbaseinfoResp getBaseinfo() {
		return DataCache.getInstance().getBaseinfo();
	}

	public void setBaseinfo(GetbaseinfoResp baseinfo) {
		DataCache.getInstance().setBaseinfo(baseinfo);
	}

	public String getApplicationIdUrl() {
		return DataCache.getInstance().getApplicationIdUrl();
	}

	public void setApplicationIdUrl(String applicationIdUrl) {
		DataCache.getInstance().setApplicationIdUrl(applicationIdUrl);
	}
	
	public void setSettings(SharedPreferences settings) {
		this.settings = settings;
	}
	
	
	public SharedPreferences getSettings() {
		// Opens the same SETTING_Infos file as startApplication on first use, so callers get
		// preferences even if startApplication has not run.
		if(settings==null){
			settings = this.getSharedPreferences("SETTING_Infos", 0);
		}
		return settings;
	}
	
	
	public User getLoginUser() {
		return DataCache.getInstance().getLoginUser();
	}

	public void setLoginUser(User loginUser) {
		DataCache.getInstance().setLoginUser(loginUser);
	}

	public List getSystemidList() {
		return systemidList;
	}

	public static class MyGeneralListener implements MKGeneralListener {
        @Override
        public void onGetNetworkState(int iError) {
            Log.d("MyGeneralListener", "onGetNetworkState error is "+ iError);
        }

        @Override
        public void onGetPermissionState(int iError) {
            Log.d("MyGeneralListener", "onGetPermissionState error is "+ iError);
            // Error 300 is treated as a wrong authorisation key: a long toast is shown and
            // m_bKeyRight is cleared.
            if (iError ==  300) {
                // 授权Key错误：
                Toast.makeText(RockApplication.rockApp.getApplicationContext(), 
                		"请在  文件  输入正确的授权Key！", Toast.LENGTH_LONG).show();
                RockApplication.rockApp.m_bKeyRight = false;
            }
        }
    }
	
	@Override
	public void onTerminate(){
		// The null check and reset keep destroy from running twice on the same manager.
		if (mBMapMan != null) {
            mBMapMan.destroy();
            mBMapMan = null;
        }
		
		super.onTerminate();
	}

	
}
