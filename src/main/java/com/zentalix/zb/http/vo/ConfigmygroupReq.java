/*
 * A request VO carrying a group name and a list of ipcamids; the list is stored by reference, not
 * copied.
 */
package com.zentalix.zb.http.vo;

import java.util.List;

public class ConfigmygroupReq extends Req {
	private String groupname;
	private List<String> ipcamids;

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public void setIpcamids(List<String> ipcamids) {
		this.ipcamids = ipcamids;
	}
}
