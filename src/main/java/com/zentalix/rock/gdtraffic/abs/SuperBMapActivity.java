/*
 * Base for map pages; initMapActivity starts the given BMapManager and returns the result of
 * start().
 */
package com.zentalix.rock.gdtraffic.abs;

import com.baidu.mapapi.BMapManager;

/**
 * 百度地图版的页面基类: 地图页面先用BMapManager初始化
 */
public abstract class SuperBMapActivity extends SuperActivity {

	protected boolean initMapActivity(BMapManager manager) {
		return manager.start();
	}
}
