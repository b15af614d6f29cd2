/*
 * Sends the same devicelist task, built by WOSupwerEyes.devicelistTask from an account, password
 * and access URL. getDevicelistResp queues it on HttpServices.tasksQueues.
 * getDevicelistRespCheckLogin passes it to execTaskByOneThread instead. Either way, the outcome
 * arrives at the given handler.
 */
package com.zentalix.rock.gdtraffic.services;

import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;

/**
 * 神眼看家: 与沃神眼相同的devicelist请求, 发往神眼看家的地址
 */
public class SupeyeKangjia {

	public static void getDevicelistResp(String account, String password, String accessUrl, MessageHandler handler) {
		HttpServices.getInstance().tasksQueues.put(WOSupwerEyes.devicelistTask(account, password, accessUrl, handler));
	}

	public static void getDevicelistRespCheckLogin(String account, String password, String accessUrl,
			MessageHandler handler) {
		HttpServices.getInstance().execTaskByOneThread(
				WOSupwerEyes.devicelistTask(account, password, accessUrl, handler));
	}
}
