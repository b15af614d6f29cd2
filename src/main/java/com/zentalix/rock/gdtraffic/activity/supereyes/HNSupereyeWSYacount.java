/*
 * Lets the user enter, check and save the credentials of a 沃神眼 account. Saved logins live in the
 * WSY_USERS table and in the SYKJ_ACCOUNT/SYKJ_PASSWORD preferences that the device list screen
 * reads. onCreate loads saved users newest first, then initFields4View fills the fields from
 * preferences or the logged-in user. initsLastLogined then overwrites them with the most recent
 * saved user. OK runs a device-list check, and only a non-empty reply saves the login and opens
 * the device list.
 */
package com.zentalix.rock.gdtraffic.activity.supereyes;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.AppStaticData;
import com.zentalix.rock.gdtraffic.activity.HomePage;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.services.WOSupwerEyes;
import com.zentalix.rock.gdtraffic.sqllite.DBUtil;
import com.zentalix.rock.gdtraffic.subview.PoPWindownWSYUserlogin;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.MapUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class HNSupereyeWSYacount extends SuperTopTitleActivity {

	private CheckBox CheckBox_triffce;// 是否关联掌沃交通
	private EditText EditText_account;// 沃神眼账号
	private EditText EditText_pwd;// 密码（*必填）

	private Button sykj_ok;// ok按钮
	private Button sykj_help;// 点击帮助说明
	private Button btn_change;// 切换按钮

	InputMethodManager inputMethodManager = null;
	/**
	 * Saved users sorted by lastTime descending, read once in onCreate and not reloaded after a
	 * save.
	 */
	private List<Map<String, Object>> wsyUsersList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_config_sjky_account_r);
		super.initConfig("沃神眼帐号配置", true, "", false, "");

		wsyUsersList = DBUtil.bopDB(HNSupereyeWSYacount.this).query("SELECT * FROM WSY_USERS ORDER BY lastTime DESC ",
				null);

		initFields4View();
		initsLastLogined();
		regButtonListener();
	}

	public void initsLastLogined() {
		// Because of the DESC ordering, index 0 is the most recently saved login. Since this runs
		// after initFields4View, it overrides the values from preferences.
		if (wsyUsersList.size() >= 1) {
			Map map = wsyUsersList.get(0);
			String account = MapUtil.getString(map, "ACCOUNT");
			String password = MapUtil.getString(map, "PASSWORD");
			EditText_account.setText(account);
			EditText_pwd.setText(password);
		}

	}

	public void initFields4View() {
		CheckBox_triffce = (CheckBox) findViewById(R.id.CheckBox_triffce);

		EditText_account = (EditText) findViewById(R.id.EditText_account);// 沃神眼账号
		EditText_pwd = (EditText) findViewById(R.id.EditText_pwd);// 密码（*必填）
		sykj_ok = (Button) findViewById(R.id.sykj_ok);// ok按钮
		sykj_help = (Button) findViewById(R.id.sykj_help);// 点击帮助说明
		btn_change = (Button) findViewById(R.id.btn_change);

		EditText_account.setText(settings.getString("SYKJ_ACCOUNT", ""));
		EditText_pwd.setText(settings.getString("SYKJ_PASSWORD", ""));

		// For the default user, the app login fills the fields. Any saved WSY_USERS row still
		// replaces them in initsLastLogined.
		if (AppStaticData.isDefaultUser) {
			EditText_account.setText(getApp().getLoginUser().getUsername());
			EditText_pwd.setText(getApp().getLoginUser().getPassword());
		}

	}

	public void regButtonListener() {
		// 是否关联掌沃(交通帐号)登陆帐号一致区别
		CheckBox_triffce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean check) {
				// Only a change to checked acts; unchecking leaves the fields as they are.
				if (CheckBox_triffce.isChecked()) {
					if (AppStaticData.isDefaultUser) {
						showToolTipText("只有登陆用户才可以使用掌沃交通帐号");
					} else {
						EditText_account.setText(getApp().getLoginUser().getUsername());
						EditText_pwd.setText(getApp().getLoginUser().getPassword());
					}
				}
			}
		});

		// 修改账号时清空密码
		EditText_account.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {

				// 表示按了删除键。
				if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					// 清空密码框
					EditText_pwd.setText("");
				}
				return false;
			}
		});

		/** 点击帮助说明 */
		sykj_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("from", HomePage.class.getName());
				IntentUtil.switchIntent(HNSupereyeWSYacount.this, HNSupereyeWSYHelpPage.class, b);// 指定跳转
			}
		});

		/** ok按钮 */
		sykj_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is checked before the password, so an empty account is reported even
				// when the password is also empty.
				if (EditText_account.getText().toString() != null
						&& !"".equals(EditText_account.getText().toString())) {// 账户不能为空
					if (EditText_pwd.getText().toString() != null
							&& !"".equals(EditText_pwd.getText().toString())) {// 密码不为不能为空

						// Any failure to show the dialog is ignored, so the check request is still
						// sent.
						try {
							progressDialog.setMessage("正在检测数据是否正确,请稍候...");
							progressDialog.show();
						} catch (Exception e) {
						}

						WOSupwerEyes.getDevicelistRespCheckLogin(EditText_account.getText().toString(), EditText_pwd
								.getText().toString(), getResources().getString(R.string.wsy_url), new MessageHandler() {
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								try {
									progressDialog.dismiss();
								} catch (Exception e) {
								}

								// Any non-empty device list counts as a valid login; the content
								// is not inspected.
								if (null == this.getDatas() || this.getDatas().isEmpty()) {
									showToolTipText("没有检测到数据,您的沃神眼帐号设置不正确.请重新设置");
								} else {

									// Saving must come before the switch, because the device list
									// screen reads SYKJ_ACCOUNT from preferences in its onCreate.
									loginUserUpdateLoaclDatabase(EditText_account.getText().toString(), EditText_pwd
											.getText().toString());

									showToolTipText("沃神眼登陆信息设置成功.");

									// 跳转
									Bundle b = new Bundle();
									b.putString("from", HomePage.class.getName());
									IntentUtil.switchIntent(HNSupereyeWSYacount.this, HNSupereyeWSYDeviceList.class, b);

									HNSupereyeWSYacount.this.finish();
								}
							}
						});
					} else {
						showToolTipText("沃神眼密码不能为空!");
						VibratorManeger.getInstance().vibratorExecute(HNSupereyeWSYacount.this);
						ShowErrorViewManager.getInstance().showErrorView(EditText_pwd);
						MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					}
				} else {
					showToolTipText("沃神眼帐号不能为空!");

					VibratorManeger.getInstance().vibratorExecute(HNSupereyeWSYacount.this);
					ShowErrorViewManager.getInstance().showErrorView(EditText_account);
					MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
				}
			}
		});

		/** 切换按钮 */
		btn_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PoPWindownWSYUserlogin poPWindownWSYUserlogin = new PoPWindownWSYUserlogin(HNSupereyeWSYacount.this);

				poPWindownWSYUserlogin.showPopWindows();
			}
		});

	}

	/**
	 * 登陆成功之后更新到本地数据库中(此方法只有在登陆成功之后才会调用)
	 */
	public void loginUserUpdateLoaclDatabase(String username, String password) {
		Map map = DBUtil.bopDB(HNSupereyeWSYacount.this).queryOne("SELECT * FROM WSY_USERS WHERE ACCOUNT = ? ",
				new String[] { username });
		// 如果map为空则表示本地数据库中没有此用户的登陆记录
		if (null == map || map.isEmpty()) {
			// 插入当前用户的登陆记录
			ContentValues cv = new ContentValues();
			cv.put("account", username);
			cv.put("password", password);
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			DBUtil.bopDB(HNSupereyeWSYacount.this).insert("WSY_USERS", cv);
		} else {
			// 更新最后登陆时间
			ContentValues cv = new ContentValues();
			cv.put("lastTime", DateUtil.getFormatString(new Date()));
			cv.put("password", password);
			String where = " account = ?  ";
			String[] whereValue = { username };
			DBUtil.bopDB(HNSupereyeWSYacount.this).update("WSY_USERS", cv, where, whereValue);
		}
		settings.edit().putString("SYKJ_ACCOUNT", username).putString("SYKJ_PASSWORD", password).commit();
	}

	public List getDbLoginedUserList() {
		// This is the list read in onCreate; it does not include saves made since then.
		return wsyUsersList;
	}

	public EditText getEditText_account() {
		return EditText_account;
	}

	public void setEditText_account(EditText editText_account) {
		EditText_account = editText_account;
	}

	public EditText getEditText_pwd() {
		return EditText_pwd;
	}

	public void setEditText_pwd(EditText editText_pwd) {
		EditText_pwd = editText_pwd;
	}

	@Override
	public void topTitleClickHandler() {

	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {

	}
}
