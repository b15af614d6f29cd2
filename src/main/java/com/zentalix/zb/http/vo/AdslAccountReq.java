/*
 * A request VO holding a single adsaccount value, set through its setter.
 */
package com.zentalix.zb.http.vo;

public class AdslAccountReq extends Req {
	private String adsaccount;

	public void setAdsaccount(String adsaccount) {
		this.adsaccount = adsaccount;
	}
}
