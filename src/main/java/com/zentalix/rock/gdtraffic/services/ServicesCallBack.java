package com.zentalix.rock.gdtraffic.services;

import java.util.Vector;

/**
 * 业务服务的响应回调
 */
public interface ServicesCallBack {

	/**
	 * 网络与业务都成功, datas为应答VO列表
	 */
	void successCallback(Vector datas);

	/**
	 * 业务错误
	 */
	void shandleXmlNot200(int status);

	/**
	 * 网络错误
	 */
	void shandleHttpNot200(int status);
}
