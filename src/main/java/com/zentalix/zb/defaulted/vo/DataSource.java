/*
 * Describes one playback source: the device CPU type, login, channel, RTSP URL, media server
 * addresses and a TCP transport flag. It also holds ipcammac, conntype and authocode, which match
 * the same-named fields of DevicelistResp. ControlUtil hands it to RtspReq4Ndisp to build control
 * requests.
 */
package com.zentalix.zb.defaulted.vo;

import java.net.InetSocketAddress;

/**
 * 播放数据源: 设备类型, 登录信息, 通道, rtsp地址, 媒体服务器, 穿透信息
 */
public class DataSource {
	private String cpuType;
	private String username;
	private String password;
	private int ch;
	private String rtspUrl;
	/**
	 * The array is stored and returned by reference, so any change the caller makes to it shows
	 * through this object.
	 */
	private InetSocketAddress[] rtspServers;
	private boolean streamUsingTCP;
	private String ipcammac;
	private String conntype;
	private String authocode;

	public String getCpuType() {
		return cpuType;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCh(int ch) {
		this.ch = ch;
	}

	public String getRtspUrl() {
		return rtspUrl;
	}

	public void setRtspUrl(String rtspUrl) {
		this.rtspUrl = rtspUrl;
	}

	public InetSocketAddress[] getRtspServers() {
		return rtspServers;
	}

	public void setRtspServers(InetSocketAddress[] rtspServers) {
		this.rtspServers = rtspServers;
	}

	public boolean isStreamUsingTCP() {
		return streamUsingTCP;
	}

	public void setStreamUsingTCP(boolean streamUsingTCP) {
		this.streamUsingTCP = streamUsingTCP;
	}

	public String getIpcammac() {
		return ipcammac;
	}

	public void setIpcammac(String ipcammac) {
		this.ipcammac = ipcammac;
	}

	public String getConntype() {
		return conntype;
	}

	public void setConntype(String conntype) {
		this.conntype = conntype;
	}

	public String getAuthocode() {
		return authocode;
	}

	public void setAuthocode(String authocode) {
		this.authocode = authocode;
	}
}
