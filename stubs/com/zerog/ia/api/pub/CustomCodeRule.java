// Stand-in for the installer host's API (not the real one): a custom rule. The host sets one proxy
// for the whole run, so rules that another class creates reach it too.
package com.zerog.ia.api.pub;

public abstract class CustomCodeRule {
	protected static InstallerProxy ruleProxy;

	public abstract boolean evaluateRule();
}
