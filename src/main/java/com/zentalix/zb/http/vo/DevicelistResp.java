/*
 * One device item of a devicelist reply, built by HttpClient, which matches each child tag to a
 * setter ignoring case; VoUtil also builds one from a saved-route device. Numeric fields are
 * parsed from trimmed text according to the setter's type: latitude and longitude as double, ch as
 * int and angle as float.
 */
package com.zentalix.zb.http.vo;

public class DevicelistResp extends Resp {
	private String id;
	private String name;
	private String type;
	private String groupid;
	private String url;
	private String imgurl;
	private String seqid;
	/**
	 * An empty or non-numeric latitude tag makes Double.valueOf throw, which fails the entire
	 * reply as status 500.
	 */
	private double latitude;
	private double longitude;
	/**
	 * ch stays 0 when its tag is absent, and also in copies made by VoUtil, which does not set it.
	 */
	private int ch;
	private float angle;
	/**
	 * A device_username tag finds setDevice_username because the setter name is matched as set
	 * plus the tag name, so the underscore must appear in both.
	 */
	private String device_username;
	private String device_password;
	private String ipcammac;
	private String conntype;
	private String authocode;
	private String encode_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getSeqid() {
		return seqid;
	}

	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getCh() {
		return ch;
	}

	public void setCh(int ch) {
		this.ch = ch;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public String getDevice_username() {
		return device_username;
	}

	public void setDevice_username(String device_username) {
		this.device_username = device_username;
	}

	public String getDevice_password() {
		return device_password;
	}

	public void setDevice_password(String device_password) {
		this.device_password = device_password;
	}

	public String getIpcammac() {
		return ipcammac;
	}

	public void setIpcammac(String ipcammac) {
		this.ipcammac = ipcammac;
	}

	public String getConntype() {
		return conntype;
	}

	public void setConntype(String conntype) {
		this.conntype = conntype;
	}

	public String getAuthocode() {
		return authocode;
	}

	public void setAuthocode(String authocode) {
		this.authocode = authocode;
	}

	public String getEncode_type() {
		return encode_type;
	}

	public void setEncode_type(String encode_type) {
		this.encode_type = encode_type;
	}
}
