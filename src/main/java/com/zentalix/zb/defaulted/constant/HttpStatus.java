/*
 * A singleton map from HTTP status codes to user-facing messages, where 0 stands for the
 * connection failure that HttpClient sets.
 */
package com.zentalix.zb.defaulted.constant;

import java.util.HashMap;

/**
 * 网络(HTTP)状态码的提示文字
 */
public class HttpStatus extends HashMap<Integer, String> {

	public static final HttpStatus map = new HttpStatus();

	private HttpStatus() {
		put(0, "无法连接服务器,请检查网络是否畅通.");
		put(404, "服务器上没有找到请求的地址.");
		put(500, "服务器内部错误,请稍后再试.");
		put(503, "服务器暂时无法提供服务,请稍后再试.");
	}

	public String getText(int status) {
		// An unknown code falls back to a generic text with the number appended; for example, 502
		// gives that text ending in 502.
		return containsKey(status) ? get(status) : "网络错误,状态码:" + status;
	}
}
