/*
 * Runs the macOS steps MacAction, MacClean, MacKillProcess and MacRetrospect through Host. It
 * checks their effects on files in a temporary folder and the exact command lines that
 * Host.commands() reports. A fixed log file under /tmp is shared with the code under test, so an
 * @After step removes it after every test.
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
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The macOS steps; osascript and osacompile are the stand-ins in stubs/bin. */
public class MacActionsTest {
	/**
	 * A fixed path outside the temporary folder, so the tests that create it rely on removeRexLog
	 * to keep later tests clean.
	 */
	static final Path REX_LOG = Paths.get("/tmp/.rex_install_log");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates missing parent folders, so a helper path such as applescript/a.scpt can be written
	 * in one call.
	 */
	static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void removeRexLog() throws Exception {
		Files.deleteIfExists(REX_LOG);
	}

	@Test
	public void macActionInstallNamesTheAppAndAddsTheLoginItem() throws Exception {
		String dir = tmp.getRoot().toString();
		Path plist = Paths.get(dir, "Acme.app/Contents/Info.plist");
		// Holds eight strings. MacAction is expected to replace the eighth, the one after "7",
		// with PRODUCT_NAME, as the assertion below checks.
		write(plist, "<plist><dict><string>1</string><string>2</string><string>3</string><string>4</string>"
				+ "<string>5</string><string>6</string><string>7</string><string>old</string></dict></plist>");
		Host host = new Host(null, MacAction.class.getName(), "install", "USER_INSTALL_DIR=" + dir, "PRODUCT_NAME=Acme");
		assertTrue(new String(Files.readAllBytes(plist), StandardCharsets.UTF_8).contains("<string>7</string><string>Acme</string>"));
		// Order matters here, because commands() returns the log lines in the order the programs
		// ran.
		assertEquals(Arrays.asList(
				"osascript -e do shell script \"/Developer/Tools/SetFile -a V " + dir + "/Acme.app/Contents/MacOS/webroot\"",
				"osacompile -o " + dir + "/start.app " + dir + "/start.scpt",
				"osascript " + dir + "/applescript/addLoginItem.scpt " + dir + "/start.app"), host.commands());
	}

	@Test
	public void macActionInstallKeepsTheNameWithoutPlist() throws Exception {
		// No Info.plist exists here, so install is expected to keep PRODUCT_NAME as given rather
		// than fail.
		Host host = new Host(null, MacAction.class.getName(), "install", "USER_INSTALL_DIR=" + tmp.getRoot(), "PRODUCT_NAME=Acme");
		assertEquals("Acme", host.proxy.substitute("$PRODUCT_NAME$"));
	}

	@Test
	public void macActionUninstallRunsOnceWithEscapedFolder() throws Exception {
		File dir = tmp.newFolder("My Apps");
		write(dir.toPath().resolve("start.app/Contents/x"), "");
		String[] variables = { "USER_INSTALL_DIR=" + dir, "PRODUCT_NAME=Acme", "USER_INPUT_RESULT_7=1" };
		// done is a static flag that lives on across Host runs in one JVM. Resetting it first
		// keeps this test independent of any earlier uninstall.
		MacAction.done = false;
		Host host = new Host(null, MacAction.class.getName(), "uninstall", variables);
		// The space in "My Apps" appears in the command as two backslashes before it. The flags -u
		// -c follow from USER_INPUT_RESULT_7=1.
		assertEquals(Collections.singletonList("osascript -e do shell script \"" + tmp.getRoot()
				+ "/My\\\\ Apps/Acme.app/Contents/MacOS/sohoclient -u -c\""), host.commands());
		assertFalse(new File(dir, "start.app").exists());
		// A second uninstall with the same variables is expected to run nothing, because done is
		// now set.
		assertEquals(Collections.emptyList(), new Host(null, MacAction.class.getName(), "uninstall", variables).commands());
	}

	@Test
	public void macCleanRemovesInstallHelpers() throws Exception {
		Path dir = tmp.getRoot().toPath();
		write(REX_LOG, "log");
		// Creates three helpers that MacClean is expected to delete and one unrelated file that
		// must survive.
		for (String helper : new String[] { "applescript/a.scpt", "macretrospect/m.dmg", "start.scpt", "kept.txt" }) {
			write(dir.resolve(helper), "");
		}
		new Host(null, MacClean.class.getName(), "install", "USER_INSTALL_DIR=" + dir);
		assertEquals(Collections.singletonList("kept.txt"), Arrays.asList(dir.toFile().list()));
		assertFalse(Files.exists(REX_LOG));
	}

	@Test
	public void macKillProcessKillsTheClient() throws Exception {
		Host host = new Host(null, MacKillProcess.class.getName(), "install");
		assertEquals(Collections.singletonList("osascript -e do shell script \"ps acx | grep sohoclient |awk {'print $1'} | xargs kill -9\""),
				host.commands());
	}

	@Test
	public void macRetrospectPointsClientAtTheBackupFolder() throws Exception {
		Path install = tmp.getRoot().toPath().resolve("Acme.app/Contents/MacOS/cfg/Install.xml");
		Files.createDirectories(install.getParent());
		// The first line names a file in the backup folder. MacRetrospect is expected to take that
		// file's folder as BackupBinDir and ignore the later lines.
		write(REX_LOG, "/Apps/Backup/export_install_path.txt\nmore");
		Host host = new Host(null, MacRetrospect.class.getName(), "install", "USER_INSTALL_DIR=" + tmp.getRoot(), "PRODUCT_NAME=Acme");
		assertEquals("<Install BackupBinDir=\"/Apps/Backup\" />", new String(Files.readAllBytes(install), StandardCharsets.UTF_8));
		// Checks only the start of the command, since this test does not fix its remaining
		// arguments.
		assertTrue(host.commands().get(0).startsWith("osascript " + tmp.getRoot() + "/applescript/installretro.applescript "));
	}

	@Test
	public void macRetrospectIgnoresAnotherLog() throws Exception {
		Path install = tmp.getRoot().toPath().resolve("Acme.app/Contents/MacOS/cfg/Install.xml");
		Files.createDirectories(install.getParent());
		// The file name in the log is not export_install_path.txt, so no Install.xml is expected.
		write(REX_LOG, "/Apps/Backup/other.txt");
		new Host(null, MacRetrospect.class.getName(), "install", "USER_INSTALL_DIR=" + tmp.getRoot(), "PRODUCT_NAME=Acme");
		assertFalse(Files.exists(install));
	}
}
