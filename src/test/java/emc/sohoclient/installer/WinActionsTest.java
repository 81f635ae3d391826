/*
 * Runs the Windows steps WinAction and WinKillProcess through Host. It checks the registry file
 * they write and the cmd and msiexec command lines that Host.commands() reports. Both steps are
 * tested for removing the older package against the same three versions. The uninstall test builds
 * a profiles folder with two entries to show that per-user folders go for each of them.
 */
package emc.sohoclient.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Windows steps; cmd and msiexec are the stand-ins in stubs/bin. */
public class WinActionsTest {
	/**
	 * The exact removal command expected whenever the installed version is one of the listed older
	 * ones.
	 */
	static final String MSIEXEC = "msiexec /qn /x\"{5D652EC3-8AC0-41E7-B337-162BC7B01148}\"";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void winActionInstallSetsTheIconAndHidesWebroot() throws Exception {
		// The file does not exist yet. Host's registry starts empty, and the first change creates
		// the file.
		Path registry = tmp.getRoot().toPath().resolve("registry.txt");
		Host host = new Host(registry.toString(), WinAction.class.getName(), "install",
				"USER_INSTALL_DIR=C:\\Acme", "PRODUCT_NAME=Acme");
		// The key ends with PRODUCT_NAME, and the icon path joins USER_INSTALL_DIR and
		// sohoclient.exe with a backslash on any host platform.
		assertEquals(Collections.singletonList("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Acme"
				+ "\\DisplayIcon=C:\\Acme\\sohoclient.exe"), Files.readAllLines(registry));
		assertEquals(Collections.singletonList("cmd /C attrib +H \"C:\\Acme\\webroot\" /S /D"), host.commands());
	}

	@Test
	public void winKillProcessRunsAndRemovesTheScript() throws Exception {
		String temp = tmp.newFolder("temp").toString();
		Host host = new Host(null, WinKillProcess.class.getName(), "install", "TEMP_DIR=" + temp);
		assertEquals(Collections.singletonList("cmd /C wscript \"" + temp + "\\pkill.vbs\""), host.commands());
		// The script is written into TEMP_DIR and run by wscript, and it is expected to be gone
		// afterwards.
		assertFalse(new File(temp + "\\pkill.vbs").exists());
	}

	@Test
	public void olderPackageIsRemovedOnlyForListedVersions() throws Exception {
		for (String version : new String[] { "2.1.101", "2.00.812", "2.5.0" }) {
			Path registry = tmp.newFile().toPath();
			Files.write(registry, (RegistryRulesTest.REX_KEY + "\\DisplayVersion=" + version).getBytes(StandardCharsets.UTF_8));
			// Versions 2.1.101 and 2.00.812 are listed and expect the msiexec line, while 2.5.0
			// does not.
			boolean listed = !"2.5.0".equals(version);
			assertEquals(listed, new Host(registry.toString(), WinKillProcess.class.getName(), "install",
					"TEMP_DIR=" + tmp.getRoot()).commands().contains(MSIEXEC));
			assertEquals(listed, new Host(registry.toString(), WinAction.class.getName(), "uninstall",
					"USER_HOME=" + tmp.getRoot() + "\\" + System.getProperty("user.name")).commands().contains(MSIEXEC));
		}
	}

	@Test
	public void winActionUninstallCleansEveryProfile() throws Exception {
		String user = System.getProperty("user.name");
		File profiles = tmp.newFolder("profiles");
		// Adds a second profile beside the current user's. The loop below expects cleanup commands
		// for both entries.
		new File(profiles, "alice").mkdir();
		new File(profiles, user).mkdir();
		// Built with a backslash, as the expected rd paths below are for each entry.
		String home = profiles + "\\" + user;
		List<String> commands = new Host(null, WinAction.class.getName(), "uninstall", "USER_HOME=" + home,
				"DESKTOP=" + home + "\\Desktop", "USER_INSTALL_DIR=C:\\My Apps", "PRODUCT_NAME=Acme",
				"USER_INPUT_RESULT_7=1").commands();
		// The quotes keep the space in C:\My Apps. USER_INPUT_RESULT_7=1 is expected to add -u
		// after -c.
		assertTrue(commands.contains("cmd /C \"C:\\My Apps\\sohoclient.exe\" -c -u"));
		for (String entry : new String[] { "alice", user }) {
			assertTrue(commands.contains("cmd /C \"rd /Q /S \"" + profiles + "\\" + entry
					+ "\\Local Settings\\Application Data\\sohoclient\"\""));
			// The desktop folder named after PRODUCT_NAME is expected to be removed in each
			// profile too.
			assertTrue(commands.contains("cmd /C \"rd /Q /S \"" + profiles + "\\" + entry + "\\Desktop\\Acme\"\""));
		}
	}
}
