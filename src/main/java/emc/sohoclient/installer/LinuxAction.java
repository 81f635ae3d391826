/*
 * Installer action that forcibly stops running sohoclient-bin processes on both install and
 * uninstall. On uninstall it then runs the installed sohoclient program with -c, adding -u when
 * $USER_INPUT_RESULT_7$ is 1. Every command failure is swallowed.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class LinuxAction extends CustomCodeAction {
	public void killapp()
	{
        // The pipeline lists process names, keeps the lines matching sohoclient-bin, prints each
        // first column (the PID) and sends kill -9 to all of them.
        String [] cmd = new String[] { "/bin/sh", "-c", "ps acx | grep sohoclient-bin |awk {'print $1'} | xargs kill -9"};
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
		String savpre = up.substitute("$USER_INPUT_RESULT_7$");
		String folder = up.substitute("$USER_INSTALL_DIR$"); 
		// Spaces are backslash-escaped for sh -c, so /opt/my app becomes /opt/my\ app and the path
		// stays one word.
		folder = folder.replaceAll(" ", "\\\\ ");
		String shcmd;
		if("1".equals(savpre))
			shcmd = folder + "/" + "sohoclient -c -u";
		else
			shcmd = folder + "/" + "sohoclient -c";
        String [] cmd = new String[] { "/bin/sh", "-c", shcmd};
		Process process;
		Runtime runtime;
		try {
			runtime = Runtime.getRuntime();
			process = runtime.exec(cmd);
			process.waitFor();
		} catch (Exception e) {
		}
	}
	
	public String getInstallStatusMessage(){
	    return "";
	}
	
	public String getUninstallStatusMessage(){
	    return "";
	}
	
}
