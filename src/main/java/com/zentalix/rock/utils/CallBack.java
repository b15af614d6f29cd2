package com.zentalix.rock.utils;

import android.os.Handler;

/**
 * 播放器状态回调: 页面子类化后在handleMessage里处理播放器发来的消息(what==200表示被踢)
 */
public class CallBack extends Handler {
}
