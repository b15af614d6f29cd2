package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Replacement for the app's backend (not the real service): answers the app's POSTed request XML by
 * its cmd query parameter, and GETs by path, from the data files beside it. Every URL the app calls
 * reaches it through the JVM proxy setting (http.proxyHost/http.proxyPort), so the host is ignored.
 * A command is looked up as "path?cmd" first (a vendor's own service), then as "cmd".
 * Run: java stubserver.StubServer [port] [dataDir]
 */
public class StubServer {

	/** A command: the request's fields (text, or a list of texts/field maps) to an answer. */
	public interface Command {
		Answer run(Map<String, Object> req);
	}

	/** A GET: the path to the body, or null when not found. */
	public interface Get {
		byte[] run(String path);
	}

	public static class Answer {
		final int status;
		final List<Map<String, String>> items;

		public Answer(int status, List<Map<String, String>> items) {
			this.status = status;
			this.items = items;
		}
	}

	public final File dataDir;
	public final Map<String, Command> commands = new HashMap<>();
	public final Map<String, Get> gets = new LinkedHashMap<>();
	/** Logged-in sessions: token to account. */
	public final Map<String, String> sessions = new HashMap<>();
	private final Map<String, Table> tables = new HashMap<>();
	private final Map<String, List<Map<String, String>>> records = new HashMap<>();
	/** Hosts (Host header, e.g. "name:8080") taken as down: their requests fail with HTTP 503. */
	public final Set<String> downHosts = ConcurrentHashMap.newKeySet();
	private HttpServer http;

	public StubServer(File dataDir) {
		this.dataDir = dataDir;
		BaseInfo.register(this);
		Accounts.register(this);
		Business.register(this);
		News.register(this);
		Ads.register(this);
		Weather.register(this);
		HomeServices.register(this);
		Cameras.register(this);
		// pages and images of the app's web addresses, by path, from data/www; a folder serves its index.html
		gets.put("/", path -> {
			File f = new File(new File(dataDir, "www"), path.endsWith("/") ? path + "index.html" : path);
			try {
				return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
			} catch (IOException e) {
				return null;
			}
		});
	}

	public static Answer ok(List<Map<String, String>> items) {
		return new Answer(200, items);
	}

	public static Answer ok() {
		return new Answer(200, new ArrayList<>());
	}

	public static Answer status(int status) {
		return new Answer(status, new ArrayList<>());
	}

	public static String text(Map<String, Object> req, String name) {
		Object v = req.get(name);
		return v instanceof String ? (String) v : "";
	}

	public static void log(String line) {
		System.out.println("[stub] " + line);
	}

	/** What the server recorded under a name (reports, sent messages), for logs and tests. */
	public synchronized List<Map<String, String>> recorded(String name) {
		return records.computeIfAbsent(name, n -> new ArrayList<>());
	}

	/** The account row of the request's token, or null. */
	public Map<String, String> user(Map<String, Object> req) {
		return table("users").first("username", sessions.get(text(req, "token")));
	}

	/** The table of data file name.txt, loaded once; changes stay for the server's life. */
	public synchronized Table table(String name) {
		return tables.computeIfAbsent(name, n -> Table.load(new File(dataDir, n + ".txt")));
	}

	public StubServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		log("listening on " + getPort());
		return this;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (downHosts.contains(ex.getRequestHeaders().getFirst("Host"))) {
				log("down: " + ex.getRequestHeaders().getFirst("Host") + path);
				ex.sendResponseHeaders(503, -1);
				ex.close();
				return;
			}
			byte[] body;
			int code = 200;
			if ("POST".equals(ex.getRequestMethod())) {
				String cmd = query(ex.getRequestURI().getRawQuery()).getOrDefault("cmd", "");
				Map<String, Object> req = parse(ex.getRequestBody().readAllBytes());
				log(ex.getRequestHeaders().getFirst("Host") + path + " cmd=" + cmd + " " + req);
				Command c = commands.getOrDefault(path + "?" + cmd, commands.get(cmd));
				Answer a = c == null ? status(404) : c.run(req);
				body = xml(cmd, a).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			} else {
				log("GET " + ex.getRequestHeaders().getFirst("Host") + path);
				body = null;
				for (Map.Entry<String, Get> g : gets.entrySet()) {
					if (path.startsWith(g.getKey()) && (body = g.getValue().run(path)) != null) {
						break;
					}
				}
				if (body == null) {
					code = 404;
					body = new byte[0];
				}
			}
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String p : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = p.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	/** &lt;req&gt;&lt;f&gt;v&lt;/f&gt;&lt;list&gt;&lt;item&gt;..&lt;/item&gt;&lt;/list&gt;&lt;/req&gt; to a map. */
	static Map<String, Object> parse(byte[] xml) {
		try {
			InputStream in = new ByteArrayInputStream(xml);
			return fields(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		} catch (Exception e) {
			return new HashMap<>();
		}
	}

	private static Map<String, Object> fields(Element e) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				m.put(n.getNodeName(), value((Element) n));
			}
		}
		return m;
	}

	private static Object value(Element e) {
		boolean list = false;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			list |= n.getNodeType() == Node.ELEMENT_NODE;
		}
		if (!list) {
			return e.getTextContent();
		}
		List<Object> items = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Map<String, Object> f = fields((Element) n);
				items.add(f.isEmpty() ? n.getTextContent() : f);
			}
		}
		return items;
	}

	static String xml(String cmd, Answer a) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resp cmd=\"" + cmd
				+ "\" status=\"" + a.status + "\">");
		for (Map<String, String> item : a.items) {
			sb.append("<item>");
			for (Map.Entry<String, String> f : item.entrySet()) {
				sb.append('<').append(f.getKey()).append('>').append(escape(f.getValue())).append("</")
						.append(f.getKey()).append('>');
			}
			sb.append("</item>");
		}
		return sb.append("</resp>").toString();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new StubServer(new File(args.length > 1 ? args[1] : "stubs/server/data")).start(port);
	}
}
