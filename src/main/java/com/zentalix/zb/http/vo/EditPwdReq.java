/*
 * A request VO carrying only the new password value.
 */
package com.zentalix.zb.http.vo;

public class EditPwdReq extends Req {
	private String newpassword;

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}
}
