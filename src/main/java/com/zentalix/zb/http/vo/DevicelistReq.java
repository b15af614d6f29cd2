package com.zentalix.zb.http.vo;

public class DevicelistReq extends Req {
	private String opcode;

	public void setOpcode(String opcode) {
		this.opcode = opcode;
	}
}
