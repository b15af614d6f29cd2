/*
 * Stores and recalls login credentials through the last user saved in the application's settings,
 * a fixed default user, and a lookup of the device's phone number in the local USERLOGIN table.
 * The lookup answers through a Handler. getUser uses the context from setContext, falling back to
 * the application. The last-login methods always use RockApplication's settings, whatever context
 * was set. user2message and message2user pack and unpack a User in a Message's obj.
 */
package com.zentalix.rock.gdtraffic.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.zentalix.rock.gdtraffic.activity.RockApplication;
import com.zentalix.rock.gdtraffic.sqllite.DBUtil;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.util.MapUtil;
import com.zentalix.zb.util.PhoneUtil;

import java.util.Map;

/**
 * 登录用户管理: 最后登录的用户记在应用的偏好设置中, 没有setContext时用应用本身
 */
public class LoginUserManager {

	Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Falling back to the application lets getUser work even when setContext was never called.
	 */
	private Context getContext() {
		return context != null ? context : RockApplication.getInstance();
	}

	/**
	 * 最后登录的用户, 没有时为null
	 */
	public User getLastLoginUser() {
		SharedPreferences settings = RockApplication.getInstance().getSettings();
		// No stored name means no last user. A stored name with no password gives a user whose
		// password is null.
		String username = settings.getString("LAST_LOGIN_USERNAME", null);
		if (username == null) {
			return null;
		}
		User user = new User();
		user.setUsername(username);
		user.setPassword(settings.getString("LAST_LOGIN_PASSWORD", null));
		return user;
	}

	public void saveLastLoginUser(User user) {
		// commit writes synchronously, so a getLastLoginUser call right after sees the new values.
		RockApplication.getInstance().getSettings().edit().putString("LAST_LOGIN_USERNAME", user.getUsername())
				.putString("LAST_LOGIN_PASSWORD", user.getPassword()).commit();
	}

	/**
	 * 默认(体验)用户10010
	 */
	public User getDefaultLoginUser() {
		User user = new User();
		user.setUsername("10010");
		user.setPassword("10010");
		return user;
	}

	public Message user2message(User user, int what) {
		// Message.obtain reuses a pooled Message instead of allocating a new one.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = user;
		return msg;
	}

	public User message2user(Message msg) {
		return (User) msg.obj;
	}

	/**
	 * 取本机号码对应的帐号: 本机号码在本地登录记录(USERLOGIN)中有记录时以what=300回复该用户, 否则what=404
	 */
	public void getUser(Handler handler) {
		String number = PhoneUtil.getPhoneNumber(getContext());
		Map map = DBUtil.bopDB(getContext()).queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ",
				new String[] { number });
		// Only an empty result counts as no account. Otherwise the username is the phone number
		// itself and the password comes from the PASSWORD column.
		if (map.isEmpty()) {
			handler.sendEmptyMessage(404);
			return;
		}
		User user = new User();
		user.setUsername(number);
		user.setPassword(MapUtil.getString(map, "PASSWORD"));
		handler.sendMessage(user2message(user, 300));
	}
}
