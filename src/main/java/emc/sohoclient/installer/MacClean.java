/*
 * Install-time cleanup for the Mac build. It deletes the temporary install log in /tmp and the
 * applescript, macretrospect and start.scpt items under $USER_INSTALL_DIR$, each one recursively
 * through deleteAll. uninstall does nothing.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class MacClean extends CustomCodeAction {

	/**
	 * Works depth-first so that every directory is empty by the time File.delete reaches it. A
	 * missing path returns at once.
	 */
	public void deleteAll(File path)
	{
		if (!path.exists()) return;
		if (path.isFile())
		{
			path.delete();
			return;
		}
		File[] files = path.listFiles();
		for (int i=0;i < files.length;i ++)
		{
			deleteAll(files[i]);
		}
		path.delete();
	}

	public void install(InstallerProxy ip) throws InstallException {
		File path = new File("/tmp/.rex_install_log");
		deleteAll(path);
		path = new File(ip.substitute("$USER_INSTALL_DIR$") + "/applescript");
		deleteAll(path);
		path = new File(ip.substitute("$USER_INSTALL_DIR$") + "/macretrospect");
		deleteAll(path);
		path = new File(ip.substitute("$USER_INSTALL_DIR$") + "/start.scpt");
		deleteAll(path);
	}
	
	public void uninstall(UninstallerProxy up)
		throws InstallException{
	}
	
	public String getInstallStatusMessage(){
	    return "";
	}
	
	public String getUninstallStatusMessage(){
	    return "";
	}
}
