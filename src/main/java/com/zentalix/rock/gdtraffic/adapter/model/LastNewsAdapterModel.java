/*
 * Plain holder for one news row: the displayed title and publish date strings plus the
 * TrafficinfoResp they belong to, with no logic beyond getters and setters.
 */
package com.zentalix.rock.gdtraffic.adapter.model;

import com.zentalix.zb.http.vo.TrafficinfoResp;

/**
 * 最新资讯列表的一行: 标题, 发布时间和对应的资讯
 */
public class LastNewsAdapterModel {
	private String title;
	private String publishDate;
	private TrafficinfoResp resp;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public TrafficinfoResp getResp() {
		return resp;
	}

	public void setResp(TrafficinfoResp resp) {
		this.resp = resp;
	}
}
