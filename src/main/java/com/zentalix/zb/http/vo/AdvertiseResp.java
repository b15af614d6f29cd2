/*
 * One advertise reply item with a sequence id, related URL and image URL. HttpClient fills it by
 * matching each tag to these setters, ignoring case.
 */
package com.zentalix.zb.http.vo;

public class AdvertiseResp extends Resp {
	private String advertiseseqid;
	private String relationurl;
	private String imageurl;

	public String getAdvertiseseqid() {
		return advertiseseqid;
	}

	public void setAdvertiseseqid(String advertiseseqid) {
		this.advertiseseqid = advertiseseqid;
	}

	public String getRelationurl() {
		return relationurl;
	}

	public void setRelationurl(String relationurl) {
		this.relationurl = relationurl;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}
