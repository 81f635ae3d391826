/*
 * Installer action that forcibly stops every process whose name matches sohoclient, on both
 * install and uninstall.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class MacKillProcess extends CustomCodeAction {
	public void killapp()
	{
        // The pipeline runs through AppleScript's do shell script. grep also matches names that
        // merely contain sohoclient, each matched PID gets kill -9, and any failure is ignored.
        String [] cmd = new String[] { "osascript", "-e", "do shell script \"ps acx | grep sohoclient |awk {'print $1'} | xargs kill -9\""};
		Process process;
		Runtime runtime;
		try {
			runtime = Runtime.getRuntime();
			process = runtime.exec(cmd);
			process.waitFor();
		} catch (Exception e) {}
	}
	
	public void install(InstallerProxy ip)
		throws InstallException {
		this.killapp();
	}
	public void uninstall(UninstallerProxy up)
		throws InstallException {
		this.killapp();
	}
	
	public String getInstallStatusMessage(){
	    return "";
	}
	
	public String getUninstallStatusMessage(){
	    return "";
	}
	
}
