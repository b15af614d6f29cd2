/*
 * One product item from findproductlist or productlist, both of which map to this class in
 * HttpCmd. Equality and hashing depend on code alone.
 */
package com.zentalix.zb.http.vo;

public class FindproductlistResp extends Resp {
	private String name;
	private String city;
	private String code;
	private String smscontent;
	/**
	 * This status is an item field parsed as int, separate from the reply's status attribute.
	 */
	private int status;
	private String spnumber;
	private String openkey;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSmscontent() {
		return smscontent;
	}

	public void setSmscontent(String smscontent) {
		this.smscontent = smscontent;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSpnumber() {
		return spnumber;
	}

	public void setSpnumber(String spnumber) {
		this.spnumber = spnumber;
	}

	public String getOpenkey() {
		return openkey;
	}

	public void setOpenkey(String openkey) {
		this.openkey = openkey;
	}

	/**
	 * 同一产品代码即同一产品: 产品列表每次请求都是新对象, 缓存的当前产品仍须与之相等(SwicthCityPage)
	 */
	@Override
	public boolean equals(Object o) {
		// Two objects whose code is null are never equal unless they are the same instance, yet
		// both hash to 0. Two objects with code "A" are equal whatever their other fields hold.
		return o == this || o instanceof FindproductlistResp && code != null && code.equals(((FindproductlistResp) o).code);
	}

	@Override
	public int hashCode() {
		// The hash follows code so that equal objects agree; changing code after putting an object
		// in a hash set would make it unfindable there.
		return code == null ? 0 : code.hashCode();
	}
}
