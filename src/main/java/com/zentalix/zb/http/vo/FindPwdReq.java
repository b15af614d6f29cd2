/*
 * A request VO carrying an account and a validcode, each set through its own setter.
 */
package com.zentalix.zb.http.vo;

public class FindPwdReq extends Req {
	private String account;
	private String validcode;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setValidcode(String validcode) {
		this.validcode = validcode;
	}
}
