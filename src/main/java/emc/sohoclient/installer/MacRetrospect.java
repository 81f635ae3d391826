/*
 * Runs an AppleScript against a bundled disk image on Mac and records a resulting folder. install
 * passes installretro.applescript the app name, volume name, image path and install folder, then
 * reads the first line of /tmp/.rex_install_log. When that line names export_install_path.txt,
 * install writes the containing folder as BackupBinDir into the bundle's cfg/Install.xml. The
 * script and the applescript folder are removed afterwards, and uninstall does nothing.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class MacRetrospect extends CustomCodeAction {

	public void install(InstallerProxy ip) throws InstallException {
		
		String folder = ip.substitute("$USER_INSTALL_DIR$");
		String file = folder + "/applescript/installretro.applescript";
		String dmg = folder.replaceAll(" ", "\\\\ ") + "/macretrospect/SOHO_Express_6_1.dmg";
		String vol = "SOHO Express 6.1";
		String app = "Install Retrospect Express";
        String [] cmd = new String[] { "osascript", file, app, vol, dmg, folder};
		try {
			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(cmd);
			process.waitFor();
		} catch (Exception e) {
		}
		File path = new File("/tmp/.rex_install_log");
		// macfolder stays empty if the log cannot be read, and readLine gives null for an empty
		// log. Both cases fail the check below, so Install.xml is left alone.
		String macfolder = "";
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			macfolder = in.readLine();
			in.close();
		} catch (Exception e) {}
		String exportfile = "export_install_path.txt";
		if (macfolder != null && macfolder.endsWith(exportfile)) {
			// Drops the file name and its leading slash: /a/b/export_install_path.txt is 28 chars,
			// and removing 23 plus 1 leaves /a/b.
			macfolder = macfolder.substring(0,macfolder.length() - exportfile.length() - 1);
			String install = ip.substitute("$USER_INSTALL_DIR$") + "/" + ip.substitute("$PRODUCT_NAME$") + ".app/Contents/MacOS/cfg/Install.xml";
			String content = "<Install BackupBinDir=\"" + macfolder + "\" />";
			try {
				// FileOutputStream replaces any existing Install.xml with this single element.
				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(install)));
				out.write(content);
				out.close();
			} catch (Exception e) {}
		}
		new File(file).delete();
		path = new File(ip.substitute("$USER_INSTALL_DIR$") + "/applescript");
		// File.delete removes only an empty directory, so applescript stays if it still holds
		// files other than the script run above.
		path.delete();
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
