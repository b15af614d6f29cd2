/*
 * Maps each server command name to the simple name of the response VO class that its reply items
 * are parsed into. HttpClient.parse passes the command string to getRespClass, which loads that
 * class by reflection from the com.zentalix.zb.http.vo package. A null class name means the reply
 * carries no items to build, though its status is still read.
 */
package com.zentalix.zb.defaulted.constant;

/**
 * 接口命令: 命令值与应答VO(com.zentalix.zb.http.vo下的类名, null为无数据)
 */
public enum HttpCmd {
	getbaseinfo("getbaseinfo", "GetbaseinfoResp"),
	login("login", "LoginResp"),
	userinfo("userinfo", "UserInfoResp"),
	validcode("validcode", "ValidcodeResp"),
	validcodelogin("validcodelogin", "ValidcodeloginResp"),
	editpwd("editpwd", null),
	findpwd("findpwd", "FindPwdResp"),
	non_business_users_req_checkcode("non_business_users_req_checkcode", null),
	reguser("reguser", null),
	reportactiveuser("reportactiveuser", null),
	getversion("getversion", "GetversionResp"),
	/**
	 * reportbits and submitadvertiseclickevent map to the base Resp class, so each of their items
	 * becomes a plain Resp.
	 */
	reportbits("reportbits", "Resp"),
	findproductlist("findproductlist", "FindproductlistResp"),
	/**
	 * productlist shares FindproductlistResp with findproductlist, so both replies produce the
	 * same item type.
	 */
	productlist("productlist", "FindproductlistResp"),
	grouplist("grouplist", "GrouplistResp"),
	devicelist("devicelist", "DevicelistResp"),
	mydevicelist("mydevicelist", "MydevicelistResp"),
	configmygroup("configmygroup", null),
	getgasstation("getgasstation", "GetgasstationResp"),
	getparkinglot("getparkinglot", "GetparkinglotResp"),
	mediaserverList("mediaserverList", "MediaServerlistResp"),
	mobileclientcfg("mobileclientcfg", "MobileclientcfgResp"),
	newtrafficinfocount("newtrafficinfocount", "NewTrafficinfoCountResp"),
	trafficinfo("trafficinfo", "TrafficinfoResp"),
	trafficinfocontent("trafficinfocontent", "TrafficinfoContentResp"),
	advertise("advertise", "AdvertiseResp"),
	submitadvertiseclickevent("submitadvertiseclickevent", "Resp"),
	sendsms_ab("sendsms_ab", "Sendsms_abResp"),
	sumbitadslaccount("sumbitadslaccount", null),
	calltaxiinfo("calltaxiinfo", "CalltaxiinfoResp"),
	userlinkinfo("userlinkinfo", "UserlinkInfoResp");

	/**
	 * Every value equals its constant name, but lookups go through value rather than name().
	 */
	private final String value;
	private final String respName;

	HttpCmd(String value, String respName) {
		this.value = value;
		this.respName = respName;
	}

	public String getValue() {
		return value;
	}

	/**
	 * 命令对应的应答VO类, 无数据的命令返回null
	 */
	public static Class<?> getRespClass(String cmd) throws ClassNotFoundException {
		// The lookup scans every constant in turn. An unknown command and a known command with a
		// null respName both return null, so callers cannot tell them apart; for example,
		// "editpwd" matches but returns null.
		for (HttpCmd c : values()) {
			if (c.value.equals(cmd) && c.respName != null) {
				// If the named class is missing, Class.forName throws ClassNotFoundException,
				// which HttpClient.parse lets propagate.
				return Class.forName("com.zentalix.zb.http.vo." + c.respName);
			}
		}
		return null;
	}
}
