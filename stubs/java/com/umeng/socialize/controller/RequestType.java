package com.umeng.socialize.controller;

/** Stand-in for the share SDK's request type (not the real SDK). */
public enum RequestType {
	SOCIAL
}
