/*
 * Holds a system code and its region name, both fixed by the constructor.
 */
package com.zentalix.rock.gdtraffic.vo;

/**
 * 系统标识与地区名
 */
public class SystemId {
	private String code;
	private String name;

	public SystemId(String code, String name) {
		this.code = code;
		this.name = name;
	}
}
