/*
 * A singleton map from the status attribute of XML replies to user-facing messages.
 */
package com.zentalix.zb.defaulted.constant;

import java.util.HashMap;

/**
 * 业务(XML应答status)状态码的提示文字
 */
public class XmlStatus extends HashMap<Integer, String> {

	public static final XmlStatus map = new XmlStatus();

	private XmlStatus() {
		put(401, "用户名或者密码错误.");
		put(403, "会话已过期,请重新登录.");
		put(404, "没有找到相关数据.");
		put(407, "没有找到此用户的订购信息.");
		put(409, "帐号绑定状态不正常.");
		put(411, "验证码已过期.");
		put(412, "用户名已存在.");
		// HttpClient also sets 500 when a 200 reply cannot be read or parsed.
		put(500, "服务器处理出错,请稍后再试.");
	}

	public String getText(int status) {
		// A code not in the table gives a generic text with the code appended; for example, 400
		// yields that text ending in 400.
		return containsKey(status) ? get(status) : "业务处理失败,状态码:" + status;
	}
}
