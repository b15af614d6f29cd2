package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's business data: products (cities; all of them for productlist), camera groups and devices of a product,
 * favourites kept per user, gas stations and parking lots of a city, media servers, the client
 * configuration of an application id, the client version; activity and traffic reports are recorded.
 */
class Business {

	static void register(StubServer s) {
		Map<String, List<String>> favourites = new HashMap<>();
		s.commands.put("findproductlist", req -> {
			Map<String, String> u = s.user(req);
			if (u == null) {
				return StubServer.status(403);
			}
			List<String> codes = Arrays.asList(u.get("products").split(","));
			return StubServer.ok(s.table("products").where(r -> codes.contains(r.get("code"))));
		});
		s.commands.put("productlist", req -> loggedIn(s, req, s.table("products").rows));
		s.commands.put("grouplist", req -> loggedIn(s, req, s.table("groups").where("product", StubServer.text(req, "spCode"))));
		s.commands.put("devicelist", req -> loggedIn(s, req, s.table("devices").where("product", StubServer.text(req, "opcode"))));
		s.commands.put("mydevicelist", req -> {
			Map<String, String> u = s.user(req);
			if (u == null) {
				return StubServer.status(403);
			}
			List<String> ids = favourites.computeIfAbsent(u.get("username"),
					k -> new ArrayList<>(Arrays.asList(u.get("favourites").split(","))));
			return StubServer.ok(s.table("devices").where(r -> ids.contains(r.get("id"))));
		});
		s.commands.put("configmygroup", req -> {
			Map<String, String> u = s.user(req);
			if (u == null) {
				return StubServer.status(403);
			}
			List<String> ids = new ArrayList<>();
			if (req.get("ipcamids") instanceof List) {
				for (Object id : (List<?>) req.get("ipcamids")) {
					ids.add(String.valueOf(id));
				}
			}
			favourites.put(u.get("username"), ids);
			StubServer.log("favourites of " + u.get("username") + " (" + StubServer.text(req, "groupname") + "): " + ids);
			return StubServer.ok();
		});
		s.commands.put("getgasstation", req -> loggedIn(s, req, s.table("gasstations").where("city", StubServer.text(req, "city"))));
		s.commands.put("getparkinglot", req -> loggedIn(s, req, s.table("parkinglots").where("city", StubServer.text(req, "city"))));
		s.commands.put("mediaserverList", req -> loggedIn(s, req, s.table("mediaservers").rows));
		s.commands.put("mobileclientcfg", req -> StubServer.ok(s.table("clientcfg").where("appid", StubServer.text(req, "appid"))));
		s.commands.put("getversion", req -> StubServer.ok(s.table("versions").where("clienttype", StubServer.text(req, "clienttype"))));
		s.commands.put("reportactiveuser", req -> record(s, "reportactiveuser", req));
		s.commands.put("reportbits", req -> record(s, "reportbits", req));
	}

	private static StubServer.Answer loggedIn(StubServer s, Map<String, Object> req, List<Map<String, String>> items) {
		return s.user(req) == null ? StubServer.status(403) : StubServer.ok(items);
	}

	/** Recorded reports, kept under the command's name and answered with the recorded report. */
	private static StubServer.Answer record(StubServer s, String name, Map<String, Object> req) {
		Map<String, String> row = new HashMap<>();
		req.forEach((k, v) -> row.put(k, String.valueOf(v)));
		s.recorded(name).add(row);
		StubServer.log("recorded " + name + " " + row);
		return StubServer.ok(List.of(row));
	}
}
