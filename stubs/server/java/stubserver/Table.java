package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A data file of the stub server: a header line of field names, then one tab-separated row per
 * record (lines starting with # are comments). Rows are kept in memory and may be changed.
 */
public class Table {
	public final List<String> fields = new ArrayList<>();
	public final List<Map<String, String>> rows = new ArrayList<>();

	static Table load(File file) {
		Table t = new Table();
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] cells = line.split("\t", -1);
				if (t.fields.isEmpty()) {
					t.fields.addAll(List.of(cells));
					continue;
				}
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 0; i < t.fields.size(); i++) {
					row.put(t.fields.get(i), i < cells.length ? cells[i] : "");
				}
				t.rows.add(row);
			}
		} catch (IOException e) {
			throw new IllegalStateException("stub data " + file, e);
		}
		return t;
	}

	public synchronized List<Map<String, String>> where(Predicate<Map<String, String>> test) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : rows) {
			if (test.test(row)) {
				found.add(row);
			}
		}
		return found;
	}

	/** The rows whose field equals value. */
	public List<Map<String, String>> where(String field, String value) {
		return where(r -> value != null && value.equals(r.get(field)));
	}

	public Map<String, String> first(String field, String value) {
		List<Map<String, String>> found = where(field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public synchronized void add(Map<String, String> row) {
		rows.add(row);
	}
}
