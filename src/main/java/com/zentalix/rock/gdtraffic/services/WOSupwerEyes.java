/*
 * Builds a devicelist request Task from an account, password and access URL and hands it to
 * HttpServices, either queued or run on its own thread. The handler set on the task receives the
 * result.
 */
package com.zentalix.rock.gdtraffic.services;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.defaulted.msghandler.MessageHandler;
import com.zentalix.zb.http.services.HttpServices;
import com.zentalix.zb.http.services.Task;
import com.zentalix.zb.http.vo.DevicelistReq;

/**
 * 沃神眼: 用沃神眼帐号(opcode)和密码向其地址取设备列表(devicelist),
 * 每种结果都交给handler, getDatas()为DevicelistResp
 */
public class WOSupwerEyes {

	/**
	 * 取帐号下的设备, 排入任务队列
	 */
	public static void getDevicelistResp(String account, String password, String accessUrl, MessageHandler handler) {
		// The task waits behind any tasks already in tasksQueues.
		HttpServices.getInstance().tasksQueues.put(devicelistTask(account, password, accessUrl, handler));
	}

	/**
	 * 检测帐号: 同样取设备列表, 不排队单独执行, 有设备即帐号正确
	 */
	public static void getDevicelistRespCheckLogin(String account, String password, String accessUrl,
			MessageHandler handler) {
		// The task skips the queue, so a login check is not held up by tasks already waiting.
		HttpServices.getInstance().execTaskByOneThread(devicelistTask(account, password, accessUrl, handler));
	}

	/**
	 * Both entry points use this, so the queued request and the direct request carry the same
	 * fields. The account goes into opcode.
	 */
	static Task devicelistTask(String account, String password, String accessUrl, MessageHandler handler) {
		Task task = new Task();
		task.setCmd(HttpCmd.devicelist.getValue());
		DevicelistReq vo = new DevicelistReq();
		vo.setAccessUrl(accessUrl);
		vo.setOpcode(account);
		vo.setPassword(password);
		task.setReqVo(vo);
		task.setHttpClient(HttpClient.getInstance());
		task.setHandler(handler);
		return task;
	}
}
