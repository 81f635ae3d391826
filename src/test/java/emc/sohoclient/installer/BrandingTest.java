/*
 * Checks, through Host in install and rule modes, how Branding and TitleSet turn an oem
 * Branding.xml into installer variables. Each test writes a one-element Branding.xml into the
 * temporary folder. It then points Host at that file through OEM, REG_COMPONENT_LOCATIONS or
 * INSTALLER_LAUNCH_DIR and reads the results back with substitute. One test writes into the oem
 * folder beside the loaded classes and must delete that file afterwards, so that later runs fall
 * back again.
 */
package emc.sohoclient.installer;

import static org.junit.Assert.assertEquals;

import com.zerog.ia.api.pub.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Branding and TitleSet, which read the oem Branding.xml. */
public class BrandingTest {
	/**
	 * A fresh folder for each test, so the Branding.xml of one test never reaches another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates the folder first so a nested oem path works. The attributes are pasted raw into the
	 * element, so they must be valid XML attribute text, as in Product='Acme'.
	 */
	static void writeBranding(Path oem, String attributes) throws Exception {
		Files.createDirectories(oem);
		Files.write(oem.resolve("Branding.xml"), ("<Branding " + attributes + "/>").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void brandingSetsProductCompanyAndFolder() throws Exception {
		Path oem = tmp.getRoot().toPath().resolve("oem");
		writeBranding(oem, "Product='Acme' Company='Acme Inc' InstallFolder='Soft\\Client'");
		Host host = new Host(null, Branding.class.getName(), "install", "OEM=" + oem + "/");
		assertEquals("Acme", host.proxy.substitute("$PRODUCT_NAME$"));
		assertEquals("Acme Inc", host.proxy.substitute("$COMPANY$"));
		// The backslash in InstallFolder is expected to come out as the platform separator, so on
		// Linux Soft\Client reads back as Soft/Client.
		assertEquals("Soft" + File.separator + "Client", host.proxy.substitute("$INSTALL_DESTINATION$"));
	}

	@Test
	public void brandingFallsBackToComponentLocation() throws Exception {
		Path location = tmp.newFolder("location").toPath();
		writeBranding(location.resolve("oem"), "Product='Acme'");
		// The OEM folder is empty, so Branding is expected to fall back to the oem folder under
		// REG_COMPONENT_LOCATIONS and to point $OEM$ and $USER_INSTALL_DIR$ there.
		Host host = new Host(null, Branding.class.getName(), "install", "OEM=" + tmp.newFolder("empty") + "/",
				"REG_COMPONENT_LOCATIONS=" + location);
		assertEquals(location + "/oem/", host.proxy.substitute("$OEM$"));
		assertEquals(location.toString(), host.proxy.substitute("$USER_INSTALL_DIR$"));
		// With no InstallFolder attribute, the destination is expected to be the product name.
		assertEquals("Acme", host.proxy.substitute("$INSTALL_DESTINATION$"));

		// Neither the root nor root/oem holds a Branding.xml, so the destination falls to a fixed
		// default.
		host = new Host(null, Branding.class.getName(), "install", "OEM=" + tmp.getRoot() + "/",
				"REG_COMPONENT_LOCATIONS=" + tmp.getRoot());
		assertEquals("EMC Software", host.proxy.substitute("$INSTALL_DESTINATION$"));
	}

	@Test
	public void titleSetNamesTheProduct() throws Exception {
		writeBranding(tmp.getRoot().toPath().resolve("oem"), "Product='Acme'");
		Host host = new Host(null, TitleSet.class.getName(), "rule", "INSTALLER_LAUNCH_DIR=" + tmp.getRoot());
		assertEquals(true, host.rule);
		assertEquals("Acme Manager Installation", host.proxy.substitute("$INSTALLER_TITLE$"));
		// The oem folder under the launch folder was found, so $MAC_OEM$ is expected to stay
		// empty.
		assertEquals("", host.proxy.substitute("$MAC_OEM$"));
	}

	@Test
	public void titleSetFallsBackToOemBesideTheInstaller() throws Exception {
		// Takes the folder of the jar or class folder that TitleSet came from, then goes up one
		// level and into oem. That lies outside the temporary folder, so the finally block must
		// remove the file.
		String macOem = AppPath.getAppPath(TitleSet.class) + "/../oem/";
		writeBranding(Paths.get(macOem), "Product='Mac Acme'");
		try {
			Host host = new Host(null, TitleSet.class.getName(), "rule", "INSTALLER_LAUNCH_DIR=" + tmp.getRoot());
			assertEquals(macOem, host.proxy.substitute("$MAC_OEM$"));
			assertEquals("Mac Acme Manager Installation", host.proxy.substitute("$INSTALLER_TITLE$"));
		} finally {
			// Deletes only the file, so the last Host below finds no Branding.xml beside the
			// installer.
			Files.delete(Paths.get(macOem, "Branding.xml"));
		}
		Host host = new Host(null, TitleSet.class.getName(), "rule", "INSTALLER_LAUNCH_DIR=" + tmp.getRoot());
		// With no Branding.xml under the launch folder or beside the installer, the title is
		// expected to be the fixed fallback.
		assertEquals("Client Upgrade", host.proxy.substitute("$INSTALLER_TITLE$"));
	}
}
