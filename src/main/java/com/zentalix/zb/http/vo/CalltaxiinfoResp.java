/*
 * One item of the calltaxiinfo reply, filled by HttpClient through these setters. Every field is a
 * string except updatetime.
 */
package com.zentalix.zb.http.vo;

import java.util.Date;

public class CalltaxiinfoResp extends Resp {
	private String companyname;
	/**
	 * This tag is parsed with the pattern yyyy-MM-dd HH:mm:ss; text in any other form fails the
	 * whole reply.
	 */
	private Date updatetime;
	/**
	 * hotcount is kept as a string, so no numeric parsing is applied to it.
	 */
	private String hotcount;
	private String phone;
	private String bringcomplaintstel;
	private String note;

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}

	public String getHotcount() {
		return hotcount;
	}

	public void setHotcount(String hotcount) {
		this.hotcount = hotcount;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBringcomplaintstel() {
		return bringcomplaintstel;
	}

	public void setBringcomplaintstel(String bringcomplaintstel) {
		this.bringcomplaintstel = bringcomplaintstel;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
