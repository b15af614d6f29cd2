/*
 * A serializable account holder. Each setter returns this, so calls chain, as in new
 * DefaultUser().setUsername(u).setToken(t).
 */
package com.zentalix.zb.defaulted.vo;

/**
 * 登录用户: 帐号, 密码, 会话
 */
public class DefaultUser implements java.io.Serializable {
	private String username;
	private String password;
	private String token;

	public String getUsername() {
		return username;
	}

	/**
	 * The return type is DefaultUser, so a chain started on a User loses the subtype after the
	 * first call.
	 */
	public DefaultUser setUsername(String username) {
		this.username = username;
		return this;
	}

	public String getPassword() {
		return password;
	}

	public DefaultUser setPassword(String password) {
		this.password = password;
		return this;
	}

	public String getToken() {
		return token;
	}

	public DefaultUser setToken(String token) {
		this.token = token;
		return this;
	}
}
