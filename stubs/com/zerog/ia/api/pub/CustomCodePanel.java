// Stand-in for the installer host's API (not the real one): a custom wizard panel.
package com.zerog.ia.api.pub;

import javax.swing.JPanel;

public abstract class CustomCodePanel extends JPanel {
	public abstract boolean setupUI(CustomCodePanelProxy proxy);

	public abstract void panelIsDisplayed();

	public abstract boolean okToContinue();

	public abstract boolean okToGoPrevious();

	public abstract String getTitle();
}
