package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Web pages the app shows in its WebViews (about, help), served by path from data/pages.
 */
class Pages {

	static void register(StubServer s) {
		for (String prefix : new String[] { "/about.html", "/webclient/" }) {
			s.gets.put(prefix, path -> {
				File f = new File(new File(s.dataDir, "pages"), path);
				try {
					return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
				} catch (IOException e) {
					return null;
				}
			});
		}
	}
}
