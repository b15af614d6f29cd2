/*
 * Application base information: app id and name, service URLs, BOP address, ICE URL, operators,
 * province and a status. It comes either from a getbaseinfo reply parsed by HttpClient or from
 * AppIdDefaulValue.toBaseinfo, which fills every field from string resources.
 */
package com.zentalix.zb.http.vo;

public class GetbaseinfoResp extends Resp {
	private String appid;
	private String applicationName;
	private String mobileUrl;
	/**
	 * AppIdDefaulValue fills mobileUrl and phoneNumberUrl from the same resource, while a server
	 * reply may set them to different values.
	 */
	private String phoneNumberUrl;
	private String submitUrl;
	private String bopIp;
	/**
	 * bopPort is kept as a string, so callers must parse it before using it as a number.
	 */
	private String bopPort;
	private String iceUrl;
	private String operators;
	private String province;
	/**
	 * status is parsed as int from the reply item, and AppIdDefaulValue sets it to 1.
	 * GetAppIdCallBack passes its own separate status argument alongside this object.
	 */
	private int status;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public String getPhoneNumberUrl() {
		return phoneNumberUrl;
	}

	public void setPhoneNumberUrl(String phoneNumberUrl) {
		this.phoneNumberUrl = phoneNumberUrl;
	}

	public String getSubmitUrl() {
		return submitUrl;
	}

	public void setSubmitUrl(String submitUrl) {
		this.submitUrl = submitUrl;
	}

	public String getBopIp() {
		return bopIp;
	}

	public void setBopIp(String bopIp) {
		this.bopIp = bopIp;
	}

	public String getBopPort() {
		return bopPort;
	}

	public void setBopPort(String bopPort) {
		this.bopPort = bopPort;
	}

	public String getIceUrl() {
		return iceUrl;
	}

	public void setIceUrl(String iceUrl) {
		this.iceUrl = iceUrl;
	}

	public String getOperators() {
		return operators;
	}

	public void setOperators(String operators) {
		this.operators = operators;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
