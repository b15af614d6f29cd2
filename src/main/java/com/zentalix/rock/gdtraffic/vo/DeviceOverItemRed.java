/*
 * Same overlay as DeviceOverItem but with the opposite filter.
 */
package com.zentalix.rock.gdtraffic.vo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zentalix.zb.http.vo.DevicelistResp;

/**
 * 首页地图的摄像头图层, 红色图标: 演示设备以外的设备
 */
public class DeviceOverItemRed extends DeviceOverItem {

	public DeviceOverItemRed(Drawable marker, Context context, int count) {
		super(marker, context, count);
	}

	@Override
	protected boolean isShown(DevicelistResp vo) {
		// Negates the seqid test, so devices with a null seqid or any seqid other than -1 are
		// shown here.
		return !super.isShown(vo);
	}
}
