// Stand-in for the installer program (not the real one): a runner that does the installer's part
// for one custom-code class. It holds the installer variables, the registry and the installer
// window, calls the class once, and prints the rule's result, the variables and the command lines
// that the stand-in programs in stubs/bin logged to $STUB_LOG.
package com.zerog.ia.api.pub;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JFrame;

public class Host {
	public final InstallerProxy proxy;
	public final Object code;
	/** The rule's result, in rule mode. */
	public Boolean rule;
	/** The installer window and its Next button, in panel mode. */
	public JFrame window;
	public JButton next;
	private final CountDownLatch finished = new CountDownLatch(1);
	private final Path log = System.getenv("STUB_LOG") == null ? null : Paths.get(System.getenv("STUB_LOG"));

	/** Loads className and calls it in mode (install, uninstall, rule or panel) with NAME=VALUE variables. */
	public Host(String registry, String className, String mode, String... assignments) throws Exception {
		Map<String, String> variables = new TreeMap<>();
		for (String assignment : assignments) {
			int eq = assignment.indexOf('=');
			variables.put(assignment.substring(0, eq), assignment.substring(eq + 1));
		}
		SimpleRegistryManager registryManager = new SimpleRegistryManager(registry == null ? null : Paths.get(registry));
		if ("panel".equals(mode)) {
			window = new JFrame();
			window.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
			window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
		GUIAccess gui = new GUIAccess(window);
		if ("uninstall".equals(mode)) {
			proxy = new UninstallerProxy(variables, registryManager, gui);
		} else if ("panel".equals(mode)) {
			proxy = new CustomCodePanelProxy(variables, registryManager, gui);
		} else {
			proxy = new InstallerProxy(variables, registryManager, gui);
		}
		CustomCodeRule.ruleProxy = proxy;
		if (log != null) {
			Files.write(log, new byte[0]);
		}
		code = Class.forName(className).getDeclaredConstructor().newInstance();
		switch (mode) {
		case "install":
			((CustomCodeAction) code).install(proxy);
			break;
		case "uninstall":
			((CustomCodeAction) code).uninstall((UninstallerProxy) proxy);
			break;
		case "rule":
			rule = ((CustomCodeRule) code).evaluateRule();
			break;
		case "panel":
			showPanel((CustomCodePanel) code);
			break;
		default:
			throw new IllegalArgumentException("MODE is one of install, uninstall, rule, panel: " + mode);
		}
	}

	private void showPanel(CustomCodePanel panel) {
		panel.setupUI((CustomCodePanelProxy) proxy);
		window.setTitle(panel.getTitle());
		next = new JButton("Next");
		next.addActionListener(e -> {
			if (panel.okToContinue()) {
				finished.countDown();
			}
		});
		window.add(panel, BorderLayout.CENTER);
		window.add(next, BorderLayout.SOUTH);
		window.setSize(480, 320);
		window.setVisible(true);
		panel.panelIsDisplayed();
	}

	/** The command lines that the stand-in programs received during the call. */
	public List<String> commands() throws IOException {
		return log == null || !Files.exists(log) ? Collections.emptyList() : Files.readAllLines(log, StandardCharsets.UTF_8);
	}

	void print(PrintStream out) throws IOException {
		if (rule != null) {
			out.println("rule: " + rule);
		}
		for (Map.Entry<String, String> variable : proxy.variables.entrySet()) {
			out.println(variable.getKey() + "=" + variable.getValue());
		}
		for (String command : commands()) {
			out.println(command);
		}
	}

	public static void main(String[] args) throws Exception {
		int first = args.length > 1 && "-r".equals(args[0]) ? 2 : 0;
		if (args.length < first + 2) {
			System.err.println("usage: stubs/host [-r REGISTRY_FILE] CLASS MODE [NAME=VALUE ...]");
			System.exit(2);
		}
		Host host = new Host(first == 2 ? args[1] : null, args[first], args[first + 1],
				Arrays.copyOfRange(args, first + 2, args.length));
		if (host.window != null) {
			host.finished.await();
			host.window.dispose();
		}
		host.print(System.out);
		System.exit(0);
	}
}
