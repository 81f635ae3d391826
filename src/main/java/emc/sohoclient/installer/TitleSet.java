/*
 * Sets the installer title variable from the Product attribute of a Branding.xml file. It looks
 * first in an oem folder beside the installer launch directory, then in an oem folder reached by
 * going up one level from AppPath.getAppPath. Without either file the title becomes a fixed
 * fallback. If parsing fails, the title is left as it was. The rule always returns true, so it
 * never blocks the install.
 */
package emc.sohoclient.installer;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TitleSet extends CustomCodeRule {
    public boolean evaluateRule() {
        //check oem
        String path = this.ruleProxy.substitute("$INSTALLER_LAUNCH_DIR$");
        String separator = System.getProperty("file.separator");

        String pathwin = path + separator + "oem";
        pathwin += separator + "Branding.xml";
        // The oem folder path keeps a trailing separator, so $MAC_OEM$ holds a folder path and
        // Branding.xml can be appended straight onto it.
        String macoem = AppPath.getAppPath(TitleSet.class) + separator + ".." + separator + "oem" + separator;
        String pathmac = macoem  +"Branding.xml";
        File brand = new File(pathwin);

        // Check oem(no empty 'oem' folder)
        if (!brand.exists()) {
            // $MAC_OEM$ is set whenever the launch-directory file is missing, even if the second
            // file is missing too.
            this.ruleProxy.setVariable("$MAC_OEM$", macoem);
            brand = new File(pathmac);
        }

        if(brand.exists()) {
            try{
                String product;
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities while reading the branding file
                try {
                    // If the parser factory rejects any of these features, the exception is
                    // swallowed and parsing goes on without them.
                    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                } catch (Exception fe) {
                }
                dbf.setExpandEntityReferences(false);
                System.out.println(dbf.getClass().getName());
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(brand);
                Element root = doc.getDocumentElement();
                
                product = root.getAttribute("Product");
                
                // For example, Product="X" gives the title "X Manager Installation".
                String title = product + " Manager Installation";
                this.ruleProxy.setVariable("$INSTALLER_TITLE$", title);
            } catch(Exception e) {

            }
        } else {
            this.ruleProxy.setVariable("$INSTALLER_TITLE$", "Client Upgrade");
        }

        // Returning true in every case means this rule is used for its side effect on the
        // variables, not as a condition.
        return true;
    }
}
