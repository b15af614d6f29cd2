/*
 * Contract for the business services: cancel() stops later callbacks and setContext supplies an
 * Android Context.
 */
package com.zentalix.rock.gdtraffic.services;

import android.content.Context;

/**
 * 业务服务
 */
public interface ServicesI {

	/**
	 * 用户取消操作, 之后不再回调
	 */
	void cancel();

	void setContext(Context context);
}
