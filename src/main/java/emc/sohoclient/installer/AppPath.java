package emc.sohoclient.installer;

import java.io.File;

/**
 * Locates the running installer on disk.
 */
public class AppPath {
	/**
	 * Returns the folder that holds the given class: the folder of its jar, or its class folder when
	 * it was loaded from one.
	 */
	public static String getAppPath(Class cls) {
		File location;
		try {
			location = new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return location.isFile() ? location.getParent() : location.getPath();
	}
}
