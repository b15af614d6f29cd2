package stubserver;

import java.util.List;
import java.util.Map;

/**
 * Advertising (data file ads.txt): the ads of a type and application id, ad clicks recorded (and
 * answered with the recorded click); their images are in data/www/img.
 */
class Ads {

	static void register(StubServer s) {
		s.commands.put("advertise", req -> {
			List<Map<String, String>> ads = s.table("ads").where(r -> r.get("type").equals(StubServer.text(req, "type"))
					&& r.get("appid").equals(StubServer.text(req, "appid")));
			int count = StubServer.text(req, "count").isEmpty() ? ads.size() : Integer.parseInt(StubServer.text(req, "count"));
			return StubServer.ok(ads.subList(0, Math.min(count, ads.size())));
		});
		s.commands.put("submitadvertiseclickevent", req -> {
			if (s.user(req) == null) {
				return StubServer.status(403);
			}
			Map<String, String> click = Map.of("advertiseseqid", StubServer.text(req, "advertiseseqid"),
					"username", s.user(req).get("username"));
			s.recorded("submitadvertiseclickevent").add(click);
			StubServer.log("ad click " + StubServer.text(req, "advertiseseqid"));
			return StubServer.ok(List.of(click));
		});
	}
}
