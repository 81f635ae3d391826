/*
 * Evaluates the registry-reading rules through Host in rule mode. Each rule runs against a
 * registry file that holds only the KEY\NAME=DATA lines its case needs. Version rules are checked
 * for a match and for missing or rejected values. Privilege is checked by whether Host's registry
 * file can be written.
 */
package emc.sohoclient.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zerog.ia.api.pub.Host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The registry rules, evaluated on a registry file that each test writes. */
public class RegistryRulesTest {
	/**
	 * The uninstall key that RexHDCheck, RexPanelTest and WinActionsTest look up.
	 */
	static final String REX_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{5D652EC3-8AC0-41E7-B337-162BC7B01148}";
	/**
	 * Ends mid-key with "7.", so each test appends a digit and a value name, as in FULL_KEY +
	 * "9\\Version=7.5".
	 */
	static final String FULL_KEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Dantz\\Retrospect\\7.";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Evaluates the rule on a registry holding these KEY\NAME=DATA lines. */
	boolean evaluate(Class rule, String... registry) throws Exception {
		// A new file for each call. With no lines it stays empty, which is how the no-value cases
		// are built.
		Path file = tmp.newFile().toPath();
		Files.write(file, Arrays.asList(registry), StandardCharsets.UTF_8);
		return new Host(file.toString(), rule.getName(), "rule").rule;
	}

	@Test
	public void fullVersionRetrospectCheckFindsAVersion() throws Exception {
		assertEquals(true, evaluate(FullVersionRetrospectCheck.class, FULL_KEY + "9\\Version=7.5"));
		// An empty Version is expected to count as no version.
		assertEquals(false, evaluate(FullVersionRetrospectCheck.class, FULL_KEY + "0\\Version="));
		assertEquals(false, evaluate(FullVersionRetrospectCheck.class));
	}

	@Test
	public void rexHDCheckSkipsOlderVersions() throws Exception {
		assertEquals(true, evaluate(RexHDCheck.class, REX_KEY + "\\DisplayVersion=2.5.0"));
		assertEquals(false, evaluate(RexHDCheck.class));
		// Versions 2.1.101 and 2.00.812 are expected to fail the rule while 2.5.0 passes.
		// WinActionsTest treats the same two as the versions to remove.
		assertEquals(false, evaluate(RexHDCheck.class, REX_KEY + "\\DisplayVersion=2.1.101"));
		assertEquals(false, evaluate(RexHDCheck.class, REX_KEY + "\\DisplayVersion=2.00.812"));
	}

	@Test
	public void isNot2KServerReadsProductType() throws Exception {
		String key = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\ProductOptions\\ProductType=";
		assertEquals(true, evaluate(IsNot2KServer.class, key + "WinNT"));
		assertEquals(false, evaluate(IsNot2KServer.class, key + "ServerNT"));
	}

	@Test
	public void privilegeProbesAWrite() throws Exception {
		Path file = tmp.newFile().toPath();
		// With a writable file the rule is expected to return false, and its probe value must not
		// remain in the file.
		assertEquals(false, new Host(file.toString(), Privilege.class.getName(), "rule").rule);
		assertFalse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8).contains("sohoisadmin"));

		// A file in a missing folder cannot be saved, so every registry change fails and the rule
		// is expected to return true.
		String refused = tmp.getRoot() + "/missing/registry.txt";
		assertEquals(true, new Host(refused, Privilege.class.getName(), "rule").rule);
	}
}
