/*
 * Receives the base-info lookup result together with its status code.
 */
package com.zentalix.zb.defaulted.callback;

import com.zentalix.zb.http.vo.GetbaseinfoResp;

/**
 * 应用标识查询结果回调, status为0时应用已停止使用
 */
public interface GetAppIdCallBack {
	void callback(GetbaseinfoResp baseinfo, int status);
}
