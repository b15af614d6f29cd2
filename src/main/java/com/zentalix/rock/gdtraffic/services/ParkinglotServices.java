/*
 * Requests the parking lots of one city. A getparkinglot Task carrying the city, the application
 * login user's token and the baseinfo mobile URL is queued on HttpServices together with a
 * MessageHandler. That handler turns the HTTP and business statuses into one of the three
 * ServicesCallBack calls. cancel() only silences those callbacks; a request already queued is not
 * withdrawn. The flag is never reset, so after cancel this instance stays silent for every later
 * request.
 */
package com.zentalix.rock.gdtraffic.services;

import android.content.Context;
import android.os.Message;

import com.zentalix.rock.gdtraffic.activity.RockApplication;
import com.zentalix.rock.gdtraffic.vo.User;
import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.GetparkinglotReq;

/**
 * 停车场: 成功时回调的数据为GetparkinglotResp
 */
public class ParkinglotServices implements ServicesI {

	Context context;
	boolean cancel = false; //用户取消操作

	@Override
	public void cancel() {
		this.cancel = true;
	}

	/**
	 * 根据市获取停车场
	 * @param city
	 * @param Loginuser
	 * @param baseinfo
	 * @param callback 响应回调监听
	 */
	public void getPackinglotByCity(final String city, final User Loginuser, final GetbaseinfoResp baseinfo,
			final ServicesCallBack callback) {
		MessageHandler handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The HTTP status is checked first. Only with HTTP 200 does the business status
				// choose between success with getDatas() and shandleXmlNot200.
				switch (getHttpRespStatus()) {
				case 200:// 网络请求成功
					switch (getXmlRespStatus()) {
					case 200:// 业务成功
						if (!cancel) {
							callback.successCallback(getDatas());
						}
						break;
					default:// 业务错误
						if (!cancel) {
							callback.shandleXmlNot200(getXmlRespStatus());
						}
						break;
					}
					break;
				default:// 网络错误
					if (!cancel) {
						callback.shandleHttpNot200(getHttpRespStatus());
					}
					break;
				}
			}
		};
		Task task = new Task();
		task.setCmd(HttpCmd.getparkinglot.getValue());// 命令 || 任务
		GetparkinglotReq req = new GetparkinglotReq();
		req.setCity(city);
		// The token comes from RockApplication's login user, not from the Loginuser argument, so
		// that user must already hold a session.
		req.setToken(RockApplication.getInstance().getLoginUser().getToken());// session
		req.setAccessUrl(baseinfo.getMobileUrl()); // 接入地址
		task.setReqVo(req); // 参数VO
		task.setHttpClient(HttpClient.getInstance());// httpclient
		task.setHandler(handler); // handler
		HttpServices.getInstance().tasksQueues.put(task);
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

}
