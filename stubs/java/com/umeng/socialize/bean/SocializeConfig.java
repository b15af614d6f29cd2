package com.umeng.socialize.bean;

/** Stand-in for the share SDK's config (not the real SDK): keeps the platforms offered. */
public class SocializeConfig {
	private SHARE_MEDIA[] platforms = {};

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	public SHARE_MEDIA[] getPlatforms() {
		return platforms;
	}
}
