/*
 * Base activity shared by the pages. onCreate opens the SETTING_Infos preferences and builds one
 * progress dialog; helper methods show and hide that dialog, and the ReqService status callbacks
 * dismiss it before showing the status text in an alert. Subclasses must call super.onCreate
 * before using settings or progressDialog, because both stay null until then. The class also
 * builds version-check and active-user requests from the application's login user and base info,
 * and hands them to PhoneUtil.
 */
package com.zentalix.rock.gdtraffic.abs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentalix.rock.gdtraffic.activity.RockApplication;
import com.zentalix.zb.defaulted.constant.HttpStatus;
import com.zentalix.zb.defaulted.constant.XmlStatus;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.vo.GetversionReq;
import com.zentalix.zb.http.vo.ReportactiveuserReq;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.PhoneUtil;
import com.zentalix.zb.util.UUIDUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有页面的基类: 偏好设置, 进度框, 提示和对话框, 非200状态的处理
 */
public abstract class SuperActivity extends Activity implements ReqService.StatusHandler {
	/**
	 * 偏好设置 SETTING_Infos
	 */
	public SharedPreferences settings;

	/**
	 * Created in onCreate with a fixed loading message. Subclasses show it directly and also pass
	 * it to requests.
	 */
	public ProgressDialog progressDialog;

	/**
	 * 页面消息, 4386为数据更新检查超时
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 4386 is acted on; any other what value is ignored.
			if (msg.what == 4386) {
				dismissProgressDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 0 is MODE_PRIVATE.
		settings = getSharedPreferences("SETTING_Infos", 0);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载,请稍候....");
	}

	public RockApplication getApp() {
		return (RockApplication) getApplication();
	}

	public void showToolTipText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void logByToolTipText(String text) {
		info(text);
		showToolTipText(text);
	}

	public void info(String text) {
		LogUtil.info(getClass(), text);
	}

	public void showProgressDialog() {
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// The null check covers calls made before onCreate has built the dialog, and isShowing
		// skips dismissing a dialog that is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showAlertDialog(String text) {
		// With a null listener the OK button just closes the dialog.
		showAlertDialog(text, null);
	}

	public void showAlertDialog(String text, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(text).setPositiveButton("确定", okListener).show();
	}

	public void showConfirmDialog(String title, String text, DialogInterface.OnClickListener okListener) {
		showConfirmDialog(title, text, okListener, "确定", null, "取消");
	}

	public void showConfirmDialog(String title, String text, DialogInterface.OnClickListener okListener,
			String okText, DialogInterface.OnClickListener noListener, String noText) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(text).setPositiveButton(okText, okListener)
				.setNegativeButton(noText, noListener).show();
	}

	@Override
	public void handleXmlNot200(int xmlStatus) {
		// Hides any loading dialog first so the alert is not left under it; the text comes from
		// the status-to-text map.
		dismissProgressDialog();
		showAlertDialog(XmlStatus.map.getText(xmlStatus));
	}

	@Override
	public void handleHttpNot200(int httpStatus) {
		dismissProgressDialog();
		showAlertDialog(HttpStatus.map.getText(httpStatus));
	}

	/**
	 * 版本信息: version_name, version_code
	 */
	public Map<String, Object> getVersion() {
		// If the package lookup fails, the exception is printed and the map comes back without
		// entries, so callers must allow for missing keys.
		Map<String, Object> version = new HashMap<String, Object>();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version.put("version_name", info.versionName);
			version.put("version_code", info.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 检测版本信息
	 */
	public void checkSoftVersion() {
		GetversionReq vo = new GetversionReq();
		// The token and the mobile URL come from the application's current login user and base
		// info.
		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		vo.setClienttype("ANDROID");
		// The soft name is the app label followed by a fixed client-edition suffix.
		vo.setSoftname(getString(getApp().getApplicationInfo().labelRes) + "安卓客户端普通版");
		PhoneUtil.checkSoftversion(this, vo);
	}

	/**
	 * 上送手机活动信息, 取不到IMSI时用保存的UUID
	 */
	public void submitPhoneInfo(String account) {
		ReportactiveuserReq vo = new ReportactiveuserReq();
		vo.setAccount(account);
		vo.setApplication(getApp().getBaseinfo().getApplicationName());
		vo.setOs("ANDROID");
		String imsi = PhoneUtil.getPhoneImsiWillNull(this);
		// Fallback order is the device IMSI, then a saved IMSI_NUMBER, then a new UUID. The UUID
		// is saved with commit so later calls reuse the same value.
		if (imsi == null || imsi.equals("")) {
			imsi = settings.getString("IMSI_NUMBER", "");
			if (imsi.equals("")) {
				imsi = UUIDUtil.uuid_Format();
				settings.edit().putString("IMSI_NUMBER", imsi).commit();
			}
		}
		vo.setImsi(imsi);
		vo.setUsernumber(PhoneUtil.getPhoneNumber(this));
		vo.setIpaddress("");
		vo.setAccessUrl(getApp().getBaseinfo().getSubmitUrl());
		PhoneUtil.submitPhoneInfo(this, settings, account, vo);
	}
}
