package com.umeng.socialize.controller;

/** Stand-in for the share SDK's service factory (not the real SDK): a new service each call. */
public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
