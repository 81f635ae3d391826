// Stand-in for the installer host's API (not the real one): the proxy an uninstall step gets.
package com.zerog.ia.api.pub;

import java.util.Map;

public class UninstallerProxy extends InstallerProxy {
	UninstallerProxy(Map<String, String> variables, SimpleRegistryManager registry, GUIAccess gui) {
		super(variables, registry, gui);
	}
}
