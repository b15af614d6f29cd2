/*
 * Fetches a URL with a blocking GET, reads the whole body into memory, decodes it as UTF-8 and
 * parses it as one JSON object.
 */
package com.zentalix.rock.gdtraffic.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以GET方式取得地址的内容并解析为JSON对象
 */
public class JSONUtil {

	public static JSONObject getJSON(String url) throws IOException, JSONException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Throws IOException when the server answers with an error status.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
