/*
 * Installer rule over the DisplayVersion of one fixed Uninstall registry key. It is true only when
 * the value exists and is neither 2.1.101 nor 2.00.812. A missing value, either listed version, or
 * any exception gives false.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.SimpleRegistryManager;

/**
 * 用于判断REX 是否有安装。
 *
 */
public class RexHDCheck extends CustomCodeRule {
	public RexHDCheck() {
		super();
	}

	public boolean evaluateRule() {
		String basekey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{5D652EC3-8AC0-41E7-B337-162BC7B01148}";
		
		SimpleRegistryManager srm = (SimpleRegistryManager) ruleProxy.getService(SimpleRegistryManager.class);
		try {
			Object valueData = srm.getRegistryKeyValue(basekey, "DisplayVersion");
			if (valueData == null || valueData.toString().equals("2.1.101") || valueData.toString().equals("2.00.812")) {
               	return false; 
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

}
