/*
 * Runs LinuxAction through Host against real processes. Install is expected to kill a running
 * client by its name. Uninstall is expected to invoke the sohoclient in USER_INSTALL_DIR, and a
 * shell script in its place records the flags into an args file beside it.
 */
package emc.sohoclient.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LinuxActionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void installKillsTheClient() throws Exception {
		Path client = tmp.getRoot().toPath().resolve("sohoclient-bin");
		// Copies sleep under the client's name, so a kill by process name hits this process.
		// COPY_ATTRIBUTES keeps the execute bit.
		Files.copy(Paths.get("/bin/sleep"), client, StandardCopyOption.COPY_ATTRIBUTES);
		Process running = new ProcessBuilder(client.toString(), "30").start();
		new Host(null, LinuxAction.class.getName(), "install");
		assertTrue(running.waitFor(10, TimeUnit.SECONDS));
		// 137 is 128 plus signal 9, the exit value of a process killed with SIGKILL.
		assertEquals(137, running.exitValue());
	}

	/** Runs the uninstall step on a client in folder that records the arguments it is given. */
	String uninstall(String folder, String... variables) throws Exception {
		File dir = tmp.newFolder(folder);
		Path client = dir.toPath().resolve("sohoclient");
		// The script writes its arguments to args in its own folder, so the test can read what
		// uninstall passed.
		Files.write(client, "#!/bin/sh\necho \"$@\" > \"$(dirname \"$0\")/args\"\n".getBytes(StandardCharsets.UTF_8));
		client.toFile().setExecutable(true);
		// USER_INSTALL_DIR goes first and the caller's NAME=VALUE pairs follow. For example,
		// uninstall("my client", "USER_INPUT_RESULT_7=1") yields two assignments.
		String[] assignments = new String[variables.length + 1];
		assignments[0] = "USER_INSTALL_DIR=" + dir;
		System.arraycopy(variables, 0, assignments, 1, variables.length);
		new Host(null, LinuxAction.class.getName(), "uninstall", assignments);
		return new String(Files.readAllBytes(dir.toPath().resolve("args")), StandardCharsets.UTF_8).trim();
	}

	@Test
	public void uninstallCleansUp() throws Exception {
		assertEquals("-c", uninstall("client"));
	}

	@Test
	public void uninstallEscapesSpacesAndAddsU() throws Exception {
		// The space in the folder name must survive into the command, or the script would not run
		// and args would never be written. USER_INPUT_RESULT_7=1 is expected to add -u.
		assertEquals("-c -u", uninstall("my client", "USER_INPUT_RESULT_7=1"));
	}
}
