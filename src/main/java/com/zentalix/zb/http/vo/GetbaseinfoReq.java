/*
 * A request VO holding a single systemid value.
 */
package com.zentalix.zb.http.vo;

public class GetbaseinfoReq extends Req {
	private String systemid;

	public void setSystemid(String systemid) {
		this.systemid = systemid;
	}
}
