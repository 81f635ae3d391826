// Stand-in for the installer host's API (not the real one): the proxy a panel gets.
package com.zerog.ia.api.pub;

import java.util.Map;

public class CustomCodePanelProxy extends InstallerProxy {
	CustomCodePanelProxy(Map<String, String> variables, SimpleRegistryManager registry, GUIAccess gui) {
		super(variables, registry, gui);
	}
}
