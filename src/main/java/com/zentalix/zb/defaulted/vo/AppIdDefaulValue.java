/*
 * Holds an Android string resource id for each base-info field and turns them into a
 * GetbaseinfoResp through toBaseinfo. Each field is looked up with Context.getString, so every
 * setter needs a valid id before toBaseinfo runs. A field that is never set stays 0, which is not
 * a valid resource id.
 */
package com.zentalix.zb.defaulted.vo;

import android.content.Context;

import com.zentalix.zb.http.vo.GetbaseinfoResp;

/**
 * 应用的默认基础信息(字符串资源id), 服务器查不到时使用
 */
public class AppIdDefaulValue {
	/**
	 * These fields hold resource ids, not the text values themselves.
	 */
	private int default_app_id;
	private int default_app_name;
	private int default_app_url;
	private int default_bop_ip;
	private int default_bop_port;
	private int default_ice_url;
	private int default_submit_url;
	private int default_app_operators;
	private int default_app_province;

	public int getDefault_app_id() {
		return default_app_id;
	}

	public void setDefault_app_id(int default_app_id) {
		this.default_app_id = default_app_id;
	}

	public void setDefault_app_name(int default_app_name) {
		this.default_app_name = default_app_name;
	}

	public void setDefault_app_url(int default_app_url) {
		this.default_app_url = default_app_url;
	}

	public void setDefault_bop_ip(int default_bop_ip) {
		this.default_bop_ip = default_bop_ip;
	}

	public void setDefault_bop_port(int default_bop_port) {
		this.default_bop_port = default_bop_port;
	}

	public void setDefault_ice_url(int default_ice_url) {
		this.default_ice_url = default_ice_url;
	}

	public void setDefault_submit_url(int default_submit_url) {
		this.default_submit_url = default_submit_url;
	}

	public void setDefault_app_operators(int default_app_operators) {
		this.default_app_operators = default_app_operators;
	}

	public void setDefault_app_province(int default_app_province) {
		this.default_app_province = default_app_province;
	}

	/**
	 * 默认值组成的基础信息
	 */
	public GetbaseinfoResp toBaseinfo(Context context) {
		// A new object is built on every call, so callers may change the result without affecting
		// later calls.
		GetbaseinfoResp baseinfo = new GetbaseinfoResp();
		baseinfo.setAppid(context.getString(default_app_id));
		baseinfo.setApplicationName(context.getString(default_app_name));
		// The single app URL resource fills both mobileUrl and phoneNumberUrl.
		baseinfo.setMobileUrl(context.getString(default_app_url));
		baseinfo.setPhoneNumberUrl(context.getString(default_app_url));
		baseinfo.setBopIp(context.getString(default_bop_ip));
		baseinfo.setBopPort(context.getString(default_bop_port));
		baseinfo.setIceUrl(context.getString(default_ice_url));
		baseinfo.setSubmitUrl(context.getString(default_submit_url));
		baseinfo.setOperators(context.getString(default_app_operators));
		baseinfo.setProvince(context.getString(default_app_province));
		// The status is fixed at 1 for default info, without being read from any resource.
		baseinfo.setStatus(1);
		return baseinfo;
	}
}
