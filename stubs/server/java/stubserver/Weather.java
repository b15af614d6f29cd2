package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stands in for the weather service the app reads by GET http://m.weather.com.cn/data/CITYID.html:
 * the weather of a city id (data file weather.txt) as {"weatherinfo":{field:value,...}}; an unknown
 * city id is not found.
 */
class Weather {

	static void register(StubServer s) {
		s.gets.put("/data/", path -> {
			String id = path.substring("/data/".length()).replace(".html", "");
			Map<String, String> row = s.table("weather").first("cityid", id);
			if (row == null) {
				return null;
			}
			StringBuilder json = new StringBuilder("{\"weatherinfo\":{");
			for (Map.Entry<String, String> f : row.entrySet()) {
				json.append(json.charAt(json.length() - 1) == '{' ? "" : ",").append('"').append(f.getKey()).append("\":\"")
						.append(f.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			}
			return json.append("}}").toString().getBytes(StandardCharsets.UTF_8);
		});
	}
}
