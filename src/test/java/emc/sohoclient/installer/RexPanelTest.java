/*
 * Shows RexPanel in a real Swing window through Host's panel mode and clicks the checkbox and Next
 * as a person would. The registry file decides whether the engine is already present. The tests
 * check the checkbox state, the description and title from customstrings.properties, and the $REX$
 * value once Next is accepted. Each test disposes of its window.
 */
package emc.sohoclient.installer;

import static org.junit.Assert.assertEquals;

import com.zerog.ia.api.pub.Host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** RexPanel in the installer window, Next clicked as a person would. */
public class RexPanelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * An empty string gives an empty registry. PRODUCT_NAME is set because the descriptions
	 * contain $PRODUCT_NAME$.
	 */
	Host show(String registry) throws Exception {
		Path file = tmp.newFile().toPath();
		Files.write(file, registry.getBytes(StandardCharsets.UTF_8));
		return new Host(file.toString(), RexPanel.class.getName(), "panel", "PRODUCT_NAME=Acme");
	}

	@Test
	public void offersTheEngineWhenNotInstalled() throws Exception {
		Host host = show("");
		RexPanel panel = (RexPanel) host.code;
		assertEquals(true, panel.chk.isSelected() && panel.chk.isEnabled());
		assertEquals(host.proxy.getValue("customstring.installrex.desc.false").replace("$PRODUCT_NAME$", "Acme"), panel.desc.getText());
		assertEquals(host.proxy.getValue("customstring.installrex.title.text"), host.window.getTitle());
		host.next.doClick();
		// With the box left checked, Next is expected to store "0". Unchecking it then gives "1".
		assertEquals("0", host.proxy.substitute("$REX$"));
		panel.chk.doClick();
		host.next.doClick();
		assertEquals("1", host.proxy.substitute("$REX$"));
		host.window.dispose();
	}

	@Test
	public void skipsTheEngineWhenEitherRuleFindsIt() throws Exception {
		// Each registry holds one rule's line, so the loop shows that either rule alone makes the
		// panel skip the engine.
		for (String registry : new String[] { RegistryRulesTest.REX_KEY + "\\DisplayVersion=2.5.0",
				RegistryRulesTest.FULL_KEY + "3\\Version=7.5" }) {
			Host host = show(registry);
			RexPanel panel = (RexPanel) host.code;
			assertEquals(false, panel.chk.isSelected() || panel.chk.isEnabled());
			assertEquals(host.proxy.getValue("customstring.installrex.desc.true").replace("$PRODUCT_NAME$", "Acme"), panel.desc.getText());
			host.next.doClick();
			// The box is unchecked and disabled, so Next gives "1" as in the unchecked case above.
			assertEquals("1", host.proxy.substitute("$REX$"));
			host.window.dispose();
		}
	}
}
