/*
 * A request VO holding a single city value, set through its setter.
 */
package com.zentalix.zb.http.vo;

public class GetparkinglotReq extends Req {
	private String city;

	public void setCity(String city) {
		this.city = city;
	}
}
