package com.zentalix.zb.http.vo;

/**
 * 应答VO基类: 应答XML的每个&lt;item&gt;通过子类的setter填成一个对象
 */
public class Resp implements java.io.Serializable {
}
