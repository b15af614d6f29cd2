/*
 * Startup screen: when launched with a non-empty "from" extra, it only releases the application
 * and closes. Otherwise it shows the welcome layout, starts the application state and asks
 * PhoneUtil.setApplicationId for the base info, passing resource defaults. The callback either
 * stops the process on status 0, or stores the base info and opens Viewpager or AdvertisementPage,
 * chosen by a stored preference.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zentalix.rock.gdtraffic.abs.SuperActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.zb.defaulted.callback.GetAppIdCallBack;
import com.zentalix.zb.defaulted.vo.AppIdDefaulValue;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.util.PhoneUtil;

public class WellcomePage extends SuperActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent(); // 获取已有的intent对象
		// getExtras returns null when the intent has no extras, so getString then throws and the
		// empty catch falls through to normal startup.
		try {
			// 获取Bundle对象
			Bundle bundle = intent.getExtras();
			String from = bundle.getString("from");
			// In this branch the welcome layout is never set and no base info is requested.
			if ((from != null) && !from.equals("")) {
				//释放资源
				getApp().destroyApplication();
				System.gc();
				info("返回时释放资源 成功");
				finish();
				return;
			} 
		} catch (Exception e) {
		}
		
		
		//系统初始化
		this.setContentView(R.layout.activity_wellcome_page);
		//初始化用户数据
		this.getApp().startApplication();
		// 获取BESE信息
		initsServerInfo();
		
		
	}
	
	/**
	 * 调用 网络请求 获取baseinfo
	 */
	public void initsServerInfo() {
		
		AppIdDefaulValue defaulValue = new AppIdDefaulValue();
		
		// The setters take resource ids, not resolved text; the app name is passed the same way,
		// as the application's label resource.
		defaulValue.setDefault_app_id(R.string.default_app_id);
		defaulValue.setDefault_app_name(this.getApplication().getApplicationInfo().labelRes);
		defaulValue.setDefault_app_url(R.string.default_app_url);
		defaulValue.setDefault_bop_ip(R.string.default_bop_ip);
		defaulValue.setDefault_bop_port(R.string.default_bop_port);
		defaulValue.setDefault_ice_url(R.string.default_ice_url);
		defaulValue.setDefault_submit_url(R.string.default_submit_url);
		defaulValue.setDefault_app_operators(R.string.default_app_operators);
		defaulValue.setDefault_app_province(R.string.default_app_province);
		
		
		PhoneUtil.setApplicationId(this, settings, defaulValue, new GetAppIdCallBack(){

			@Override
			public void callback(GetbaseinfoResp baseinfo,final int status) {
				// Status 0 ends the whole process once the message is confirmed; any other status
				// continues into the app.
				if(status==0){
					showAlertDialog("此应用程序现已停止使用.", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
							System.exit(0);
						}
					});
				}else{
					
					AppStaticData.curClassName=WellcomePage.class.getName();
					
					//存入baseinfo数据结构
					getApp().setBaseinfo(baseinfo);
					
					Bundle bundle = new Bundle();
					 bundle.putString("from", WellcomePage.class.getName());
					 Intent intent = new Intent();
					 
					 // A missing IS_FIRST_USE key counts as true, so only a stored false leads to
					 // AdvertisementPage.
					 boolean isFirstUse= settings.getBoolean("IS_FIRST_USE", true);
					 if(isFirstUse){
						 intent.setClass(WellcomePage.this, Viewpager.class);
					}else{
						intent.setClass(WellcomePage.this, AdvertisementPage.class);
					}
					intent.putExtras(bundle);
					startActivity(intent);
							
					// Finishing after startActivity keeps the welcome page off the back stack.
					finish();
				}
				
			}
			
		});
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Back is always consumed, and the activity finishes only if the dialog's button is
		// pressed; every other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};
			showConfirmDialog("退出", "你确定要退出程序吗?", listener);
			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}
	
	
	
}
