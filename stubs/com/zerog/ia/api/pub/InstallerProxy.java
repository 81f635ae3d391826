// Stand-in for the installer host's API (not the real one): the installer variables, the
// registry, the installer window and the custom strings, as an install step sees them.
package com.zerog.ia.api.pub;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerProxy {
	private static final Pattern VARIABLE = Pattern.compile("\\$(\\w+)\\$");
	/** Installer variables by name, without their dollar signs; an unset one reads as "". */
	final Map<String, String> variables;
	private final SimpleRegistryManager registry;
	private final GUIAccess gui;
	private Properties strings;

	InstallerProxy(Map<String, String> variables, SimpleRegistryManager registry, GUIAccess gui) {
		this.variables = variables;
		this.registry = registry;
		this.gui = gui;
	}

	/** Replaces each $NAME$ in text by the value of the variable NAME. */
	public String substitute(String text) {
		Matcher m = VARIABLE.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String value = variables.get(m.group(1));
			m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value));
		}
		m.appendTail(out);
		return out.toString();
	}

	public void setVariable(String name, Object value) {
		variables.put(name.replace("$", ""), String.valueOf(value));
	}

	public Object getService(Class service) {
		if (service == SimpleRegistryManager.class) {
			return registry;
		}
		return service == GUIAccess.class ? gui : null;
	}

	/** The custom string under key, from customstrings.properties beside the custom code. */
	public String getValue(String key) {
		if (strings == null) {
			strings = new Properties();
			try (InputStream in = InstallerProxy.class.getResourceAsStream("/customstrings.properties")) {
				strings.load(in);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return strings.getProperty(key);
	}
}
