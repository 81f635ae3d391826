/*
 * Custom installer panel showing a read-only description above one checkbox, whose state becomes
 * $REX$ when the user moves on. setupUI must run before getTitle or okToContinue, because it
 * stores the proxy they use. Off Mac OS X it runs RexHDCheck and FullVersionRetrospectCheck. If
 * either is true the box is unticked and disabled and the .true description is shown; otherwise
 * the box stays ticked and enabled with the .false text.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class RexPanel extends CustomCodePanel {
	GUIAccess gui;
	Frame f;
	CustomCodePanelProxy proxy;
	JTextArea desc = new JTextArea();
    JCheckBox chk = new JCheckBox();

	public RexPanel()
	{
		super();
	}

	public boolean setupUI(CustomCodePanelProxy ccproxy) { 
		this.proxy = ccproxy;
		String productname = ccproxy.substitute("$PRODUCT_NAME$");
		gui = (GUIAccess) ccproxy.getService(GUIAccess.class);
		f = gui.getFrame();
		boolean retrospectInstalled = false;

  		// The registry checks run only off Mac OS X; on Mac retrospectInstalled stays false, leaving
  		// the box ticked and enabled.
  		if(!System.getProperty("os.name").equals("Mac OS X"))
		{
			RexHDCheck rexhdchk = new RexHDCheck();
			FullVersionRetrospectCheck fullchk = new FullVersionRetrospectCheck();
			if (rexhdchk.evaluateRule() || fullchk.evaluateRule()) {
				retrospectInstalled = true;
			}
			else
				retrospectInstalled = false;
		}
		
		chk.setSelected(true);
		String key = null;
		if (retrospectInstalled) {
			key = "customstring.installrex.desc.true";
			chk.setSelected(false);
			chk.setEnabled(false);
		}
		else
		{
			key = "customstring.installrex.desc.false";
			chk.setEnabled(true);
		}
		setLayout(new GridLayout(2, 1));
		desc.setLineWrap(true);
		// Copies the installer frame's font name and size so the text matches the surrounding
		// screens.
		desc.setFont(new Font(f.getFont().getName(), Font.PLAIN, f.getFont().getSize()));
		desc.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(123, 158, 189)), 
			                                              BorderFactory.createEmptyBorder(6, 2, 6, 2)));
	    desc.setColumns(20);
	    desc.setRows(5);
		desc.setEditable(false);
		// The pattern escapes both dollar signs, so each literal $PRODUCT_NAME$ in the localized
		// string becomes the product name.
		desc.setText(ccproxy.getValue(key).replaceAll("\\$PRODUCT_NAME\\$", productname));
	    desc.setWrapStyleWord(true);
        chk.setText(ccproxy.getValue("customstring.installrex.chk.text"));
        
        chk.setMargin(new Insets(4, 2, 4, 2));
        chk.setBackground(Color.WHITE);
    	
        chk.setVerticalAlignment(SwingConstants.TOP);
        chk.setVerticalTextPosition(SwingConstants.TOP);
        
        add(desc);
        add(chk);
		return true;
	}

	public void panelIsDisplayed() {
	}

	/**
	 * The mapping is inverted: ticked stores 0, and unticked, including the disabled case, stores
	 * 1.
	 */
	public boolean okToContinue(){
		if (chk.isSelected())
			proxy.setVariable("$REX$", "0");
		else
			proxy.setVariable("$REX$", "1");
		return true;
	}

	public boolean okToGoPrevious(){
		return true;
	}

	public String getTitle(){
        return proxy.getValue("customstring.installrex.title.text");
	}
}
