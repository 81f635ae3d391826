/*
 * Installer rule that reads ProductType under ProductOptions. It is true only when the value is
 * exactly WinNT, and any other value makes it false.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.SimpleRegistryManager;

/**
 * 用于判断操作系统是否为windows 2000 Server
 *
 */
public class IsNot2KServer extends CustomCodeRule {
	public IsNot2KServer() {
		super();
	}

	public boolean evaluateRule() {
		
		SimpleRegistryManager srm = (SimpleRegistryManager) ruleProxy.getService(SimpleRegistryManager.class);

        Object valueData = srm.getRegistryKeyValue("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\ProductOptions", "ProductType");
        if ("WinNT".equals(valueData.toString())) {
            return true;
        }
		return false;
	}
}
