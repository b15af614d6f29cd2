package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Traffic news (data file trafficinfo.txt; a publishtime "-N HH:mm:ss" is N days before today):
 * the items of a news type in a date range, newest first; an item's content; the count of new
 * items per type since a date.
 */
class News {

	static void register(StubServer s) {
		s.commands.put("trafficinfo", req -> {
			Date start = date(StubServer.text(req, "startdate"), 0), end = date(StubServer.text(req, "enddate"), 1);
			List<Map<String, String>> items = new ArrayList<>();
			for (Map<String, String> row : rows(s, StubServer.text(req, "appid"))) {
				Date t = date(row.get("publishtime"), 0);
				if (row.get("typeid").equals(StubServer.text(req, "typeid")) && (start == null || !t.before(start))
						&& (end == null || t.before(end))) {
					Map<String, String> item = new LinkedHashMap<>(row);
					item.remove("content");
					items.add(item);
				}
			}
			items.sort((a, b) -> b.get("publishtime").compareTo(a.get("publishtime")));
			return StubServer.ok(items);
		});
		s.commands.put("trafficinfocontent", req -> {
			for (Map<String, String> row : rows(s, null)) {
				if (row.get("trafficinfoseqid").equals(StubServer.text(req, "id"))) {
					return StubServer.ok(List.of(Map.of("content", row.get("content"))));
				}
			}
			return StubServer.status(404);
		});
		s.commands.put("newtrafficinfocount", req -> {
			Date since = date(StubServer.text(req, "startdate"), 0);
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (Map<String, String> row : rows(s, StubServer.text(req, "appid"))) {
				if (since == null || date(row.get("publishtime"), 0).after(since)) {
					counts.merge(row.get("typeid"), 1, Integer::sum);
				}
			}
			List<Map<String, String>> items = new ArrayList<>();
			counts.forEach((type, n) -> items.add(Map.of("typeid", type, "typecount", String.valueOf(n))));
			return StubServer.ok(items);
		});
	}

	/** The rows of an application (all when appid is null), with relative times made absolute. */
	private static List<Map<String, String>> rows(StubServer s, String appid) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> row : s.table("trafficinfo").rows) {
			if (appid == null || row.get("appid").equals(appid)) {
				Map<String, String> r = new LinkedHashMap<>(row);
				String t = r.get("publishtime");
				if (t.startsWith("-")) {
					String[] p = t.substring(1).split(" ");
					Date day = new Date(System.currentTimeMillis() - Long.parseLong(p[0]) * 86400000L);
					r.put("publishtime", new SimpleDateFormat("yyyy-MM-dd").format(day) + " " + p[1]);
				}
				rows.add(r);
			}
		}
		return rows;
	}

	/** "yyyy-M-d[ HH:mm:ss]" plus days, or null when empty. */
	private static Date date(String text, int days) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			String t = text.trim();
			Date d = new SimpleDateFormat(t.contains(" ") ? "yyyy-M-d HH:mm:ss" : "yyyy-M-d").parse(t);
			return new Date(d.getTime() + days * 86400000L);
		} catch (ParseException e) {
			return null;
		}
	}
}
