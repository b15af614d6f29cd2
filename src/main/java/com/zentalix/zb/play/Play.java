package com.zentalix.zb.play;

/**
 * 点播(页面只声明此类型的字段)
 */
public class Play {
}
