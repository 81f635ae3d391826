/*
 * Windows-only install and uninstall actions, run as external commands through cmd or registry
 * calls. Install writes a DisplayIcon value under the product's Uninstall registry key and hides
 * the webroot folder. Uninstall runs several steps in a fixed order, each in its own try block so
 * one failure does not stop the rest. It may remove an older MSI product, then runs a cleanup
 * executable and then the main executable in cleanup mode. Next it removes data folders, and
 * finally walks every entry of the users folder to delete per-user and desktop folders.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WinAction extends CustomCodeAction {
    public void install(InstallerProxy ip) throws InstallException {
        SimpleRegistryManager srm = (SimpleRegistryManager) ip.getService(SimpleRegistryManager.class);


        String icon;

        try {

            icon = ip.substitute("$USER_INSTALL_DIR$") + "\\sohoclient.exe";
            // The key name comes from $PRODUCT_NAME$ at install time, and the icon points at the
            // installed executable. Registry errors are ignored, so the install continues.
            srm.setRegistryKeyValue("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"+ip.substitute("$PRODUCT_NAME$"), "DisplayIcon", icon);


        } catch (Exception e) {
        }

        //hide 'webroot' folder
        String hidecmd = "cmd /C attrib +H \"" + ip.substitute("$USER_INSTALL_DIR$") + "\\webroot\" /S /D";
        try {
            Runtime runtime;
            Process process;
            runtime = Runtime.getRuntime();
            // attrib /S /D applies the hidden flag to the folder and everything below it. waitFor
            // blocks until the command finishes.
            process = runtime.exec(hidecmd);
            process.waitFor();
        } catch (Exception e) {
        }

    }

    public void uninstall(UninstallerProxy up) throws InstallException {
        //remove the older MSI-installed version if present
        SimpleRegistryManager srm = (SimpleRegistryManager) up.getService(SimpleRegistryManager.class);
        String basekey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"+
                "{5D652EC3-8AC0-41E7-B337-162BC7B01148}";

        try {

            // A null value means the key or value is absent, and the MSI removal is skipped.
            Object valueData = srm.getRegistryKeyValue(basekey, "DisplayVersion");

            if (valueData != null){
                // Only these two exact DisplayVersion strings trigger a quiet msiexec /x removal
                // of that product code. Any other version is left installed.
                if(valueData.toString().equals("2.1.101")|| valueData.toString().equals("2.00.812")){

                    try {
                        Runtime runtime = Runtime.getRuntime();
                        Process process = runtime.exec("msiexec /qn /x\"{5D652EC3-8AC0-41E7-B337-162BC7B01148}\"");
                        process.waitFor();
                    } catch (Exception e) {
                    }
                }
            }

        } catch (Exception e) {
        }
        
        // The cleanup executable runs before the main executable's own cleanup below.
        String placebar = "cmd /C \"" + up.substitute("$USER_INSTALL_DIR$") + "\\clean\\uninstallPlacesbar.exe\"";
        try {
            Runtime runtime;
            Process process;
            runtime = Runtime.getRuntime();
            process = runtime.exec(placebar);
            process.waitFor();
        } catch (Exception e) {
        }

         String savpre = up.substitute("$USER_INPUT_RESULT_7$");
         String command;
        // Only the exact string "1" adds -u. Any other value, including null, runs with -c alone.
        if ("1".equals(savpre)) {
            command = "cmd /C \"" +
                    up.substitute("$USER_INSTALL_DIR$") + "\\sohoclient.exe\" -c -u";
        } else {
            command = "cmd /C \"" +
                    up.substitute("$USER_INSTALL_DIR$") + "\\sohoclient.exe\" -c";
        }

        try {
            Runtime runtime;
            Process process;

            runtime = Runtime.getRuntime();
            process = runtime.exec(command);
            process.waitFor();
        } catch (Exception e) {
        }

        //Delete the 'RetroExp' folder under Application Data
        command = up.substitute("$WIN_COMMON_START_MENU$");
        // The folder is resolved from the parent of the start-menu path plus Application Data. rd
        // /Q /S removes it quietly, including all contents.
        command = "rd /Q /S \"" + command + "\\..\\Application Data\\RetroExp\"";
        command = "cmd /C \"" + command + "\"";
        try {
            Runtime runtime;
            Process process;
            runtime = Runtime.getRuntime();
            process = runtime.exec(command);
            process.waitFor();
        } catch (Exception e) {
        }

        //Delete the 'RetroExp' folder under ProgramData
        command = up.substitute("$USER_HOME$");
        command = "rd /Q /S \"" + command + "\\..\\..\\ProgramData\\RetroExp\"";
        command = "cmd /C \"" + command + "\"";
        try {
            Runtime runtime;
            Process process;
            runtime = Runtime.getRuntime();
            process = runtime.exec(command);
            process.waitFor();
        } catch (Exception e) {
        }

        //Remove sohoclient folder under others accounts application data folder
        String currentuser = System.getProperty("user.name");
        String userhome = up.substitute("$USER_HOME$");

        String userspath = userhome.split("\\\\" + Pattern.quote(currentuser))[0];
        if (userhome.split("\\\\" + Pattern.quote(currentuser)).length > 1) {
            currentuser += userhome.split("\\\\" + Pattern.quote(currentuser))[1];
        }

        File users = new File(userspath);
        // list returns every entry in the users folder, and each is treated as a profile name.
        String[] userList = users.list();
        String delapp = null;

        // For each entry, the current user's folder segment in the home path is replaced with the
        // entry name, and that profile's Local Settings\Application Data\sohoclient folder is
        // removed.
        for (int i = 0; i < userList.length; i++) {
            delapp = "rd /Q /S \"" +
                    userhome.replaceFirst("\\\\" + Pattern.quote(currentuser), Matcher.quoteReplacement("\\" + userList[i])) +
                    "\\Local Settings\\Application Data\\sohoclient\"";
            delapp = "cmd /C \"" + delapp + "\"";
            try {
                Runtime runtime;
                Process process;
                runtime = Runtime.getRuntime();
                process = runtime.exec(delapp);
                process.waitFor();
            } catch (Exception e) {
            }
            //for delete shared folder
            String sharefolder = up.substitute("$PRODUCT_NAME$");
            delapp = up.substitute("$DESKTOP$").replaceFirst("\\\\" +
                    Pattern.quote(currentuser) + "\\\\",
                    Matcher.quoteReplacement("\\" + userList[i] + "\\"));
            delapp = "rd /Q /S \"" + delapp + "\\" + sharefolder + "\"";
            delapp = "cmd /C \"" + delapp + "\"";
            try {
                Runtime runtime;
                Process process;
                runtime = Runtime.getRuntime();
                process = runtime.exec(delapp);
                process.waitFor();
            } catch (Exception e) {
            }
            delapp = up.substitute("$DESKTOP$").replaceFirst("\\\\" +
                    Pattern.quote(currentuser) + "\\\\",
                    Matcher.quoteReplacement("\\" + userList[i] + "\\"));
            // A second fixed folder name is removed from the same per-profile desktop path.
            delapp = "rd /Q /S \"" + delapp + "\\EMC LifeSpace\"";
            delapp = "cmd /C \"" + delapp + "\"";
            try {
                Runtime runtime;
                Process process;
                runtime = Runtime.getRuntime();
                process = runtime.exec(delapp);
                process.waitFor();
            } catch (Exception e) {
            }
        }

    }

	/**
	 * No status text is shown while these actions run.
	 */
	public String getInstallStatusMessage(){
  return "";
}

	public String getUninstallStatusMessage(){
  return "";
}

}
