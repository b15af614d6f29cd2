/*
 * Activity screen that changes a user's password in three network steps chained through message
 * handlers. A submit click checks that the account, old password and both new-password fields are
 * non-empty and that the account is neither of two reserved accounts, then login queues a login
 * task with the old credentials. Its handler, on HTTP and XML status 200, compares the two new
 * passwords, stores the returned token on the app's login user and calls editPwd, which sends the
 * new password with that token. Once the user confirms the success dialog, loginWithSykjV1 logs in
 * with the new password and loginSuccess refreshes cached and local user data before opening the
 * map home screen.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.services.ServicesCallBack;
import com.zentalix.rock.gdtraffic.services.UserServices;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.defaulted.vo.DefaultUser;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.EditPwdReq;
import com.zentalix.zb.http.vo.LoginReq;
import com.zentalix.zb.http.vo.LoginResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.UserUtil;

import java.util.Vector;

public class EditPwd extends SuperTopTitleActivity {

	Button login_submit;
	EditText edtt_old_pwd;
	EditText edtt_new_pwd2;
	EditText edtt_new_pwd;
	EditText edtt_account;
	/**
	 * Class name of the launching activity, read from the intent's "from" extra; only FindPwd and
	 * ConfigPage cause the form to be prefilled.
	 */
	String from = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.info("****************************onCreate****************************");
		setContentView(R.layout.a_activity_edit_pwd_r);
		super.initConfig("\u66f4\u65b0\u4f7f\u7528\u5bc6\u7801", true, "", false, "");
		// getExtras() returns null when the launching intent carried no extras, so every caller
		// must put a "from" extra or this line throws.
		from = this.getIntent().getExtras().getString("from");
		// Must follow setContentView, because it looks up views in that layout, and must follow
		// the assignment of from, which it reads.
		regLoginListener();

	}

	/**
	 * Binds the form fields, may prefill them from saved settings, and installs the submit
	 * listener that validates input before login starts.
	 */
	public void regLoginListener() {
		login_submit = (Button) findViewById(R.id.login_submit);
		edtt_account = (EditText) this.findViewById(R.id.edtt_account);
		edtt_old_pwd = (EditText) this.findViewById(R.id.edtt_old_pwd);
		edtt_new_pwd = (EditText) this.findViewById(R.id.edtt_new_pwd);
		edtt_new_pwd2 = (EditText) this.findViewById(R.id.edtt_new_pwd2);
		if (from != null
				&& (FindPwd.class.getName().equals(from) || ConfigPage.class
						.getName().equals(from))) {

			// Saved credentials come from the shared settings under USERNAME and PASSWORD; for the
			// two reserved accounts TEST and 10010 they are not copied, leaving the fields empty.
			String defName = settings.getString("USERNAME", "");
			String defPsw = settings.getString("PASSWORD", "");
			if (!defName.equals("TEST")
					&& !defName.equals("10010")) {

				edtt_account.setText(defName);
				edtt_old_pwd.setText(defPsw);
			}
		}
		login_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in field order: account, reserved names, old password, new password,
				// repeated new password. The first failure shows a tooltip, vibrates, marks that
				// field and plays a sound, so each click reports one error.
				final String username = edtt_account.getText().toString();
				final String password = edtt_old_pwd.getText().toString();
				final String newpassword = edtt_new_pwd.getText().toString();
				final String newpassword2 = edtt_new_pwd2.getText().toString();
				if (username != null && !username.equals("")) {
					// The reserved-name check ignores case, so "test" or "Test" is rejected too,
					// while the prefill check above compares "TEST" exactly.
					if (username.equalsIgnoreCase("test")) {
						showToolTipText("\u4e0d\u80fd\u66f4\u65b0TEST\u7528\u6237\u7684\u5bc6\u7801!");

						VibratorManeger.getInstance().vibratorExecute(
								EditPwd.this);
						ShowErrorViewManager.getInstance().showErrorView(
								edtt_account);
						MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					} else if (username.equalsIgnoreCase("10010")) {
						showToolTipText("\u4e0d\u80fd\u66f4\u65b010010\u7528\u6237\u7684\u5bc6\u7801!");

						VibratorManeger.getInstance().vibratorExecute(
								EditPwd.this);
						ShowErrorViewManager.getInstance().showErrorView(
								edtt_account);
						MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					} else {
						if (password != null && !password.equals("")) {
							if (newpassword != null && !newpassword.equals("")) {
								if (newpassword2 != null
										&& !newpassword2.equals("")) {
									// Only non-emptiness is checked here; whether the two new
									// passwords match is checked later, in the login handler,
									// after the server accepts the old password.
									login(username, password);
								} else {
									showToolTipText("\u91cd\u590d\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
									VibratorManeger.getInstance()
											.vibratorExecute(EditPwd.this);
									ShowErrorViewManager.getInstance()
											.showErrorView(edtt_new_pwd2);
									MusicManeger.getInstance().play(
											com.zentalix.rock.view.R.id.menu_server, 0);
								}
							} else {
								showToolTipText("\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
								VibratorManeger.getInstance().vibratorExecute(
										EditPwd.this);
								ShowErrorViewManager.getInstance()
										.showErrorView(edtt_new_pwd);
								MusicManeger.getInstance().play(
										com.zentalix.rock.view.R.id.menu_server, 0);
							}
						} else {
							showToolTipText("\u539f\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
							VibratorManeger.getInstance().vibratorExecute(
									EditPwd.this);
							ShowErrorViewManager.getInstance().showErrorView(
									edtt_old_pwd);
							MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
						}
					}
				} else {
					showToolTipText("\u7528\u6237\u5e10\u53f7\u4e0d\u80fd\u4e3a\u7a7a!");
					VibratorManeger.getInstance().vibratorExecute(EditPwd.this);
					ShowErrorViewManager.getInstance().showErrorView(
							edtt_account);
					MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
				}

			}
		});

	}

	/**
	 * Verifies the old credentials by queueing a login task; the MessageHandler receives the
	 * result and drives the next step. The progress dialog shown here stays open into editPwd and
	 * is dismissed on each failure branch or by editPwd's handler.
	 */
	private void login(final String username, final String password) {
		LogUtil.info(getClass(), "login username : " + username);
		progressDialog.setMessage("\u6b63\u5728\u63d0\u4ea4\u6570\u636e.\u8bf7\u7a0d\u5019...");
		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (this.getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:
						// The fields are read again when the response arrives, not taken from the
						// click, so edits made while the request was in flight are what get
						// compared and sent.
						final String username = edtt_account.getText()
								.toString();
						final String password = edtt_old_pwd.getText()
								.toString();
						final String newpassword2 = edtt_new_pwd2.getText()
								.toString();
						final String newpassword = edtt_new_pwd.getText()
								.toString();
						// Example: new "abc1" and repeat "abc2" stop here with a tooltip and both
						// new fields marked; no change request is sent.
						if (!newpassword.equals(newpassword2)) {
							progressDialog.dismiss();
							showToolTipText("\u4e24\u6b21\u65b0\u5bc6\u7801\u4e0d\u76f8\u540c!");
							ShowErrorViewManager.getInstance().showErrorView(
									edtt_new_pwd);
							ShowErrorViewManager.getInstance().showErrorView(
									edtt_new_pwd2);
							VibratorManeger.getInstance().vibratorExecute(
									EditPwd.this);

							MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
							return;
						}

						// Takes the token from the first element of the response list; editPwd
						// reads it back from the login user, so it must be set before that call.
						getApp().getLoginUser().setToken(
								((LoginResp) this.getDatas().get(0)).getToken());

						// Passes the repeated value, which after the equality check above equals
						// newpassword.
						editPwd(username, password, newpassword2);

						break;
					default:
						progressDialog.dismiss();
						handleXmlNot200(this.getXmlRespStatus());
						break;
					}
					break;
				default:
					progressDialog.dismiss();
					handleHttpNot200(this.getHttpRespStatus());
					break;
				}
			}

		};
		Task task = new Task();
		task.setCmd(HttpCmd.login.getValue());
		LoginReq vo = new LoginReq();
		vo.setUsername(username);
		vo.setPassword(password);
		LogUtil.info(getClass(), "login:" + getApp().getBaseinfo().getMobileUrl());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		// Enqueued on the shared HttpServices queue; the request runs elsewhere and its result
		// reaches the handler above.
		HttpServices.getInstance().tasksQueues.put(task);
		progressDialog.show();
	}

	/**
	 * Sends the change request authenticated by the token stored in login's handler, so it is only
	 * valid right after that login succeeded.
	 */
	private void editPwd(final String username, String password,
			final String newpwd) {

		MessageHandler messageHandler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissed before the status checks, so the dialog closes on success and on every
				// failure alike.
				progressDialog.dismiss();
				switch (this.getHttpRespStatus()) {
				case 200:
					switch (this.getXmlRespStatus()) {
					case 200:
						// Nothing more happens until the user confirms; the listener then logs in
						// again with the account and the new password.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								loginWithSykjV1(username, newpwd);
							}
						};
						showConfirmDialog("\u8bbe\u7f6e\u6210\u529f",
								"\u66f4\u65b0\u7528\u6237\u5bc6\u7801\u6210\u529f.\u4e0b\u6b21\u767b\u9646\u8bf7\u4f7f\u7528\u65b0\u5bc6\u7801" + newpwd + ",\u662f\u5426\u4f7f\u7528\u6b64\u8d26\u53f7\u5bc6\u7801\u66f4\u65b0\u767b\u5f55\u201d!",
								listener);
						break;
					default:
						handleXmlNot200(this.getXmlRespStatus());
						break;
					}
					break;
				default:
					handleHttpNot200(this.getHttpRespStatus());
					break;
				}
			}

		};
		Task task = new Task();
		task.setCmd(HttpCmd.editpwd.getValue());
		EditPwdReq vo = new EditPwdReq();
		vo.setToken(getApp().getLoginUser().getToken());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		vo.setNewpassword(newpwd);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);
	}

	// 登录到Sykj 1.0
	private void loginWithSykjV1(final String username, final String password) {
		// Uses ReqService, which receives this activity and the progress dialog, instead of a
		// hand-built Task; only the success callback is handled here.
		progressDialog.setMessage("\u6b63\u5728\u767b\u9646,\u8bf7\u7a0d\u5019...");
		progressDialog.show();
		LoginReq vo = new LoginReq();
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		vo.setUsername(username);
		vo.setPassword(password);
		// Accounts recognised by UserUtil.isTestUser get logintype "0"; for others it is left
		// unset.
		if (UserUtil.isTestUser(username)) {
			vo.setLogintype("0");
		}
		ReqService reqService = new ReqService(vo, HttpCmd.login.getValue(),
				this, progressDialog);
		reqService.setOnCallBackListener(new ReqService.CallBackListener() {
			@Override
			public void onSuccessCallBack(Vector<Resp> datas) {
				// A fresh User carrying the new password and this login's token replaces the app's
				// login user before loginSuccess runs.
				User user = new User();
				user.setUsername(username);
				user.setPassword(password);
				user.setToken(((LoginResp) datas.get(0)).getToken());
				getApp().setLoginUser(user);
				loginSuccess(username, password);

			}
		});
	}

	/**
	 * loginUserUpdateLoaclDatabase reads getApp().getLoginUser(), so the user set in
	 * loginWithSykjV1 must already be in place when this is called.
	 */
	public void loginSuccess(String username, String password) {
		// Cleared before initUserInfo stores the new user's info into the same cache.
		DataCache.getInstance().reset();
		submitPhoneInfo(username);
		// 更新本地登录用户数据
		UserServices us = new UserServices();
		us.setContext(this);
		us.loginUserUpdateLoaclDatabase(username, password, getApp()
				.getLoginUser());
		// 更新用户信息
		initUserInfo(username, password);
		MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_net, 0);

		Bundle b = new Bundle();
		b.putString("from", LoginPage.class.getName());
		Intent intent = new Intent(this, HomeMapPage.class);
		intent.putExtras(b);
		// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing HomeMapPage in the task, if
		// one is present, and this screen finishes itself right after.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	/**
	 * Fetches user info asynchronously; on success the first response element is cached in
	 * DataCache as the current user info, and both status-failure callbacks do nothing.
	 */
	private void initUserInfo(String username, String password) {
		UserServices us = new UserServices();
		DefaultUser user = new DefaultUser();
		us.setContext(this);
		user.setPassword(password);
		user.setUsername(username);
		us.initsUserInfo(user, getApp().getBaseinfo(), new ServicesCallBack() {
			@Override
			public void successCallback(Vector datas) {
				// 成功后缓存当前用户信息
				UserInfoResp r = (UserInfoResp) datas.get(0);
				LogUtil.info(getClass(), " r.getIsptz()" + r.getIsptz());
				DataCache.getInstance().setCurrentUserInfoResp(r);
			}

			@Override
			public void shandleXmlNot200(int status) {

			}

			@Override
			public void shandleHttpNot200(int status) {

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			topLeftClickHandler();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void topLeftClickHandler() {
		finish();
	}

	@Override
	public void topRightClickHandler() {
		// do nothing;

	}

	@Override
	public void topTitleClickHandler() {
		// do nothing

	}

}
