package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The grid home's services: the call-taxi companies of a city (calltaxi.txt), the user's cloud
 * contacts (userlinks.txt), SMS to contacts (sendsms_ab: a mobile of 11 digits starting with 1 is
 * sent, any other fails; each send is recorded with its counts) and the binding of a broadband
 * account (sumbitadslaccount: only an account of adsl.txt binds; bindings are recorded).
 */
class HomeServices {

	static void register(StubServer s) {
		s.commands.put("calltaxiinfo", req -> s.user(req) == null ? StubServer.status(403)
				: StubServer.ok(s.table("calltaxi").where("city", StubServer.text(req, "city"))));
		s.commands.put("userlinkinfo", req -> s.user(req) == null ? StubServer.status(403)
				: StubServer.ok(s.table("userlinks").where("owner", s.user(req).get("username"))));
		s.commands.put("sendsms_ab", req -> {
			Map<String, String> u = s.user(req);
			if (u == null) {
				return StubServer.status(403);
			}
			List<String> mobiles = new ArrayList<>();
			if (req.get("mobiles") instanceof List) {
				for (Object m : (List<?>) req.get("mobiles")) {
					mobiles.add(m instanceof Map ? String.valueOf(((Map<?, ?>) m).get("mobile")).trim() : "");
				}
			}
			if (mobiles.isEmpty() || StubServer.text(req, "content").isEmpty()) {
				return StubServer.status(400);
			}
			int success = 0;
			for (String m : mobiles) {
				success += m.matches("1\\d{10}") ? 1 : 0;
			}
			Map<String, String> sent = new LinkedHashMap<>();
			sent.put("username", u.get("username"));
			sent.put("source_type", StubServer.text(req, "source_type"));
			sent.put("content", StubServer.text(req, "content"));
			sent.put("mobiles", String.join(",", mobiles));
			sent.put("success_count", String.valueOf(success));
			sent.put("fail_count", String.valueOf(mobiles.size() - success));
			s.recorded("sendsms_ab").add(sent);
			StubServer.log("sms " + sent);
			return StubServer.ok(List.of(Map.of("success_count", sent.get("success_count"), "fail_count", sent.get("fail_count"))));
		});
		s.commands.put("sumbitadslaccount", req -> {
			String account = StubServer.text(req, "adsaccount").trim();
			if (s.table("adsl").first("account", account) == null) {
				return StubServer.status(404);
			}
			s.recorded("sumbitadslaccount").add(Map.of("adsaccount", account));
			StubServer.log("adsl account bound " + account);
			return StubServer.ok();
		});
	}
}
