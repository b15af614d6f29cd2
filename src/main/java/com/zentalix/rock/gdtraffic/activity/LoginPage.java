/*
 * Runs the login screen: it loads saved accounts from the USERLOGIN table (newest first), fills
 * the fields with the most recent one, and wires the buttons, checkboxes and key handling. The
 * login button checks that both fields are non-empty, then sends a LoginReq. On success a User
 * carrying the returned token is stored on the application, and loginSuccess saves or removes the
 * local credentials, requests the user profile into DataCache and opens HomeMapPage. The
 * validation-code button sends a request for an SMS code, but only for an 11-digit account. The
 * username and password fields are set by the click handler and read later by the asynchronous
 * callbacks.
 */
package com.zentalix.rock.gdtraffic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zentalix.rock.gdtraffic.abs.SuperTopTitleActivity;
import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.activity.gdunicom.GdUnicomReguser;
import com.zentalix.rock.gdtraffic.services.ServicesCallBack;
import com.zentalix.rock.gdtraffic.services.UserServices;
import com.zentalix.rock.gdtraffic.sqllite.DBUtil;
import com.zentalix.rock.gdtraffic.subview.PoPWindownUserlogin;
import com.zentalix.rock.gdtraffic.vo.DataCache;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.defaulted.vo.DefaultUser;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.ReqService;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.LoginReq;
import com.zentalix.zb.http.vo.LoginResp;
import com.zentalix.zb.http.vo.Resp;
import com.zentalix.zb.http.vo.UserInfoResp;
import com.zentalix.zb.http.vo.ValidcodeReq;
import com.zentalix.zb.http.vo.ValidcodeloginReq;
import com.zentalix.zb.http.vo.ValidcodeloginResp;
import com.zentalix.zb.manager.MusicManeger;
import com.zentalix.zb.manager.ShowErrorViewManager;
import com.zentalix.zb.manager.VibratorManeger;
import com.zentalix.zb.util.Base64Util;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.LogUtil;
import com.zentalix.zb.util.MapUtil;
import com.zentalix.zb.util.UserUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LoginPage extends SuperTopTitleActivity
{
	private Button login_btn_login;
	private Button edit_psw_btn;// 修改密码
	private Button find_psw_btn;// 忘记密码
	private CheckBox login_youke_login;// 使用游客登录
	private CheckBox saveme_btn_check;// 保存用户名 密码
	private Button btn_vadiecode;
	private EditText password_edit;
	/**
	 * Rows from USERLOGIN ordered by lastTime descending, so index 0 is the account used most
	 * recently. The list is loaded once in onCreate and is not refreshed afterwards.
	 */
	List<Map<String, Object>> dbLoginedUserList;
	private EditText username_edit;
	private ImageButton showuserloginButton;
	/**
	 * Set by the login click and by login(). Read later by the success callback, loginSuccess and
	 * initUserInfo, after the fields may have been edited again.
	 */
	private String username;
	private String password;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_activity_login_page_r);
		super.initConfig("登陆/切换用户", true, "", true, "注册");

		login_btn_login = (Button) this.findViewById(R.id.login_btn_login);

		edit_psw_btn = (Button) findViewById(R.id.edit_psw_btn);
		find_psw_btn = (Button) findViewById(R.id.find_psw_btn);
		login_youke_login = (CheckBox) findViewById(R.id.login_youke_login);
		// The listener for this box is not attached until regListener runs, so unchecking it here
		// triggers no field changes.
		login_youke_login.setChecked(false);
		saveme_btn_check = (CheckBox) findViewById(R.id.saveme_btn_check);
		password_edit = (EditText) findViewById(R.id.login_edit_pwd);
		username_edit = (EditText) findViewById(R.id.login_edit_account);
		showuserloginButton = (ImageButton) findViewById(R.id.showuserloginButton);
		btn_vadiecode = (Button) findViewById(R.id.btn_vadiecode);

		// Loaded before initsLastLogined runs, because that method reads index 0 of this list.
		dbLoginedUserList = DBUtil.bopDB(this).query("SELECT * FROM USERLOGIN ORDER BY lastTime DESC ", null);

		regListener();

		initsLastLogined();
	}

	// 默认显示最后登陆的用户
	public void initsLastLogined()
	{
		// With no saved rows both fields stay blank. This branch calls size() without the null
		// check the guest-box listener uses.
		if (dbLoginedUserList.size() >= 1)
		{
			Map<String, Object> map = dbLoginedUserList.get(0);

			String account = MapUtil.getString(map, "ACCOUNT");
			String password =MapUtil.getString(map, "PASSWORD");

			username_edit.setText(account);
			password_edit.setText(password);

		}
	}

	/**
	 * 输入控件的监听
	 */
	public void regListener()
	{

		CheckBox vibrator_btn_check = (CheckBox) findViewById(R.id.vibrator_btn_check);
		// Each toggle's saved state is restored before its listener is attached, so restoring it
		// does not write the preference again. A missing key defaults to off.
		vibrator_btn_check.setChecked(this.settings.getBoolean("ABLE_VIBRATOR", false));
		vibrator_btn_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Commits the preference and switches the shared manager at once, so vibration
				// stops or starts without a restart.
				settings.edit().putBoolean("ABLE_VIBRATOR", isChecked).commit();
				VibratorManeger.getInstance().setVibratorAble(isChecked);
			}
		});

		CheckBox music_btn_check = (CheckBox) findViewById(R.id.music_btn_check);
		music_btn_check.setChecked(this.settings.getBoolean("ABLE_MUSIC", false));
		music_btn_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				settings.edit().putBoolean("ABLE_MUSIC", isChecked).commit();
				MusicManeger.getInstance().setMusicAble(isChecked);
			}
		});


		
		login_btn_login.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only empty strings are rejected. An input of a single space passes both checks
				// and is sent to login.
				password = password_edit.getText().toString();
				username = username_edit.getText().toString();
				if (null == username || username.equals(""))
				{
					// Each validation failure gives the same feedback: a tip, a vibration, a
					// highlight on the offending field and a sound.
					showToolTipText("用户帐号不能为空!");
					VibratorManeger.getInstance().vibratorExecute(LoginPage.this);
					ShowErrorViewManager.getInstance().showErrorView(username_edit);
					MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
					
				} else if (null == password || password.equals(""))
				{
					showToolTipText("密码不能为空!");
					VibratorManeger.getInstance().vibratorExecute(LoginPage.this);
					ShowErrorViewManager.getInstance().showErrorView(password_edit);
					MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
				} else
				{
					login(username, password);
				}

			}
		});

		login_youke_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checking the box overwrites both fields with fixed guest credentials. Unchecking
				// it restores the saved account or blanks the fields.
				if (isChecked)
				{
					// 只有当COMMON_VERSION为NO并且应用名称是掌沃交通的时候才使用TEST账户.
					if (

					getResources().getString(R.string.COMMON_VERSION).equalsIgnoreCase("NO")
							&& getString(getApp().getApplicationInfo().labelRes).equals("掌沃交通")

					)
					{
						username_edit.setText("TEST");
						password_edit.setText("TEST");
					} else
					{
						username_edit.setText("10010");
						password_edit.setText("10010");
					}

				} else
				{
					// Restores row 0 (the most recent saved account), matching what
					// initsLastLogined showed at startup.
					if (dbLoginedUserList!=null && dbLoginedUserList.size() > 0)
					{
						Map<String, Object> map = dbLoginedUserList.get(0);
						password_edit.setText(MapUtil.getString(map, "PASSWORD"));
						username_edit.setText(MapUtil.getString(map, "ACCOUNT"));
					}else{
						password_edit.setText("");
						username_edit.setText("");	
					}
				}
			}
		});

		username_edit.setOnKeyListener(new View.OnKeyListener()
		{
			public boolean onKey(View view, int keyCode, KeyEvent event)
			{
				// Deleting in the account field also clears the password, so a saved password is
				// not left paired with a different account.
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
				{
					password_edit.setText("");
				}
				// Any key typed in the account field turns guest mode off. Returning false lets
				// the EditText still handle the key.
				login_youke_login.setChecked(false);
				return false;
			}
		});
		edit_psw_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				IntentUtil.switchIntent(LoginPage.this, EditPwd.class);
			}
		});
		find_psw_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				IntentUtil.switchIntent(LoginPage.this, FindPwd.class);
			}
		});

		showuserloginButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{

				PoPWindownUserlogin poPWindownUserlogin = new PoPWindownUserlogin(LoginPage.this);

				poPWindownUserlogin.showPopWindows();
			}
		});

		btn_vadiecode.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String account = username_edit.getText().toString();
				// The checks run in order: empty, then "test" (case-insensitive), then "10010".
				// For example, "10010" is rejected here before the 11-digit check in
				// vilacode_getvalidcode could reject it.
				if (null == account || account.equals(""))
				{
					showToolTipText("帐号不能为空!");
					VibratorManeger.getInstance().vibratorExecute(LoginPage.this);
					ShowErrorViewManager.getInstance().showErrorView(username_edit);
					MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
				} else if (account.equalsIgnoreCase("test"))
				{
					showToolTipText("TEST用户无法获取验证码!");
					VibratorManeger.getInstance().vibratorExecute(LoginPage.this);
					ShowErrorViewManager.getInstance().showErrorView(username_edit);
					MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
				} else if (account.equalsIgnoreCase("10010"))
				{
					showToolTipText("TEST用户不能使用找密码功能!");
					VibratorManeger.getInstance().vibratorExecute(LoginPage.this);
					ShowErrorViewManager.getInstance().showErrorView(username_edit);
					MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_server, 0);
				} else
				{
					vilacode_getvalidcode(account);
				}

			}
		});

	}

	private void vilacode_getvalidcode(String account)
	{

		// The handler checks the HTTP status first and the XML status only after an HTTP 200. An
		// XML 407 means no order information was found for the account. Other codes go to the
		// shared error handlers.
		MessageHandler messageHandler = new MessageHandler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				switch (getHttpRespStatus())
				{
					case 200:
						switch (getXmlRespStatus())
						{
							case 200:
								showToolTipText("验证码将通过短信的形式发送您的手机.请注意查收.");
								break;
							case 407:
								showAlertDialog("没有找到此用户的订购信息.");
								break;
							default:
								LoginPage.this.handleXmlNot200(getXmlRespStatus());
								break;
						}
						break;
					default:
						LoginPage.this.handleHttpNot200(getHttpRespStatus());
						break;
				}
			}
		};

		Task task = new Task();
		task.setCmd(HttpCmd.validcode.getValue());
		ValidcodeReq vo = new ValidcodeReq();
		// matches() needs the whole string to be exactly eleven digits. For example, "1234567890"
		// (ten digits) shows a tip and no task is queued, so the handler above is never used.
		if (!account.matches("\\d{11}"))
		{
			this.showToolTipText("请输入手机号.");
		} else
		{
			vo.setAccount(account);
			LogUtil.info(this.getClass(), "validcode:" + getApp().getBaseinfo().getMobileUrl());
			vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
			task.setReqVo(vo);
			task.setHttpClient(HttpClient.getInstance());
			task.setHandler(messageHandler);
			HttpServices.getInstance().execTaskByOneThread(task);
		}
	}

	// 点击登录按钮后触发事件
	public void login(String username, String password)
	{
		// Copies the arguments into the fields so the success callback and loginSuccess can read
		// the credentials that were actually sent.
		this.username = username;
		this.password = password;
		loginWithSykjV1();
	}

	private void loginWithSykjV1()
	{
		// The same progressDialog is handed to ReqService along with the request.
		progressDialog.setMessage("正在登陆，请稍后...");
		progressDialog.show();

		LoginReq vo = new LoginReq();
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		vo.setUsername(username);
		vo.setPassword(password);

		// Only accounts UserUtil treats as test users get logintype "0". For other accounts the
		// field is left unset.
		if (UserUtil.isTestUser(username))
		{
			vo.setLogintype("0");
		}
		ReqService service = new ReqService(vo, HttpCmd.login.getValue(), this, progressDialog);
		service.setOnCallBackListener(new ReqService.CallBackListener()
		{

			@Override
			public void onSuccessCallBack(Vector<Resp> datas)
			{
				// The first response element is cast to LoginResp for its token. The User is built
				// from the fields, not from the response.
				User user = new User();
				user.setUsername(username);
				user.setPassword(password);
				user.setToken(((LoginResp) datas.get(0)).getToken());
				getApp().setLoginUser(user);
				loginSuccess();
			}

		});
	}

	// 登录成功的进入下一界面操作
	public void loginSuccess()
	{

		// Cached data from any previous user is cleared before initUserInfo fills it again for the
		// new user.
		DataCache.getInstance().reset();

		submitPhoneInfo(username);

		Log.i("data", "getApp().getLoginUser().getUsername():" + getApp().getLoginUser().getUsername());
		// Looked up before the branch, but it is only used when "save me" is unchecked, to decide
		// whether a stored row needs deleting.
		Map<String, Object> map = DBUtil.bopDB(this).queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ",
			new String[]
			{ getApp().getLoginUser().getUsername() });

		// When checked, UserServices writes the credentials to the local database. When unchecked,
		// any stored row for the account is deleted, only the username is kept in SETTING_Infos,
		// and PASSWORD is removed.
		if (saveme_btn_check.isChecked())
		{
			UserServices us = new UserServices();
			us.setContext(this);

			us.loginUserUpdateLoaclDatabase(username, password, getApp().getLoginUser());
		} else
		{
			if (map != null && !map.isEmpty())
			{

				DBUtil.bopDB(this).execSql("DELETE FROM USERLOGIN where ACCOUNT = ? ", new String[]
				{ getApp().getLoginUser().getUsername() });
			}
			SharedPreferences settings = getSharedPreferences("SETTING_Infos", 0);

			settings.edit().putString("USERNAME", username).remove("PASSWORD").commit();

			// The setters are chained, so setUsername returns the user object that setPassword is
			// then called on.
			getApp().getLoginUser().setUsername(username).setPassword(password);
		}

		// The profile request is asynchronous and the activity finishes right after. Its success
		// callback writes only to the DataCache singleton, not to this screen's views.
		initUserInfo();

		MusicManeger.getInstance().play(com.zentalix.rock.view.R.id.menu_net, 0);
		Bundle bundle = new Bundle();
		bundle.putString("from", LoginPage.class.getName());
		Intent intent = new Intent(LoginPage.this, HomeMapPage.class);
		intent.putExtras(bundle);
		// CLEAR_TOP together with finish() keeps the login screen out of the back stack once
		// HomeMapPage opens.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	/**
	 * Builds a separate DefaultUser from the current fields to request the profile. The failure
	 * callbacks are empty, so an error leaves DataCache without a current profile and shows
	 * nothing.
	 */
	private void initUserInfo()
	{
		UserServices us = new UserServices();
		DefaultUser user = new DefaultUser();
		us.setContext(this);
		user.setPassword(password);
		user.setUsername(username);

		us.initsUserInfo(user, getApp().getBaseinfo(), new ServicesCallBack()
		{

			@Override
			public void successCallback(Vector datas)
			{
				// Only the first element is used, cast to UserInfoResp.
				UserInfoResp r = (UserInfoResp) datas.get(0);

				LogUtil.info(this.getClass(), " r.getIsptz()" + r.getIsptz());

				DataCache.getInstance().setCurrentUserInfoResp(r);
			}

			@Override
			public void shandleXmlNot200(int xmlCode)
			{

			}

			@Override
			public void shandleHttpNot200(int httpCode)
			{
			}
		});
	}

	private void vilacode_findpwd(final String account, String validcode)
	{
		progressDialog.setMessage("正在提交信息,请稍候....");

		MessageHandler messageHandler = new MessageHandler()
		{
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				try
				{
					progressDialog.dismiss();
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				switch (getHttpRespStatus())
				{
					case 200:
						switch (getXmlRespStatus())
						{
							case 200:
								LogUtil.info(this.getClass(), getDatas().size() + "");
								ValidcodeloginResp resp = (ValidcodeloginResp) getDatas().get(0);
								username = account;
								password = Base64Util.getFromBASE64(resp.getPassword());
								LogUtil.info(this.getClass(), "password received");
								normal_logined();
								break;
							case 401:
								showAlertDialog("你输入的用户名有误 .");
								break;
							case 402:
							case 403:
							case 404:
							case 405:
							case 406:
							case 407:
							case 408:
							case 409:
								showAlertDialog("你输入的用户名或者验证码有误 .");
								break;
							default:
								LoginPage.this.handleXmlNot200(getXmlRespStatus());
								break;
						}
						break;
					default:
						LoginPage.this.handleHttpNot200(getHttpRespStatus());
						break;
				}
			}
		};

		Task task = new Task();
		task.setCmd(HttpCmd.validcodelogin.getValue());
		ValidcodeloginReq vo = new ValidcodeloginReq();
		vo.setAccount(account);
		vo.setValidcode(validcode);
		LogUtil.info(this.getClass(), "ValidcodeloginReq:" + getApp().getBaseinfo().getMobileUrl());
		vo.setAccessUrl(getApp().getBaseinfo().getMobileUrl());
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(messageHandler);
		HttpServices.getInstance().tasksQueues.put(task);

		try
		{
			progressDialog.show();
		} catch (Exception e)
		{
		}
	}

	private void normal_logined()
	{
		settings.edit().putString("USERNAME", username).putString("PASSWORD", password).commit();
		DataCache.getInstance().reset();
		getApp().getLoginUser().setUsername(username).setPassword(password);
		submitPhoneInfo(getApp().getLoginUser().getUsername());

		Intent it = new Intent();
		it.setClass(this, HomeMapPage.class);

		Bundle bundle = new Bundle();
		bundle.putString("from", LoginPage.class.getName());
		it.putExtras(bundle);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		finish();
	}

	public EditText getPassword_edit()
	{
		return password_edit;
	}

	public void setPassword_edit(EditText password_edit)
	{
		this.password_edit = password_edit;
	}

	public EditText getUsername_edit()
	{
		return username_edit;
	}

	public void setUsername_edit(EditText username_edit)
	{
		this.username_edit = username_edit;
	}

	public List getDbLoginedUserList()
	{
		return dbLoginedUserList;
	}

	/**
	 * Back is routed to the same handler as the top-left button. Returning true stops the default
	 * back behaviour from also finishing the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				result = true;
				this.topLeftClickHandler();
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	public void topLeftClickHandler()
	{
		// The "from" extra decides what back does. If the screen came from WellcomePage, the user
		// confirms an exit, which restarts WellcomePage with from set to ExitPage and clears the
		// activity stack. From anywhere else the screen simply finishes.
		String from = this.getIntent().getExtras().getString("from");

		if (from != null && from.equals(WellcomePage.class.getName()))
		{
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					Bundle bundle = new Bundle();
					bundle.putString("from", ExitPage.class.getName());
					IntentUtil.switchIntentClearAllActivityCache(LoginPage.this, WellcomePage.class, bundle);
				}
			};
			this.showConfirmDialog("退出", "你确定要退出程序吗?", listener);
		} else
		{
			finish();
		}

	}

	@Override
	public void topTitleClickHandler()
	{

	}

	@Override
	public void topRightClickHandler()
	{
		// The top-right action opens the registration screen.
		IntentUtil.switchIntent(LoginPage.this, GdUnicomReguser.class);
	}

}
