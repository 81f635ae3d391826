/*
 * Stops running application processes by writing a fixed VBScript to the temp folder, running it
 * with wscript, waiting for it, then deleting the script. Install first stops the processes, then
 * performs the same check as the other action's uninstall. That check quietly removes the older
 * MSI product when its DisplayVersion is one of two exact strings. Uninstall only stops the
 * processes. Failures are printed or ignored, so neither method throws.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class WinKillProcess extends CustomCodeAction {
    
    /**
     * The script connects to WMI with impersonation and the debug privilege. It then queries
     * Win32_Process by exact Name for each of five executables in turn and calls Terminate on
     * every match. Lines are joined with \n so the trailing _ line continuations are valid
     * VBScript.
     */
    static String killScript = "strComputer = \".\"\n"
            + "Set objWMIService = GetObject(\"winmgmts:\" _\n"
            + "& \"{impersonationLevel=impersonate,(debug)}!//\" & strComputer & \"\\root\\cimv2\")\n"
            + "Set colProcessList = objWMIService.ExecQuery _\n"
            + "(\"SELECT * FROM Win32_Process WHERE Name = 'sohoclient.exe'\")\n"
            + "For Each sohoProcess in colProcessList\n"
            + "sohoProcess.Terminate()\n"
            + "Next\n"
            + "Set colProcessList = objWMIService.ExecQuery _\n"
            + "(\"SELECT * FROM Win32_Process WHERE Name = 'RetroExpress.vshost.exe'\")\n"
            + "For Each rvProcess in colProcessList\n"
            + "rvProcess.Terminate()\n"
            + "Next\n"
            + "Set colProcessList = objWMIService.ExecQuery _\n"
            + "(\"SELECT * FROM Win32_Process WHERE Name = 'RetroExpress.exe'\")\n"
            + "For Each reProcess in colProcessList\n"
            + "reProcess.Terminate()\n"
            + "Next\n"
            + "Set colProcessList = objWMIService.ExecQuery _\n"
            + "(\"SELECT * FROM Win32_Process WHERE Name = 'Retrospect.exe'\")\n"
            + "For Each rsProcess in colProcessList\n"
            + "rsProcess.Terminate()\n"
            + "Next\n"
            + "Set colProcessList = objWMIService.ExecQuery _\n"
            + "(\"SELECT * FROM Win32_Process WHERE Name = 'retrorun.exe'\")\n"
            + "For Each rrProcess in colProcessList\n"
            + "rrProcess.Terminate()\n"
            + "Next";

    public void killapp(String tempfolder) {
         //kill sohoclient.exe,RetroExpress.vshost.exe,RetroExpress.exe,Retrospect.exe and retrorun.exe if exists
        File path = new File(tempfolder + "\\pkill.vbs");

        try {
          BufferedWriter out;
            // FileOutputStream replaces any existing pkill.vbs in the temp folder.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)));
            try {
                out.write(killScript);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }



        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        // The script name here must match the file written above.
        String pkill = "cmd /C wscript \"" + tempfolder + "\\pkill.vbs" + "\"";
        try {
            Runtime runtime;
            Process process;
            runtime = Runtime.getRuntime();
            process = runtime.exec(pkill);
            // Waiting ensures the script has finished before the file is deleted below.
            process.waitFor();
        } catch (Exception e) {
            System.err.println(e.toString());
        }

        // A failed delete only returns false, which is ignored.
        path.delete();

    }
    public void install(InstallerProxy ip) throws InstallException {

        String tempfolder = ip.substitute("$TEMP_DIR$");
        // Processes are stopped before the registry check and any msiexec run.
        killapp(tempfolder);

        SimpleRegistryManager srm = (SimpleRegistryManager) ip.getService(SimpleRegistryManager.class);
        String basekey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\"+
                "{5D652EC3-8AC0-41E7-B337-162BC7B01148}";

         try {

            Object valueData = srm.getRegistryKeyValue(basekey, "DisplayVersion");

            if (valueData != null){
                // These are the same two version strings checked during uninstall by the other
                // action.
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

    }

    public void uninstall(UninstallerProxy up) throws InstallException {
        String tempfolder = up.substitute("$TEMP_DIR$");
        // Uninstall does nothing beyond stopping the processes.
        killapp(tempfolder);


    }

    public String getInstallStatusMessage(){
        return "";
    }

    public String getUninstallStatusMessage(){
        return "";
    }

}
