/*
 * Builds one naming context when the class is loaded. It reads gauce.xml from the GAUCE_HOME
 * directory and binds a GauceDataSource for every dataSource element under configuration/resource,
 * keyed as GauceDB$ followed by the element's name attribute. Every getInitialContext call returns
 * that same instance and ignores the environment passed in. If loading fails, the error is only
 * printed and the context keeps whatever was bound before the failure.
 */
package com.selnenix.framework.rdbc;

import com.selnenix.framework.Globals;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <code>GauceInitialContextFactory</code><br>
 * Provides a shared context in which every data source declared in
 * <code>gauce.xml</code> is bound as <code>GauceDB$&lt;name&gt;</code>.
 */
public class GauceInitialContextFactory implements InitialContextFactory {

	/**
	 * One context shared by all factory instances and all callers.
	 */
	private static Context context;

	static {
		try {
			context = new GauceInitialContext();
            bindSource(context);    
		} catch (NamingException ne) {
            ne.printStackTrace();			
		} catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (TransformerException e) {
        	e.printStackTrace();
        }

	}

	/*
	 * @see javax.naming.spi.InitialContextFactory#getInitialContext(java.util.Hashtable)
	 */
	public final Context getInitialContext(Hashtable hashtable) throws NamingException {
		return context;
	}

	private static void bindSource(Context context) 
	  throws NamingException, ParserConfigurationException, SAXException, IOException, TransformerException
	{
		// The path is resolved against GAUCE_HOME when the class loads, so that value must be set
		// before any context is requested.
		File file = new File(Globals.GAUCE_HOME, "gauce.xml");
		InputSource inputSrc = new InputSource(new FileInputStream(file));
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		dbfactory.setNamespaceAware(true);
		// do not resolve external entities or DTDs
		dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder docBuilder = dbfactory.newDocumentBuilder();
		Document doc;
		try {
			doc = docBuilder.parse(inputSrc);
		} finally {
			// Closes the file stream whether parsing succeeds or throws.
			inputSrc.getByteStream().close();
		}
	    NodeList nodes = XPathAPI.selectNodeList(doc, "/configuration/resource/dataSource");
	    // Walks from last to first, and bind replaces existing entries, so when two elements share
	    // a name the one that appears first in the file ends up bound. A dataSource without a name
	    // attribute throws NullPointerException, which the static block does not catch.
	    for (int i = (nodes.getLength()-1); i >= 0; i--) {
	        GauceDataSource source = new GauceDataSource(nodes.item(i));
	        NamedNodeMap attrs = nodes.item(i).getAttributes();
	        String name = attrs.getNamedItem("name").getNodeValue();
	        context.bind(new StringBuffer("GauceDB$").append(name).toString(), source);
	    }
	}
}
