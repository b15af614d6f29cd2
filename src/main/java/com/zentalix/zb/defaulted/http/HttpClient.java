/*
 * Sends one command to the server and reports the outcome through an Android Message. The request
 * XML is POSTed to the request's access URL, with the command added as a cmd query parameter, and
 * the reply XML is turned into a list of response VOs. Task calls execute on its worker thread and
 * then sends the filled message to a MessageHandler. The list is attached to obj before any I/O,
 * so obj is set even when the call fails. One shared instance serves every call and keeps no
 * per-call state.
 */
package com.zentalix.zb.defaulted.http;

import android.os.Message;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.http.vo.Req;
import com.zentalix.zb.http.vo.Resp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 把请求XML以POST送到接入地址(cmd为查询参数), 应答放进消息:
 * what为HTTP状态, arg1为XML状态, obj为应答VO列表, data的"cmd"为命令
 */
public class HttpClient {

	private static HttpClient instance = new HttpClient();

	public static HttpClient getInstance() {
		return instance;
	}

	public void execute(String cmd, Req req, Message msg) {
		msg.getData().putString("cmd", cmd);
		Vector<Resp> datas = new Vector<Resp>();
		msg.obj = datas;
		try {
			String url = req.getAccessUrl();
			// The separator depends on the URL: one that already has a query, such as one ending
			// in ?x=1, gets &cmd=login appended, while one without a query gets ?cmd=login.
			url += (url.contains("?") ? "&" : "?") + "cmd=" + URLEncoder.encode(cmd, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(req.getReqXml().getBytes("UTF-8"));
			out.close();
			// Until this point what keeps the value it arrived with; a failure before here goes to
			// the non-200 branch below, which sets what to 0.
			msg.what = conn.getResponseCode();
			// A non-200 reply is not read, so arg1 keeps its prior value and the list stays empty.
			if (msg.what == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				msg.arg1 = parse(cmd, in, datas);
				in.close();
			}
			conn.disconnect();
		} catch (Exception e) {
			// A 200 status means the failure came from reading or parsing the reply, so it is
			// reported as XML status 500. Any other value is replaced by 0, so the page shows the
			// connection-failure text.
			if (msg.what == HttpURLConnection.HTTP_OK) {
				msg.arg1 = 500; // 应答无法解析
			} else {
				msg.what = 0; // 无法连接
			}
		}
	}

	/**
	 * &lt;resp cmd=".." status=".."&gt;&lt;item&gt;&lt;字段&gt;值&lt;/字段&gt;&lt;/item&gt;...&lt;/resp&gt;
	 */
	private int parse(String cmd, InputStream in, Vector<Resp> datas) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		Class<?> respClass = HttpCmd.getRespClass(cmd);
		NodeList items = root.getElementsByTagName("item");
		// Items are built only when the command has a response class; the status attribute is read
		// either way.
		for (int i = 0; respClass != null && i < items.getLength(); i++) {
			// getElementsByTagName searches every depth, so this skips nested item elements and
			// keeps only direct children of the root.
			if (items.item(i).getParentNode() != root) {
				continue;
			}
			Resp resp = (Resp) respClass.newInstance();
			for (Node f = items.item(i).getFirstChild(); f != null; f = f.getNextSibling()) {
				if (f.getNodeType() == Node.ELEMENT_NODE) {
					set(resp, f.getNodeName(), f.getTextContent());
				}
			}
			datas.add(resp);
		}
		// A missing status attribute gives an empty string, so parseInt throws and execute reports
		// XML status 500.
		return Integer.parseInt(root.getAttribute("status"));
	}

	private void set(Resp resp, String name, String text) throws Exception {
		for (Method m : resp.getClass().getMethods()) {
			// The setter is matched ignoring case, so an updatetime tag finds setUpdatetime. A tag
			// with no matching one-argument setter is ignored.
			if (m.getName().equalsIgnoreCase("set" + name) && m.getParameterTypes().length == 1) {
				Class<?> t = m.getParameterTypes()[0];
				Object value = text;
				// The text is trimmed and converted to the setter's parameter type. Text that
				// fails to convert throws and fails the whole reply as status 500.
				if (t == int.class || t == Integer.class) {
					value = Integer.valueOf(text.trim());
				} else if (t == double.class || t == Double.class) {
					value = Double.valueOf(text.trim());
				} else if (t == float.class || t == Float.class) {
					value = Float.valueOf(text.trim());
				} else if (t == long.class || t == Long.class) {
					value = Long.valueOf(text.trim());
				} else if (t == boolean.class || t == Boolean.class) {
					value = Boolean.valueOf(text.trim());
				} else if (t == java.util.Date.class) {
					// Dates must follow the pattern yyyy-MM-dd HH:mm:ss.
					value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text.trim());
				}
				m.invoke(resp, value);
				// Only the first matching setter found is invoked.
				return;
			}
		}
	}
}
