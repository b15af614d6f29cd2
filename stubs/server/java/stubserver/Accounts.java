package stubserver;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts (data file users.txt): log in (a new token per login) and the user's information.
 */
class Accounts {

	static void register(StubServer s) {
		s.commands.put("login", req -> {
			Map<String, String> u = s.table("users").first("username", StubServer.text(req, "username"));
			if (u == null || !u.get("password").equals(StubServer.text(req, "password"))) {
				return StubServer.status(401);
			}
			String token = UUID.randomUUID().toString();
			s.sessions.put(token, u.get("username"));
			return StubServer.ok(List.of(Map.of("token", token)));
		});
		s.commands.put("userinfo", req -> {
			Map<String, String> u = s.user(req);
			return u == null ? StubServer.status(403) : StubServer.ok(List.of(Map.of("isptz", u.get("isptz"))));
		});
	}
}
