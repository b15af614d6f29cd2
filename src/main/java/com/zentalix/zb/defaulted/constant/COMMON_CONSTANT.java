package com.zentalix.zb.defaulted.constant;

/**
 * 公共常量
 */
public class COMMON_CONSTANT {
	/**
	 * 基础服务按域名访问失败后改用IP地址访问
	 */
	public static boolean USE_IP = false;
}
