/*
 * Wraps the request in a Task and queues it while the constructor is still running. The
 * MessageHandler is created here, so results arrive on the constructing thread's looper. The
 * handler reads listener only when the message is handled, so setOnCallBackListener must be called
 * on that thread right after construction.
 */
package com.zentalix.zb.http.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Message;

import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.vo.Req;
import com.zentalix.zb.http.vo.Resp;

import java.util.Vector;

/**
 * 创建即发送请求; 200/200时回调监听, 否则把状态交给页面处理; 结束时关闭进度框
 */
public class ReqService {

	private CallBackListener listener;

	public ReqService(Req req, String cmd, final Activity activity, final ProgressDialog progressDialog) {
		MessageHandler handler = new MessageHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The HTTP status is checked first, so a connection failure never reaches the XML
				// check. A page that does not implement StatusHandler gets no error notice.
				if (getHttpRespStatus() != 200) {
					if (activity instanceof StatusHandler) {
						((StatusHandler) activity).handleHttpNot200(getHttpRespStatus());
					}
				} else if (getXmlRespStatus() != 200) {
					if (activity instanceof StatusHandler) {
						((StatusHandler) activity).handleXmlNot200(getXmlRespStatus());
					}
				} else if (listener != null) {
					// If no listener is set, a successful result is dropped.
					listener.onSuccessCallBack(getDatas());
				}
			}
		};
		Task task = new Task();
		task.setCmd(cmd);
		task.setReqVo(req);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(handler);
		HttpServices.getInstance().tasksQueues.put(task);
	}

	public void setOnCallBackListener(CallBackListener listener) {
		this.listener = listener;
	}

	public interface CallBackListener {
		void onSuccessCallBack(Vector<Resp> datas);
	}

	/**
	 * 处理非200状态的页面
	 */
	public interface StatusHandler {
		void handleXmlNot200(int xmlStatus);

		void handleHttpNot200(int httpStatus);
	}
}
