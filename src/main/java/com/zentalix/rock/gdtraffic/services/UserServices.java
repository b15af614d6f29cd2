/*
 * Business calls for the user: login, fetching user info, and recording a successful login
 * locally. login and initsUserInfo each build a MessageHandler and hand a Task to the private send
 * helper, which queues it on HttpServices. The handler maps HTTP and business statuses to
 * callbacks. cancel() sets a flag that is never reset, so both handlers return without any
 * callback from then on. loginUserUpdateLoaclDatabase uses the Context from setContext, so
 * setContext must be called first.
 */
package com.zentalix.rock.gdtraffic.services;

import android.content.ContentValues;
import android.content.Context;
import android.os.Message;

import com.zentalix.rock.gdtraffic.activity.RockApplication;
import com.zentalix.rock.gdtraffic.sqllite.DBUtil;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.defaulted.vo.DefaultUser;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.LoginReq;
import com.zentalix.zb.http.vo.LoginResp;
import com.zentalix.zb.http.vo.Req;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.UserUtil;

import java.util.Date;
import java.util.Map;

/**
 * 用户服务: 登录认证, 用户信息, 本地登录记录
 */
public class UserServices implements ServicesI {

	Context context;
	boolean cancel = false; //用户取消操作

	@Override
	public void cancel() {
		this.cancel = true;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 登录认证, 成功后把会话写入user
	 */
	public void login(final User user, GetbaseinfoResp baseinfo, final LoginServicesCallBack callback) {
		MessageHandler handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Cancellation is checked before any status, so no callback of any kind follows
				// cancel().
				if (cancel) {
					return;
				}
				if (getHttpRespStatus() != 200) {// 网络错误
					callback.accessNetworkFailureCallback(getHttpRespStatus());
				} else if (getXmlRespStatus() != 200) {// 认证失败
					callback.authoUserFailureCallback(getXmlRespStatus());
				} else {
					// The token of the first LoginResp is written into user before
					// successLoginCallback runs, so the callback can rely on user having a
					// session.
					user.setToken(((LoginResp) getDatas().get(0)).getToken());
					callback.successLoginCallback();
				}
			}
		};
		LoginReq req = new LoginReq();
		req.setAccessUrl(baseinfo.getMobileUrl());
		req.setUsername(user.getUsername());
		req.setPassword(user.getPassword());
		// Only test users get logintype "0"; every other request leaves it unset.
		if (UserUtil.isTestUser(user.getUsername())) {
			req.setLogintype("0");
		}
		send(HttpCmd.login, req, handler);
	}

	/**
	 * 获取当前登录用户的信息, 成功时datas中为UserInfoResp
	 */
	public void initsUserInfo(DefaultUser user, GetbaseinfoResp baseinfo, final ServicesCallBack callback) {
		MessageHandler handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (cancel) {
					return;
				}
				if (getHttpRespStatus() != 200) {
					callback.shandleHttpNot200(getHttpRespStatus());
				} else if (getXmlRespStatus() != 200) {
					callback.shandleXmlNot200(getXmlRespStatus());
				} else {
					callback.successCallback(getDatas());
				}
			}
		};
		Req req = new Req();
		// 用户由会话确定: 会话取自应用的登录用户(user只有帐号密码)
		req.setToken(RockApplication.getInstance().getLoginUser().getToken());
		req.setAccessUrl(baseinfo.getMobileUrl());
		send(HttpCmd.userinfo, req, handler);
	}

	/**
	 * 登陆成功之后更新到本地数据库USERLOGIN中, 并记下帐号密码
	 */
	public void loginUserUpdateLoaclDatabase(String username, String password, User loginUser) {
		// Inserts a row when the account has none, including when map is null; otherwise it
		// updates password and lastTime for that account. Either way, the credentials are then
		// saved in the SETTING_Infos preferences (mode 0, private) and copied into loginUser.
		Map map = DBUtil.bopDB(context).queryOne("SELECT * FROM USERLOGIN WHERE ACCOUNT = ? ",
				new String[] { username });
		ContentValues cv = new ContentValues();
		cv.put("lastTime", DateUtil.getFormatString(new Date()));
		cv.put("password", password);
		// 如果map为空则表示本地数据库中没有此用户的登陆记录
		if (null == map || map.isEmpty()) {
			cv.put("account", username);
			DBUtil.bopDB(context).insert("USERLOGIN", cv);
		} else {
			// account is added to cv only on insert, because on update the WHERE clause already
			// selects the row by account.
			DBUtil.bopDB(context).update("USERLOGIN", cv, " account = ?  ", new String[] { username });
		}
		context.getSharedPreferences("SETTING_Infos", 0).edit().putString("USERNAME", username)
				.putString("PASSWORD", password).commit();
		loginUser.setUsername(username).setPassword(password);
	}

	/**
	 * Shared tail of login and initsUserInfo: the command value, the request, the shared
	 * HttpClient and the handler go into one Task, which is queued on HttpServices.
	 */
	private void send(HttpCmd cmd, Req req, MessageHandler handler) {
		Task task = new Task();
		task.setCmd(cmd.getValue());// 命令 || 任务
		task.setReqVo(req); // 参数VO
		task.setHttpClient(HttpClient.getInstance());// httpclient
		task.setHandler(handler); // handler
		HttpServices.getInstance().tasksQueues.put(task);
	}

	/**
	 * 登录认证回调
	 */
	public interface LoginServicesCallBack {
		/**
		 * Called only after both statuses are 200 and the token has been stored on the user passed
		 * to login.
		 */
		void successLoginCallback();

		/**
		 * 网络错误(HTTP状态)
		 */
		void accessNetworkFailureCallback(int status);

		/**
		 * 认证失败(业务状态)
		 */
		void authoUserFailureCallback(int status);
	}
}
