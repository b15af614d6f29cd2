package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cameras: the media server the video players connect to, and the two camera vendors' device lists.
 * The media server listens on an ephemeral port of 127.0.0.1 (rows of mediaservers.txt with port 0
 * stand for it); it answers each RTSP request "200 OK" with its CSeq and records it under "media"
 * (method, url, the user of its Authorization, its headers and the "name: value" lines of its body,
 * e.g. the command of a control request). The vendors' services (paths /wsy.do and /sykj.do, data
 * file vendorcams.txt) answer devicelist with the cameras of the account (opcode) whose password
 * matches; an unknown account or a wrong password gives none.
 */
class Cameras {

	static void register(StubServer s) {
		for (String vendor : new String[] { "wsy", "sykj" }) {
			s.commands.put("/" + vendor + ".do?devicelist", req -> {
				List<Map<String, String>> cams = new ArrayList<>();
				for (Map<String, String> row : s.table("vendorcams").where(r -> r.get("vendor").equals(vendor)
						&& r.get("account").equals(StubServer.text(req, "opcode"))
						&& r.get("password").equals(StubServer.text(req, "password")))) {
					Map<String, String> cam = new LinkedHashMap<>(row);
					cam.keySet().removeAll(List.of("vendor", "account", "password"));
					cams.add(cam);
				}
				return StubServer.ok(cams);
			});
		}
		try {
			ServerSocket media = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			for (Map<String, String> row : s.table("mediaservers").rows) {
				if ("0".equals(row.get("port"))) {
					row.put("port", String.valueOf(media.getLocalPort()));
				}
			}
			Thread accept = new Thread(() -> {
				while (true) {
					try {
						Socket c = media.accept();
						Thread session = new Thread(() -> session(s, c), "media session");
						session.setDaemon(true);
						session.start();
					} catch (IOException e) {
						return;
					}
				}
			}, "media server");
			accept.setDaemon(true);
			accept.start();
			StubServer.log("media server listening on " + media.getLocalPort());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One player's connection: request after request until it closes. */
	private static void session(StubServer s, Socket c) {
		try (Socket socket = c) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String line;
			while ((line = line(in)) != null) {
				if (line.isEmpty()) {
					continue;
				}
				String[] start = line.split(" ");
				Map<String, String> request = new LinkedHashMap<>();
				request.put("method", start[0]);
				request.put("url", start.length > 1 ? start[1] : "");
				while ((line = line(in)) != null && !line.isEmpty()) {
					String[] h = line.split(":\\s*", 2);
					request.put(h[0].toLowerCase(), h.length > 1 ? h[1] : "");
				}
				String auth = request.remove("authorization");
				if (auth != null && auth.startsWith("Basic ")) {
					request.put("user", new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2)[0]);
				}
				int length = Integer.parseInt(request.getOrDefault("content-length", "0"));
				for (String p : new String(in.readNBytes(length), StandardCharsets.UTF_8).split("\r\n")) {
					String[] kv = p.split(":\\s*", 2);
					if (kv.length == 2) {
						request.put(kv[0], kv[1]);
					}
				}
				synchronized (s) {
					s.recorded("media").add(request);
				}
				StubServer.log("media " + request);
				out.write(("RTSP/1.0 200 OK\r\nCSeq: " + request.getOrDefault("cseq", "0") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (IOException e) {
			// the player closed the session
		}
	}

	/** A CRLF-ended line of UTF-8 text, or null at the end of the stream. */
	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
	}
}
