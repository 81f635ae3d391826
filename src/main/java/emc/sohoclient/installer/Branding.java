/*
 * Reads branding attributes from an XML file into installer variables. install looks for
 * Branding.xml in the folder held by $OEM$. If it is not there, install falls back to an oem
 * folder under $REG_COMPONENT_LOCATIONS$ and repoints $OEM$ and $USER_INSTALL_DIR$ to that folder.
 * It then copies the root element's Product, Company and InstallFolder attributes into
 * $PRODUCT_NAME$, $COMPANY$ and $INSTALL_DESTINATION$. Parse errors are printed and swallowed, so
 * the install keeps whatever variables were set before the failure.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Branding extends CustomCodeAction {
	/**
	 * 安装时定制数据，并且改变软件名称
	 */
	public void install(InstallerProxy ip)
		throws InstallException {
		String path = ip.substitute("$OEM$");
		String prelocation = ip.substitute("$REG_COMPONENT_LOCATIONS$");
		String separator = System.getProperty("file.separator");
		
		// $OEM$ must already end with a separator, because the file name is appended directly.
		path += "Branding.xml";
		File brand = new File(path);

		// In the fallback both installer variables change even when the second location lacks the
		// file too.
		if (!brand.exists()) {
			path = prelocation + separator + "oem" + separator;
			ip.setVariable("$OEM$", path);
			ip.setVariable("$USER_INSTALL_DIR$", prelocation);
			path += "Branding.xml";
			brand = new File(path);
		}
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			System.out.println(dbf.getClass().getName());
			DocumentBuilder db = dbf.newDocumentBuilder();
			// external entities are never loaded
			db.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId)
				{
					return new InputSource(new StringReader(""));
				}});
			doc = db.parse(brand);
			Element elt = doc.getDocumentElement();
			String product = elt.getAttribute("Product");
			String company = elt.getAttribute("Company");
			ip.setVariable("$PRODUCT_NAME$", product);
			ip.setVariable("$COMPANY$", company );
			// getAttribute returns an empty string for an absent attribute, so a missing
			// InstallFolder falls through to the product name below. Backslashes become the
			// platform separator: Apps\Tool turns into Apps/Tool on Linux or Mac.
			String installfolder = elt.getAttribute("InstallFolder");
			installfolder = installfolder.replace('\\',separator.charAt(0));
			if("".equals(installfolder)) {
				installfolder = product;
			}
			ip.setVariable("$INSTALL_DESTINATION$", installfolder);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This runs after the parse, so when neither location had the file this fixed default
		// replaces any destination set above.
		if(!brand.exists()) {
			ip.setVariable("$INSTALL_DESTINATION$", "EMC Software");
		}
	}
	
	public void uninstall(UninstallerProxy up)
		throws InstallException{}
	
	public String getInstallStatusMessage(){
	    return "";
	}
	
	public String getUninstallStatusMessage(){
	    return "";
	}
}
