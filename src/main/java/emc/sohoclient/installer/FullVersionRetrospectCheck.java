/*
 * Installer rule that probes registry keys ending in 7.0 through 7.9. It returns true at the first
 * key whose Version value is present and non-empty.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.SimpleRegistryManager;

/**
 * 用于判断Retrospect 7.x全功能版是否有安装，如果有，则自动跳过安装Rex
 *
 */
public class FullVersionRetrospectCheck extends CustomCodeRule {
	public FullVersionRetrospectCheck() {
		super();
	}

	public boolean evaluateRule() {
		String basekey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Dantz\\Retrospect\\7.";
		
		SimpleRegistryManager srm = (SimpleRegistryManager) ruleProxy.getService(SimpleRegistryManager.class);
		for (int i = 0; i < 10; i++) {
			try {
				// A lookup that throws is ignored, so an absent key just moves the loop on to the
				// next digit.
				Object valueData =
					srm.getRegistryKeyValue(basekey + i, "Version");
				if (valueData != null && !valueData.toString().isEmpty()) {
					return true; 
				}
			} catch (Exception e) {
			}
		}
		return false;
	}
}
