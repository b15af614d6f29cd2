package com.umeng.socialize.bean;

/** Stand-in for the share SDK's platform names (not the real SDK). */
public enum SHARE_MEDIA {
	TENCENT, SINA
}
