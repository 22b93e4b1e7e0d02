/*
 * Loads action mappings from one or more XML files into the shared `properties` table. The
 * constructor turns each entry of `paramValuesList` into a path under /WEB-INF/conf, opens it from
 * the servlet context or else the classpath, and SAX-parses it with one `XmlContextLoader`. The
 * loader tracks the open element path and writes keys such as action.<name>.type, .method,
 * .argument.N, .return.N and .forward.*, adding a readable summary to the manager's `log` buffer.
 * After each file the constructor logs that summary and clears the buffer. A SAX error becomes a
 * `ConfigFailedException` naming the file being parsed.
 */
package com.selnenix.framework.conf;

import com.selnenix.framework.exception.ConfigFailedException;
import com.selnenix.framework.util.MessageBundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLAppConfigManager extends AppConfigManager {
  
  private static MessageBundle messageBundle = MessageBundle.getBundle("com.selnenix.framework.conf");
  private static Logger logger = Logger.getLogger(XMLAppConfigManager.class);

  private StringBuffer log = new StringBuffer();

  public XMLAppConfigManager() throws ParserConfigurationException, IOException, ConfigFailedException {
    // The loader is a static nested class and writes to `properties` without an instance, so this
    // is a static table that every loaded file fills.
    properties = new Properties();

    SAXParserFactory spf = SAXParserFactory.newInstance();
    // One loader serves all files; its `current` path returns to "" after each well-formed
    // document, while `actionName` carries over.
    XmlContextLoader xcl = new XmlContextLoader(this);
    SAXParser sp = null;
    URL url = null;

    try {
      sp = spf.newSAXParser();

      for (int i = 0; i < paramValuesList.size(); i++) {
      	String path = (String) paramValuesList.get(i);

        // Normalises the path, e.g. "app.xml" becomes "/app.xml" and then "/WEB-INF/conf/app.xml";
        // "/WEB-INF/conf/a.xml" is kept because the prefix must sit at index 0.
        if (path.charAt(0) != '/') {
          path = "/" + path;
        }

        if (path.indexOf("/WEB-INF/conf") != 0) {
          path = "/WEB-INF/conf" + path;
        }

        url = servletConfig.getServletContext().getResource(path);
        if (url == null) {
          // With the leading slash, `Class.getResource` resolves from the classpath root.
          url = this.getClass().getResource(path);
        }

        URLConnection urlConnection = url.openConnection();
        // Caching is turned off so the current file content is read each time.
        urlConnection.setUseCaches(false);
        InputStream inputStream = urlConnection.getInputStream();
        StringBuffer buff = new StringBuffer();

        buff.append("\n=================================================================\n");
        buff.append(" Beaver Framework Action Configuation Loading....\n");
        buff.append(" config file: ").append(url.getFile()).append("\n");
        buff.append("-----------------------------------------------------------------");

        try {
          sp.parse(inputStream, xcl);
        } finally {
          // The stream is closed even when parsing throws; a failing close is ignored.
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (IOException e){
              inputStream = null;
            }
          }
        }
        // drop the trailing newline of the collected log
        if (log.length() > 0) {
          // Each entry ends in "\n", so the last one is dropped to avoid a blank line before the
          // footer.
          log.delete(log.length() - 1, log.length());
        }
        buff.append("\n").append(log.toString());
        buff.append("\n\n=================================================================\n\n");
        logger.info(buff);

        // The buffer is cleared so the next file's summary starts empty.
        log.delete(0, log.length());
      }

    } catch (SAXException e) {
      // `url` is still the file whose parse failed; IOExceptions pass through unwrapped.
      throw new ConfigFailedException(messageBundle.getMessage("AppConfigManager.init.saxException", url.getFile(), e.getMessage()), e);
    }
  }

  static class XmlContextLoader extends DefaultHandler {

    /**
     * Slash-joined path of the open elements, e.g. "/service/action/method".
     */
    private String current;
    /**
     * Name of the last <action> seen; later method, arg, return and forward elements attach to it.
     */
    private String actionName;
    final XMLAppConfigManager configManager;

    XmlContextLoader(XMLAppConfigManager configManager) {
      this.configManager = configManager;
      this.current = "";
      this.actionName = "";
    }

    public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
      current += "/" + qName;

      if (current.equals("/service")) {
        return;
      } else if (current.equals("/service/action")) {
        actionName = attr.getValue("name");
        String actionType = attr.getValue("type");

        if (actionType == null || actionType.equals("")) {
          throw new SAXException(messageBundle.getMessage(
            "XmlContextLoader.startElement.noActionType", 
            actionName));
        }
        
        // For example, <action name="login" type="LoginAction"> stores
        // action.login.type=LoginAction.
        properties.put("action." + actionName + ".type", actionType);
        if (logger.isDebugEnabled() || logger.isInfoEnabled()) {
          configManager.log.append("\n  uri : ").append(actionName).append("\n");
          configManager.log.append("  class : ").append(actionType).append("\n");
        }
      } else if (current.equals("/service/action/method")) {
        String optionName = attr.getValue("name");
        
        // A second <method> in the same action overwrites this key.
        properties.put("action." + actionName + ".method", optionName);
        if (logger.isDebugEnabled() || logger.isInfoEnabled()) {
          configManager.log.append("  method : ").append(optionName).append("\n");
        }
      } else if (current.equals("/service/action/method/arg")) {
        String optionType = attr.getValue("type");
        String optionName = attr.getValue("name");

        if (optionName == null) {
          throw new SAXException(messageBundle.getMessage(
            "XmlContextLoader.startElement.noArgumentName", 
            actionName ));
        }

        if (optionType == null || optionType.equals("")) {
          throw new SAXException(messageBundle.getMessage(
            "XmlContextLoader.startElement.noArgumentType", 
            actionName, 
            optionName));
        }
        
        // find the next free argument index
        int optionCount = 1;
        // Finds the first index N whose type and name keys are not both set: the first arg gets 1,
        // the second 2. Because the table is shared, an action name repeated in a later file
        // continues the numbering.
        while (properties.containsKey("action." + actionName + ".argument." + optionCount) && properties.containsKey("action." + actionName + ".argument." + optionCount + ".name")) {
          optionCount ++ ;
        }
        
        properties.put("action." + actionName + ".argument." + optionCount, optionType);
        properties.put("action." + actionName + ".argument." + optionCount + ".name", optionName);
        
        if (logger.isDebugEnabled() || logger.isInfoEnabled()) {
          configManager.log.append("action." + actionName + ".argument." + optionCount + ": ").append(optionType).append("\n");
          configManager.log.append("action." + actionName + ".argument." + optionCount + ".name: ").append(optionName).append("\n");
        }

      } else if (current.equals("/service/action/method/return")) {
        String optionType = attr.getValue("type");
        String optionName = attr.getValue("name");

        if (optionName == null || optionName.equals("")) {
          throw new SAXException(messageBundle.getMessage(
            "XmlContextLoader.startElement.noReturnName", 
            actionName));
        }

        // A missing return type is only noted in the summary and stored as "".
        if (((null == optionType) || optionType.equals("")) 
          && (logger.isDebugEnabled() || logger.isInfoEnabled())) {
          configManager.log.append(messageBundle.getMessage("XmlContextLoader.startElement.noReturnType", actionName, optionName)).append("\n");
        }

        // find the next free return index
        int optionCount = 1;
        while (properties.containsKey("action." + actionName + ".return." + optionCount) && properties.containsKey("action." + actionName + ".return." + optionCount + ".name")) {
          optionCount ++ ;
        }
        
        properties.put("action." + actionName + ".return." + optionCount, optionType == null ? "" : optionType);
        properties.put("action." + actionName + ".return." + optionCount + ".name", optionName);
        
        if (logger.isDebugEnabled() || logger.isInfoEnabled()) {
          configManager.log.append("action." + actionName + ".return." + optionCount + ": ").append(optionType).append("\n");
          configManager.log.append("action." + actionName + ".return." + optionCount + ".name: ").append(optionName).append("\n");
        }
      } else if (current.equals("/service/action/forward")) {
        String forwardName = attr.getValue( "name" );
        String forwardPath = attr.getValue( "path" );
        // The plain forward.path and forward.name keys keep only the last forward of the action,
        // while the per-name key keeps each one, e.g. action.login.forward.ok.path.
        properties.put( "action." + actionName + ".forward.path", forwardPath);
        properties.put( "action." + actionName + ".forward.name", forwardName);
        properties.put( "action." + actionName + ".forward." + forwardName + ".path", forwardPath);
        if (logger.isDebugEnabled() || logger.isInfoEnabled()) {
          configManager.log.append("  forward name : ").append(forwardName).append("\n");
          configManager.log.append("  forward path : ").append(forwardPath).append("\n");
        }
      } else {
        // Any other element path stops the parse with a runtime exception rather than a
        // `SAXException`.
        throw new NoSuchElementException(messageBundle.getMessage("XmlContextLoader.startElement.invalidElement", "<" + qName + ">"));
      }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
      // Cuts off "/" plus the element name at its last occurrence, e.g. "/service/action/method"
      // becomes "/service/action".
      current = current.substring(0, current.lastIndexOf(qName) - 1);
    }
  }
}
