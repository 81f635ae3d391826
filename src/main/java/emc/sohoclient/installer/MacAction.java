/*
 * Mac install and uninstall steps for the app bundle. install hides the bundle's webroot folder,
 * compiles start.scpt into start.app, registers start.app through addLoginItem.scpt, and writes
 * $PRODUCT_NAME$ into the bundle's Info.plist. uninstall deletes start.app and runs the bundled
 * sohoclient with -c, plus -u when $USER_INPUT_RESULT_7$ is 1. Every external command is awaited
 * and its failures are ignored, so later steps still run when earlier ones fail.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class MacAction extends CustomCodeAction {
	/**
	 * The field is static, so the uninstall body runs at most once per JVM even if the action is
	 * invoked again.
	 */
	static boolean done = false;
	
	/**
	 * Removes a file, or removes a directory depth-first with its children before the directory
	 * itself, because File.delete removes only an empty directory. A path that does not exist is a
	 * no-op.
	 */
	public void deleteAll(File path)
	{
		if (!path.exists()) return;
		if (path.isFile())
		{
			path.delete();
			return;
		}
		File[] files = path.listFiles();
		for (int i=0;i < files.length;i ++)
		{
			deleteAll(files[i]);
		}
		path.delete();
	}

	public void install(InstallerProxy ip) throws InstallException {
		Process process;
		Runtime runtime;
        String folder = ip.substitute("$USER_INSTALL_DIR$");
		// Each space becomes two backslashes and a space. The text sits inside an AppleScript
		// string, where a double backslash collapses to one, so the shell run by do shell script
		// sees My\ App as one word.
		folder = folder.replaceAll(" ", "\\\\\\\\ ");
        String app = ip.substitute("$PRODUCT_NAME$");
		app = app.replaceAll(" ", "\\\\\\\\ ");
		String shcmd="";
		shcmd += "do shell script \"";
		// SetFile -a V sets the invisible attribute on the webroot folder inside the bundle.
		shcmd += "/Developer/Tools/SetFile -a V " + folder + "/" + app + ".app/Contents/MacOS/webroot";
		shcmd += "\"";
        String [] cmd = new String[] { "osascript", "-e",  shcmd};
		try {
			runtime = Runtime.getRuntime();
			process = runtime.exec(cmd);
			process.waitFor();
		} catch (Exception e) {
		}
		String scptfile = ip.substitute("$USER_INSTALL_DIR$") + "/" + "start.scpt";
		String appfile = ip.substitute("$USER_INSTALL_DIR$") + "/" + "start.app";
		String[] cmdstart = new String[] { "osacompile", "-o", appfile.replaceAll(" ", "\\ "), scptfile.replaceAll(" ", "\\ ")}; 
		try {
			runtime = Runtime.getRuntime();
			process = runtime.exec(cmdstart);
			process.waitFor();
		} catch (Exception e)
		{
		}
		
		// path stays unescaped because it feeds java.io.File below, not a shell.
		String path = ip.substitute("$USER_INSTALL_DIR$") + "/" + ip.substitute("$PRODUCT_NAME$") + ".app";
		
		String scpt = ip.substitute("$USER_INSTALL_DIR$") + "/applescript/addLoginItem.scpt";
        String [] additem = new String[] { "osascript", scpt, appfile.replaceAll(" ", "\\ ")};
		try {
			runtime = Runtime.getRuntime();
			process = runtime.exec(additem);
			process.waitFor();
		} catch (Exception e) {
		}
        
		path += "/Contents/Info.plist";
		File plist = new File(path);
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// For any DTD reference the resolver hands back a bare XML declaration, so the plist
			// DOCTYPE parses without fetching anything.
			db.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) 
				{
					return new InputSource(new ByteArrayInputStream("<?xml version='1.0' encoding='UTF-8'?>".getBytes()));
				}});
			doc = db.parse(plist);
			Element elt = doc.getDocumentElement();
			Element dict = (Element)elt.getElementsByTagName("dict").item(0);
			NodeList nl = dict.getElementsByTagName("string");
		
			// the eighth <string> of the plist dict carries the product name
			Node prod = nl.item(7);
			prod.setTextContent(ip.substitute("$PRODUCT_NAME$"));
		
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer tr = tf.newTransformer();
		
			DOMSource ds = new DOMSource(doc);
			// The transformed document overwrites Info.plist in place.
			StreamResult sr = new StreamResult(plist);
			tr.transform(ds, sr);
		} catch (Exception e)
		{
			// On any failure the trace is printed and $PRODUCT_NAME$ keeps its value.
			e.printStackTrace();
		}
	}

	public void uninstall(UninstallerProxy up)throws InstallException {
		if (!done) {
			File path = new File(up.substitute("$USER_INSTALL_DIR$") + "/start.app");
			deleteAll(path); 
			done=true;
			String shcmd;
			String savpre = up.substitute("$USER_INPUT_RESULT_7$");
			String folder = up.substitute("$USER_INSTALL_DIR$"); 
			folder = folder.replaceAll(" ", "\\\\\\\\ ");
			String app = up.substitute("$PRODUCT_NAME$");
			app = app.replaceAll(" ", "\\\\\\\\ ");
			
			if("1".equals(savpre))
				shcmd = "do shell script \"" + folder + "/" + app + ".app/Contents/MacOS/sohoclient -u -c\"";
			else
				shcmd = "do shell script \"" + folder + "/" + app + ".app/Contents/MacOS/sohoclient -c\"";
	        String [] cmd = new String[] { "osascript", "-e",  shcmd};
			Process process;
			Runtime runtime;
			try {
				runtime = Runtime.getRuntime();
				process = runtime.exec(cmd);
				process.waitFor();
			} catch (Exception e) {
			}
		}
	}
	
	public String getInstallStatusMessage(){
	    return "";
	}
	
	public String getUninstallStatusMessage(){
	    return "";
	}
}
