/*
 * Reads the single framework configuration file named by `config` in one SAX pass and fills shared
 * tables. These hold general flags, user values from <common> elements, session and session-ignore
 * sets, iBATIS data sources, character-encoding settings and SMTP entries. The constructor
 * replaces every table with an empty one before parsing and logs start and end markers.
 * `BeaverConfigLoader` matches most elements by name wherever they appear and a few by their full
 * path. Mail settings go through one `SmtpInfo` held on the manager: <mail> creates it, the nested
 * elements fill it, and </mail> stores it under its id.
 */
package com.selnenix.framework.conf;

import com.selnenix.framework.conf.info.CharacterEncodingInfo;
import com.selnenix.framework.exception.ConfigFailedException;
import com.selnenix.framework.mail.smtp.SmtpInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLBeaverConfigManager extends BeaverConfigManager {

  private static Logger logger = Logger.getLogger(XMLBeaverConfigManager.class);

  private StringBuffer log = new StringBuffer();
  private SmtpInfo smtp = null;

  public XMLBeaverConfigManager() throws ParserConfigurationException, SAXException, IOException, ConfigFailedException {
    // The loader writes these tables without an instance, so they are static and reset on each
    // construction.
    smtpInfo = new HashMap<String, SmtpInfo>();
    properties = new Properties();
    userProperties = new Properties();
    session = new HashMap<String, String>();
    charEncInfo = new CharacterEncodingInfo();
    ibatisDataSource = new HashMap<String, String>();
    sessionIgnore = new HashMap<String, String>();

    SAXParserFactory spf = SAXParserFactory.newInstance();
    BeaverConfigLoader xcl = new BeaverConfigLoader(this);
    SAXParser sp;
    URL url;

    sp = spf.newSAXParser();

    // The servlet context is tried first, then the classpath.
    url = servletConfig.getServletContext().getResource(config);
    if (url == null) {
      url = this.getClass().getResource(config);
    }
    
    URLConnection urlConnection = url.openConnection();
    // Caching is turned off so the current file content is read.
    urlConnection.setUseCaches(false);
    InputStream inputStream = urlConnection.getInputStream();

    logger.info("\n[BEAVER] ************************************ ###  Beaver Configuration Initialization Start  ### ************************************");

    try {
      sp.parse(inputStream, xcl);
    } finally {
      // The stream is closed even if parsing fails; a failing close is ignored.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e){
          inputStream = null;
        }
      }
    }
    
    logger.info("\n[BEAVER] " + url.getFile() + "\n" + log.toString());
    logger.info("\n[BEAVER] ************************************ ### Beaver Initialization Complete ### ***********************************\n\n\n");
  }

  static class BeaverConfigLoader extends DefaultHandler {

    private String current;
    final XMLBeaverConfigManager configManager;

    BeaverConfigLoader(XMLBeaverConfigManager configManager) {
      this.configManager = configManager;
      this.current = "";
    }

    public void startElement(String uri, String localName, String qName, Attributes attr) throws SAXException {
      // Kept as a slash-joined path, e.g. "/beaver/character-encoding/http/method", for the
      // path-based checks.
      current += "/" + qName;

      // The first matching branch wins and unknown elements are ignored. Name checks such as
      // "web-controller" sit after the session-expired path check, and <method> is handled only
      // under the two character-encoding paths.
      if (qName.equals("action-config")) {
        // These attributes must be present, since `Properties`, like `Hashtable`, throws
        // NullPointerException on a null value.
        properties.put("reloadable", attr.getValue("reloadable"));
        properties.put("actionFullUri", attr.getValue("actionFullUri"));
      } else if(qName.equals("ibatis-config")) {
        properties.put("ibatis/reloadable", attr.getValue("reloadable"));
      } else if(qName.equals("sqlMapConfig")){
        ibatisDataSource.put(attr.getValue("id"), attr.getValue("src"));
      } else if (current.equals("/beaver/character-encoding/innoxync")) {
        charEncInfo.setUseCharacterEncodingInnoXync(attr.getValue("use"));
      } else if (current.equals("/beaver/character-encoding/innoxync/method")) {
        charEncInfo.setCharacterEncodingInnoXync(attr.getValue("type"), attr.getValue("encoding"));
      } else if (current.equals("/beaver/character-encoding/http")) {
        charEncInfo.setUseCharacterEncoding(attr.getValue("use"));
      } else if (current.equals("/beaver/character-encoding/http/method")) {
        charEncInfo.setCharacterEncoding(attr.getValue("type"), attr.getValue("encoding"));
      } else if (current.equals("/beaver/activeupdate")) {
        properties.put("activeupdate", attr.getValue("url"));
      } else if (current.equals("/beaver/web-controller/session-expired")) {
        properties.put("session-expired-use", attr.getValue("use"));
        properties.put("session-expired-url", attr.getValue("url"));
      } else if (qName.equals("web-controller")) {
        properties.put("sessionCheck", attr.getValue("sessionCheck"));
        properties.put("sessionKey", attr.getValue("sessionKey"));
      } else if (qName.equals("action")){
        // The action name is used as both key and value, so the map acts as a set of names.
        sessionIgnore.put(attr.getValue("name"), attr.getValue("name"));
      } else if (qName.equals("request-encoding")) {
        properties.put("request-encoding-use", attr.getValue("use"));
        properties.put("request-encoding-sourceEncoding", attr.getValue("sourceEncoding"));
        properties.put("request-encoding-targetEncoding", attr.getValue("targetEncoding"));
        properties.put("request-encoding-debug", attr.getValue("debug"));
      } else if (qName.equals("server-type")) {
        properties.put("server-type-jeus", attr.getValue("jeus"));
        properties.put("server-type-jeus-charset", attr.getValue("jeus-charset"));
      } else if (qName.equals("common")) {
        userProperties.put(attr.getValue("id"), attr.getValue("value"));
      } else if(qName.equals("beaver-mode")){
        // The type attribute is required and upper-cased, e.g. "dev" becomes "DEV".
        properties.put("beaver-mode", attr.getValue("type").toUpperCase());
      } else if (qName.equals("session-attribute")) {
        session.put(attr.getValue("id"), attr.getValue("id"));
      } else if (qName.equals("mail")) {
        // Each <mail> starts a new entry; smtp, smtp-auth, socket-factory and attach-file change
        // the most recent one, which is null before any <mail>.
        configManager.smtp = new SmtpInfo();
        configManager.smtp.setMailId(attr.getValue("id"));
        configManager.smtp.setSendType(attr.getValue("send-type"));
        configManager.smtp.setEncoding(attr.getValue("encoding"));
      } else if (qName.equals("smtp")) {
        configManager.smtp.setHost(attr.getValue("host"));
        configManager.smtp.setAuth(attr.getValue("auth"));
        configManager.smtp.setSmtpPort(attr.getValue("port"));
        configManager.smtp.setStartTlsEnable(attr.getValue("starttls-enable"));
        configManager.smtp.setDebug(attr.getValue("debug"));
      } else if (qName.equals("smtp-auth")) {
        configManager.smtp.setSmtpAuthUserId(attr.getValue("userid"));
        configManager.smtp.setSmtpAuthUserPassword(attr.getValue("password"));
      } else if (qName.equals("socket-factory")) {
        configManager.smtp.setSocketFactoryClass(attr.getValue("class"));
        configManager.smtp.setSocketFactoryPort(attr.getValue("port"));
        configManager.smtp.setSocketFactoryFallback(attr.getValue("fallback"));
      } else if (qName.equals("attach-file")) {
        configManager.smtp.setAttachFilePath(attr.getValue("path"));
      }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
      if (qName.equals("mail")) {
        // The entry is stored only at the closing tag so the nested settings are included; a
        // repeated id replaces the earlier entry.
        smtpInfo.put(configManager.smtp.getMailId(), configManager.smtp);
      }
      // Drops "/" plus the closing element's name from the end of the path.
      current = current.substring(0, current.lastIndexOf(qName) - 1);
    }
  }
}
