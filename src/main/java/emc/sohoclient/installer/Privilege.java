/*
 * Installer rule that tests for administrator rights by writing a marker value under HKLM Winlogon
 * and reading it back. Reading 1 means the write worked, so the marker is deleted and the rule
 * returns false. Any other result, including a null read that String.valueOf turns into "null",
 * returns true.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.SimpleRegistryManager;

public class Privilege extends CustomCodeRule {
	public Privilege() {
		super();
	}

	public boolean evaluateRule() {
		
		SimpleRegistryManager srm = (SimpleRegistryManager) ruleProxy.getService(SimpleRegistryManager.class);
		// writing to HKLM only succeeds with administrator rights
		srm.setRegistryKeyValue("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Winlogon", "sohoisadmin", new Integer(1));

        Object valueData = srm.getRegistryKeyValue("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Winlogon", "sohoisadmin");
        if ("1".equals(String.valueOf(valueData))) {
            srm.deleteRegistryKeyValue("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion\\Winlogon", "sohoisadmin");
            return false;
        }
		return true;
	}
}
