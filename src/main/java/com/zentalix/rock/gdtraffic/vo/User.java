/*
 * A logged-in user that adds a city and a PTZ-over-RTSP flag to the inherited account, password
 * and token.
 */
package com.zentalix.rock.gdtraffic.vo;

import com.zentalix.zb.defaulted.vo.DefaultUser;

/**
 * 登录用户, 10010为默认(体验)用户
 */
public class User extends DefaultUser {
	private String city;
	private boolean ptzRtsp;

	/**
	 * The literal is compared against the username, so a null username gives false instead of
	 * throwing.
	 */
	public boolean isDefaultUser() {
		return "10010".equals(getUsername());
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public boolean isPtzRtsp() {
		return ptzRtsp;
	}
}
