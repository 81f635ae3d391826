// Stand-in for the installer host's API (not the real one): access to the installer window.
package com.zerog.ia.api.pub;

import java.awt.Frame;

public class GUIAccess {
	private final Frame frame;

	GUIAccess(Frame frame) {
		this.frame = frame;
	}

	public Frame getFrame() {
		return frame;
	}
}
