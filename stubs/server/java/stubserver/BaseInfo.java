package stubserver;

import java.util.List;
import java.util.Map;

/**
 * getbaseinfo: the base information of an application id (data file apps.txt). An unknown id is
 * answered 404; the status field says whether the application is still in use (0: stopped).
 */
class BaseInfo {

	static void register(StubServer s) {
		s.commands.put("getbaseinfo", req -> {
			Map<String, String> app = s.table("apps").first("appid", StubServer.text(req, "systemid"));
			return app == null ? StubServer.status(404) : StubServer.ok(List.of(app));
		});
	}
}
