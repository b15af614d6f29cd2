package com.umeng.socialize.controller;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the share SDK's service (not the real SDK): shows no share panel and sends nothing;
 * openShare records what would be shared (text, image or null, web site) in the static lists.
 */
public class UMSocialService {
	public static final List<String> sharedContents = new ArrayList<String>();
	public static final List<Bitmap> sharedImages = new ArrayList<Bitmap>();
	public static final List<String> sharedWebSites = new ArrayList<String>();

	private final SocializeConfig config = new SocializeConfig();
	private UMImage media;
	private String content;
	private String webSite;

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setAppWebSite(String webSite) {
		this.webSite = webSite;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		sharedContents.add(content);
		sharedImages.add(media == null ? null : media.getBitmap());
		sharedWebSites.add(webSite);
	}
}
