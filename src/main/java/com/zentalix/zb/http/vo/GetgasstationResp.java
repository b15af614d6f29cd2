/*
 * One gas-station item from a getgasstation reply, with descriptive text fields and a position.
 * HttpClient fills it by matching each tag to these setters, ignoring case.
 */
package com.zentalix.zb.http.vo;

public class GetgasstationResp extends Resp {
	private String name;
	private String title;
	private String area;
	private String address;
	private String phone;
	private String company;
	private String description;
	/**
	 * latitude and longitude are parsed as double. A missing tag leaves 0.0, while an empty tag
	 * throws and fails the whole reply.
	 */
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
}
