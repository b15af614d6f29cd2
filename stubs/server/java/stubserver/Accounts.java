package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Accounts (data file users.txt): log in (a new token per login), the user's information, SMS check
 * codes (printed to the log and recorded under "validcode" / "checkcode" with account and code; kept
 * per account, one use each), log in by code, change the password (by token), find the password (a
 * new one), register (a new account gets the guest's products). All changes stay in memory.
 */
class Accounts {

	/** How long a registration check code is valid. */
	static final long CHECKCODE_MILLIS = 10 * 60 * 1000;

	static void register(StubServer s) {
		Random random = new Random();
		Map<String, String> validcodes = new HashMap<>();
		Map<String, String> checkcodes = new HashMap<>();
		Map<String, Long> checkcodeTimes = new HashMap<>();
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
		s.commands.put("validcode", req -> {
			String account = StubServer.text(req, "account");
			if (!account.matches("\\d{11}")) {
				return new StubServer.Answer(406, List.of(Map.of("info", "帐号只能为手机号!")));
			}
			Map<String, String> u = s.table("users").first("username", account);
			if (u == null || u.get("products").isEmpty()) {
				return new StubServer.Answer(407, List.of(Map.of("info", "没有找到此用户的订购信息.")));
			}
			synchronized (validcodes) {
				validcodes.put(account, sms(s, random, "validcode", account));
			}
			return StubServer.ok();
		});
		s.commands.put("validcodelogin", req -> {
			Map<String, String> u = s.table("users").first("username", StubServer.text(req, "account"));
			if (u == null) {
				return StubServer.status(401);
			}
			if (!useCode(validcodes, u.get("username"), StubServer.text(req, "validcode"))) {
				return StubServer.status(402);
			}
			String password = Base64.getEncoder().encodeToString(u.get("password").getBytes(StandardCharsets.UTF_8));
			return StubServer.ok(List.of(Map.of("password", password)));
		});
		s.commands.put("editpwd", req -> {
			Map<String, String> u = s.user(req);
			String password = StubServer.text(req, "newpassword");
			if (u == null) {
				return StubServer.status(403);
			}
			if (password.isEmpty()) {
				return StubServer.status(402);
			}
			u.put("password", password);
			return StubServer.ok();
		});
		s.commands.put("findpwd", req -> {
			Map<String, String> u = s.table("users").first("username", StubServer.text(req, "account"));
			if (u == null) {
				return StubServer.status(401);
			}
			if (!useCode(validcodes, u.get("username"), StubServer.text(req, "validcode"))) {
				return StubServer.status(402);
			}
			u.put("password", String.format("%06d", random.nextInt(1000000)));
			return StubServer.ok(List.of(Map.of("password", u.get("password"))));
		});
		s.commands.put("non_business_users_req_checkcode", req -> {
			String number = StubServer.text(req, "userNumber");
			if (!number.matches("^1\\d{10}$")) {
				return StubServer.status(406);
			}
			if (s.table("users").first("username", number) != null) {
				return StubServer.status(412);
			}
			synchronized (checkcodes) {
				checkcodes.put(number, sms(s, random, "checkcode", number));
				checkcodeTimes.put(number, System.currentTimeMillis());
			}
			return StubServer.ok();
		});
		s.commands.put("reguser", req -> {
			String account = StubServer.text(req, "account");
			String password = StubServer.text(req, "password");
			if (s.table("users").first("username", account) != null) {
				return StubServer.status(412);
			}
			synchronized (checkcodes) {
				Long sent = checkcodeTimes.get(account);
				if (sent == null || System.currentTimeMillis() - sent > CHECKCODE_MILLIS
						|| !useCode(checkcodes, account, StubServer.text(req, "checkcode"))) {
					return StubServer.status(411);
				}
			}
			if (password.isEmpty()) {
				return StubServer.status(406);
			}
			Map<String, String> row = new LinkedHashMap<>();
			row.put("username", account);
			row.put("password", password);
			row.put("isptz", "0");
			row.put("products", s.table("users").first("username", "10010").get("products"));
			row.put("favourites", "");
			s.table("users").add(row);
			s.recorded("reguser").add(Map.of("account", account, "city", StubServer.text(req, "city"), "sex",
					StubServer.text(req, "sex"), "username", StubServer.text(req, "username"), "email",
					StubServer.text(req, "email")));
			StubServer.log("registered " + account);
			return StubServer.ok();
		});
	}

	/** A new 6-digit code for the account, "sent" by SMS: printed to the log and recorded. */
	private static String sms(StubServer s, Random random, String name, String account) {
		String code = String.format("%06d", random.nextInt(1000000));
		StubServer.log("SMS " + name + " to " + account + ": " + code);
		s.recorded(name).add(Map.of("account", account, "code", code));
		return code;
	}

	/** Whether the code is the one kept for the account; a right code is used up. */
	private static boolean useCode(Map<String, String> codes, String account, String code) {
		synchronized (codes) {
			if (code.isEmpty() || !code.equals(codes.get(account))) {
				return false;
			}
			codes.remove(account);
			return true;
		}
	}
}
