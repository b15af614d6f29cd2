/*
 * Copies the result fields that HttpClient put into the Message into this handler's state, where
 * subclasses read them through the getters.
 */
package com.zentalix.zb.defaulted.msghandler;

import android.os.Handler;
import android.os.Message;

import com.zentalix.zb.http.vo.Resp;

import java.util.Vector;

/**
 * 请求结果处理: 子类先调用super.handleMessage取出结果, 再用各getter读取
 */
public class MessageHandler extends Handler {
	private int httpRespStatus;
	private int xmlRespStatus;
	private Vector<Resp> datas = new Vector<Resp>();
	private String respCmd;

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		httpRespStatus = msg.what;
		xmlRespStatus = msg.arg1;
		// A null obj becomes an empty list, so getDatas never returns null.
		datas = msg.obj == null ? new Vector<Resp>() : (Vector<Resp>) msg.obj;
		respCmd = msg.getData().getString("cmd");
	}

	public int getHttpRespStatus() {
		return httpRespStatus;
	}

	public int getXmlRespStatus() {
		return xmlRespStatus;
	}

	public Vector<Resp> getDatas() {
		return datas;
	}

	public String getRespCmd() {
		return respCmd;
	}
}
