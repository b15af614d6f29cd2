/*
 * A request VO carrying count, type and appid values, each set through its own setter.
 */
package com.zentalix.zb.http.vo;

public class AdvertiseReq extends Req {
	private int count;
	private int type;
	private String appid;

	public void setCount(int count) {
		this.count = count;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}
