package com.livepoly.player;

import android.util.Base64;

import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.defaulted.vo.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Stand-in for the video player's control (not the real player): decodes no media. startPlay
 * connects a TCP socket to the first RTSP server of the DataSource on a worker thread, sends
 * DESCRIBE and PLAY for its url with its credentials and reads the server's answers; when the
 * server ends a session that was not stopped here, the CallBack gets what=200 (kicked).
 */
public class PlayerCtrl {
	private final LivepolyPlayer player;
	private final CallBack callBack;
	private boolean showProgress;
	private volatile Socket socket;
	private volatile boolean playing;
	private volatile boolean stopped;

	public PlayerCtrl(LivepolyPlayer player, CallBack callBack) {
		this.player = player;
		this.callBack = callBack;
	}

	public void initsVedioLoadProgress(boolean show) {
		showProgress = show;
	}

	public void startPlay(final DataSource ds) {
		if (showProgress)
			player.setState("正在加载视频...");
		new Thread(new Runnable() {
			public void run() {
				Socket s = new Socket();
				socket = s;
				try {
					s.connect(ds.getRtspServers()[0], 10000);
					String auth = ds.getUsername() == null ? "" : "Authorization: Basic "
							+ Base64.encodeToString((ds.getUsername() + ":" + ds.getPassword()).getBytes("UTF-8"), Base64.NO_WRAP) + "\r\n";
					String req = "DESCRIBE " + ds.getRtspUrl() + " RTSP/1.0\r\nCSeq: 1\r\n" + auth + "\r\n"
							+ "PLAY " + ds.getRtspUrl() + " RTSP/1.0\r\nCSeq: 2\r\n" + auth
							+ "Transport: " + (ds.isStreamUsingTCP() ? "RTP/AVP/TCP" : "RTP/AVP/UDP") + "\r\n\r\n";
					s.getOutputStream().write(req.getBytes("UTF-8"));
					playing = true;
					player.setState("播放中");
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
					while (in.readLine() != null) {
					}
				} catch (Exception e) {
					if (!playing && !stopped)
						player.setState("连接失败");
				}
				// 会话被服务器结束(被踢)
				if (playing && !stopped) {
					playing = false;
					player.setState("连接已断开");
					callBack.sendEmptyMessage(200);
				}
			}
		}).start();
	}

	public Socket getRtspSocket() {
		return playing ? socket : null;
	}

	public void stopVideo() {
		stopped = true;
		playing = false;
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
		player.setState("已停止");
	}
}
