/*
 * A request VO carrying opcode and password values, each with only a setter.
 */
package com.zentalix.zb.http.vo;

public class DevicelistReq extends Req {
	private String opcode;
	private String password;

	public void setOpcode(String opcode) {
		this.opcode = opcode;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
