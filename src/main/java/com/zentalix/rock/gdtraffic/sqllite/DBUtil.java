/*
 * Opens the local database by creating a new DB on each call.
 */
package com.zentalix.rock.gdtraffic.sqllite;

import android.content.Context;

public class DBUtil {

	/**
	 * 打开本地库GD_TRAFFIC_INPAD
	 */
	public static DB bopDB(Context context) {
		return new DB(context);
	}
}
