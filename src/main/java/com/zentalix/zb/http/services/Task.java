/*
 * One queued request. run calls HttpClient.execute on the worker thread and then posts the filled
 * message to the handler. All four setters must be called before run, as ReqService does.
 */
package com.zentalix.zb.http.services;

import android.os.Message;

import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.vo.Req;

/**
 * 一次请求: 命令, 参数VO, httpclient, 结果交给handler
 */
public class Task implements Runnable {
	private String cmd;
	private Req reqVo;
	private HttpClient httpClient;
	private MessageHandler handler;

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setReqVo(Req reqVo) {
		this.reqVo = reqVo;
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public void setHandler(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// obtainMessage ties the message to this handler, so sendMessage delivers it on the
		// handler's thread.
		Message msg = handler.obtainMessage();
		httpClient.execute(cmd, reqVo, msg);
		handler.sendMessage(msg);
	}
}
