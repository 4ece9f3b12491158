// Stands in for the app's backend (the PHP server that APIInterface calls) for runs and tests here.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** In-memory tables: each a list of rows (column → value), every row with a string "id". */
public class Store {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private final Map<String, Integer> lastIds = new HashMap<>();

	/** Loads the staff-made rows of seed.json: {"table":[{"id":"1",...},...],...}, ids as numeric strings. */
	void load(Path seed) throws IOException {
		Map<String, List<Map<String, Object>>> data = new Gson().fromJson(Files.readString(seed),
				new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
		data.forEach((table, rows) -> rows.forEach(row -> insert(table, row)));
	}

	/** Adds the row, giving it the next id of its table unless it has one; returns it. */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		int last = lastIds.getOrDefault(table, 0);
		if (row.get("id") == null) {
			row.put("id", String.valueOf(++last));
		} else {
			last = Math.max(last, Integer.parseInt((String) row.get("id")));
		}
		lastIds.put(table, last);
		tables.computeIfAbsent(table, t -> new ArrayList<>()).add(row);
		return row;
	}

	/** The rows themselves (put on them to update), in insertion order. */
	public synchronized List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : tables.getOrDefault(table, List.of())) {
			if (p.test(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	public List<Map<String, Object>> where(String table, String key, Object value) {
		return where(table, row -> value != null && value.equals(row.get(key)));
	}

	public List<Map<String, Object>> all(String table) {
		return where(table, row -> true);
	}

	public Map<String, Object> find(String table, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> rows = where(table, p);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public Map<String, Object> find(String table, String key, Object value) {
		return find(table, row -> value != null && value.equals(row.get(key)));
	}

	public Map<String, Object> get(String table, String id) {
		return find(table, "id", id);
	}

	public synchronized boolean remove(String table, Predicate<Map<String, Object>> p) {
		return tables.getOrDefault(table, new ArrayList<>()).removeIf(p);
	}

	/** Newest first (highest id); sorts the list itself. */
	public static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
		rows.sort(Comparator.comparing((Map<String, Object> row) -> Integer.parseInt((String) row.get("id"))).reversed());
		return rows;
	}

	/** A member's nickname, or their mobile while they have none. */
	public static String name(Map<String, Object> m) {
		return "".equals(m.get("nickname")) ? (String) m.get("mobile") : (String) m.get("nickname");
	}

	public static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** row("k1", v1, "k2", v2, ...) */
	public static Map<String, Object> row(Object... keysAndValues) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return row;
	}
}
