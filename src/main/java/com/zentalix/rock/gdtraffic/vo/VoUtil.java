/*
 * Copies a saved-route device into the device VO used by the player page, carrying over only the
 * shared identity, URL and coordinate fields.
 */
package com.zentalix.rock.gdtraffic.vo;

import com.zentalix.zb.http.vo.DevicelistResp;
import com.zentalix.zb.http.vo.MydevicelistResp;

/**
 * VO转换
 */
public class VoUtil {

	/**
	 * 常用路线的设备转成播放页使用的设备VO, 只带两者共有的字段(类型决定播放时的登录方式)
	 */
	public static DevicelistResp mydevicelistResp2DevicelistResp(MydevicelistResp vo) {
		// Fields the source lacks, such as channel, angle and device login, keep their defaults
		// (null or 0) in the copy.
		DevicelistResp d = new DevicelistResp();
		d.setId(vo.getId());
		d.setName(vo.getName());
		d.setType(vo.getType());
		d.setUrl(vo.getUrl());
		d.setImgurl(vo.getImgurl());
		d.setLatitude(vo.getLatitude());
		d.setLongitude(vo.getLongitude());
		return d;
	}
}
