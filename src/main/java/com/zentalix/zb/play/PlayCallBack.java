package com.zentalix.zb.play;

/**
 * 点播回调(页面只声明此类型的字段)
 */
public interface PlayCallBack {
}
