// Stand-in for the installer host's API (not the real one): the Windows registry, kept in a
// plain text file of KEY\NAME=DATA lines, read at start and saved at each change. Without a file
// it is empty and refuses every change.
package com.zerog.ia.api.pub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimpleRegistryManager {
	private final Path file;
	/** Data by KEY\NAME. */
	private final Map<String, String> values = new LinkedHashMap<>();

	SimpleRegistryManager(Path file) throws IOException {
		this.file = file;
		if (file != null && Files.exists(file)) {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					values.put(line.substring(0, eq), line.substring(eq + 1));
				}
			}
		}
	}

	public Object getRegistryKeyValue(String key, String name) {
		return values.get(key + "\\" + name);
	}

	public boolean setRegistryKeyValue(String key, String name, Object data) {
		return change(key + "\\" + name, String.valueOf(data));
	}

	public boolean deleteRegistryKeyValue(String key, String name) {
		return change(key + "\\" + name, null);
	}

	/** Sets (or, for null data, deletes) one value and saves; a failed save stores nothing. */
	private boolean change(String keyName, String data) {
		if (file == null) {
			return false;
		}
		Map<String, String> changed = new LinkedHashMap<>(values);
		if (data == null) {
			changed.remove(keyName);
		} else {
			changed.put(keyName, data);
		}
		List<String> lines = new ArrayList<>();
		for (Map.Entry<String, String> e : changed.entrySet()) {
			lines.add(e.getKey() + "=" + e.getValue());
		}
		try {
			Files.write(file, lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return false;
		}
		values.clear();
		values.putAll(changed);
		return true;
	}
}
