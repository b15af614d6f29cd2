/*
 * Builds device control requests through RtspReq4Ndisp and writes them as UTF-8 bytes to a socket
 * the caller supplies. The static flags are global switches shared by all callers. Because the
 * write happens later on the sender thread, a call returns before its bytes are sent.
 */
package com.zentalix.zb.device.control;

import com.zentalix.zb.defaulted.vo.DataSource;
import com.zentalix.zb.ndsip.RtspReq4Ndisp;
import com.zentalix.zb.util.LogUtil;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备控制(云台、变焦、通道、模式、定位): 在播放器的RTSP连接上发送控制请求,
 * 按调用顺序由一个后台线程写出; 不走RTSP或没有连接时不发送
 */
public class ControlUtil {
	public static boolean usePtzRtsp = false;
	public static boolean enablePtz = false;
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	public static RtspReq4Ndisp getRtspReq4Ndisp(DataSource ds) {
		return new RtspReq4Ndisp(ds);
	}

	public static void changeChannel(int ch, RtspReq4Ndisp req, Socket socket) {
		send("changeChannel", "channel: " + ch + "\r\n", req, socket);
	}

	public static void changeModel(String model, RtspReq4Ndisp req, Socket socket) {
		send("changeModel", "model: " + model + "\r\n", req, socket);
	}

	public static void zoomIn(RtspReq4Ndisp req, Socket socket) {
		send("zoomIn", "", req, socket);
	}

	public static void zoomOut(RtspReq4Ndisp req, Socket socket) {
		send("zoomOut", "", req, socket);
	}

	public static void ptzCtrl(RtspReq4Ndisp req, Socket socket) {
		send("ptzCtrl", "", req, socket);
	}

	/**
	 * 定位到画面上的点, 位置为相对画面宽高的比例
	 */
	public static void gotoPosition(int w, int h, float x, float y, RtspReq4Ndisp req, Socket socket) {
		// Coordinates are divided by the view size: x=320 with w=640 gives 0.5. This is float
		// division, so w or h of 0 gives Infinity or NaN.
		send("gotoPosition", "position: " + x / w + "," + y / h + "\r\n", req, socket);
	}

	private static void send(String command, String params, RtspReq4Ndisp req, final Socket socket) {
		// enablePtz is not checked here; sending depends only on usePtzRtsp and a non-null socket.
		if (!usePtzRtsp || socket == null)
			return;
		// The request text is built on the caller's thread, so req is read at call time rather
		// than when the write runs.
		final byte[] data = req.getReqText(command, params).getBytes(StandardCharsets.UTF_8);
		sender.execute(new Runnable() {
			public void run() {
				try {
					socket.getOutputStream().write(data);
				} catch (IOException e) {
					// Write errors are only logged; the command is dropped with no retry and no
					// notice to the caller.
					LogUtil.info(ControlUtil.class, "send failed: " + e);
				}
			}
		});
	}
}
