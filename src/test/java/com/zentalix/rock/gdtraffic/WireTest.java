/*
 * Tests HttpClient's round trip: a request object is written as XML, sent with a command name, and
 * the reply fills an android Message with the HTTP status in what, the XML status in arg1, a
 * Vector of Resp items in obj and the command in the data bundle.
 */
package com.zentalix.rock.gdtraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.http.vo.ConfigmygroupReq;
import com.zentalix.zb.http.vo.GetbaseinfoReq;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.http.vo.Resp;

import org.junit.Test;

import java.util.Arrays;
import java.util.Vector;

/** The wire: request XML, answer items into Resp objects, HTTP and XML statuses. */
public class WireTest extends AppTest {

	@Test
	public void requestXmlWritesTheVoFieldsAndListItems() {
		ConfigmygroupReq req = new ConfigmygroupReq();
		req.setGroupname("常用路线<1>&");
		req.setIpcamids(Arrays.asList("c1", "c2"));
		req.setToken("t1");
		req.setAccessUrl("http://fj.traffic.example:8080/mobile.do");
		// The expected text shows that the group name's <, > and & are escaped, that each list
		// entry becomes its own item element, and that accessUrl is not written into the body.
		assertEquals("<req><groupname>常用路线&lt;1&gt;&amp;</groupname><ipcamids><item>c1</item><item>c2</item></ipcamids>"
				+ "<token>t1</token></req>", req.getReqXml());
	}

	/**
	 * Each test reads the Message as soon as execute returns, so these tests rely on execute
	 * filling it before it returns.
	 */
	private static Message send(String cmd, String systemid) {
		GetbaseinfoReq req = new GetbaseinfoReq();
		req.setSystemid(systemid);
		req.setAccessUrl("http://baseservice.example:8080/baseservice.do");
		Message msg = new Message();
		HttpClient.getInstance().execute(cmd, req, msg);
		return msg;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void answerItemsBecomeRespObjectsOfTheCommand() {
		Message msg = send("getbaseinfo", "OLD1-TRFC");
		assertEquals(200, msg.what);
		assertEquals(200, msg.arg1);
		assertEquals("getbaseinfo", msg.getData().getString("cmd"));
		Vector<Resp> datas = (Vector<Resp>) msg.obj;
		assertEquals(1, datas.size());
		GetbaseinfoResp info = (GetbaseinfoResp) datas.get(0);
		assertEquals("旧版路况", info.getApplicationName());
		assertEquals("http://old.traffic.example:8080/mobile.do", info.getMobileUrl());
		assertEquals(0, info.getStatus());
	}

	@Test
	public void xmlStatusIsPassedOnWithNoItems() {
		Message unknownId = send("getbaseinfo", "NONE-TRFC");
		assertEquals(200, unknownId.what);
		assertEquals(404, unknownId.arg1);
		assertTrue(((Vector<?>) unknownId.obj).isEmpty());
		// An unknown command also gives XML status 404 in arg1.
		assertEquals(404, send("nosuchcmd", "FJUN-TRFC").arg1);
	}

	@Test
	public void noConnectionIsAnHttpStatusOtherThan200() throws Exception {
		server.stop();
		try {
			Message msg = send("getbaseinfo", "FJUN-TRFC");
			assertTrue(msg.what != 200);
			assertTrue(((Vector<?>) msg.obj).isEmpty());
		} finally {
			// Restarting in finally, even after a failed assertion, keeps the server from AppTest
			// running for the tests that follow.
			startServer();
		}
	}
}
