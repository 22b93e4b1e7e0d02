package com.selnenix.framework.conf;

import com.selnenix.framework.conf.info.CharacterEncodingInfo;
import com.selnenix.framework.exception.ConfigFailedException;
import com.selnenix.framework.mail.smtp.SmtpInfo;
import com.selnenix.framework.util.MessageBundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class BeaverConfigManager {
  
  private static BeaverConfigManager INSTANCE = null;

  protected static Properties properties = null;
  protected static HashMap smtpInfo = null;
  protected static HashMap ibatisDataSource = null;
  protected static Properties userProperties = null;
  protected static HashMap sessionIgnore = null;
  protected static HashMap session = null;

  protected String config = "/WEB-INF/beaver.xml";
  protected static ServletConfig servletConfig = null;
  protected static CharacterEncodingInfo charEncInfo = null;
 
  private static MessageBundle mb = MessageBundle.getBundle(Constants.Package);
  
  /**
   * BeaverConfigManager를 초기화한다.
   * 
   * @param config : ServletConfig 객체
   * @return void
   * @exception ConfigFailedException
   */
  public static void init(ServletConfig config) throws ConfigFailedException { 
    // Replaced on every call, even after the first call has built the instance.
    servletConfig = config; 
    // Only the first call builds the instance; later calls do not reload configuration.
    if (INSTANCE == null) {
      try {
        INSTANCE = new XMLBeaverConfigManager();
      } catch (ParserConfigurationException e) {
        // Each parse failure gets its own message key and keeps the original cause.
        throw new ConfigFailedException(mb.getMessage("BeaverConfigManager.init.parserConfigurationException"),e);
      } catch (SAXException e) {
        throw new ConfigFailedException(mb.getMessage("BeaverConfigManager.init.saxException"),e);
      } catch (IOException e) {
        throw new ConfigFailedException(mb.getMessage("BeaverConfigManager.init.xmlIOException"),e);
      }
    }   
  }

  /**
   * Enterprise FW system properties에서 지정된 key에 해당하는 값을 반환한다. 
   * 
   * @param key : 조회할 property의 id
   * @return String 
   */
  public static String getProperty(String key) {
    // Throws NullPointerException while properties is still null.
    return properties.getProperty(key);
  }
  
  /**
   * servletConfig 객체를 반환한다. 
   * 
   * @return ServletConfig 
   */
  public static ServletConfig getServletConfig() {
    return servletConfig;
  }
  
  /**
   * CharacterEncodingInfo 객체를 반환한다. 
   * 
   * @return CharacterEncodingInfo
   */
  public static CharacterEncodingInfo getCharacterEncoding() {
    return charEncInfo;
  }
  
  /**
   * 메일 전송을 위한 User의 정보를 반환한다. 
   * 
   * @param key : 조회할 SMTP 서버의 id
   * @return SMTP 
   */
  public static SmtpInfo getSmtpInfo(String key) {
    // Returns null for an unknown key.
    return (SmtpInfo) smtpInfo.get(key);
  }
  
  public static String getBeaverMode() {
    String beaverMode = properties.getProperty("beaver-mode");
    // Falls back to a fixed mode when "beaver-mode" is unset.
    if(beaverMode == null){
      return "INNOXYNC";
    }else{
      return properties.getProperty("beaver-mode");
    }
  }
  
  /**
   * ibatis의 SqlMap 설정을 반환한다.
   * 
   * @param key : 조회할 DataSource의 id
   * @return SqlMap 
   * @throws Exception
   */
  public static String getIbatisSqlMapConfig(String key) throws Exception {
        
    // An unknown key throws rather than returning null.
    if(!ibatisDataSource.containsKey(key)){
      throw new Exception(mb.getMessage("BeaverConfigManager.ibatisSqlMapConfig.NotFoundException", key));
    }
    
    return (String)ibatisDataSource.get(key);
  }
  
  /**
   * 프로젝트의 사용자 정보를 반환한다.
   * 
   * @param key : 조회할 Property value를 가진 key
   * @return String 
   * @throws Exception 
   */
  public static String getUserProperty(String key) throws Exception {
    
    // containsKey ignores the defaults of Properties, so a key set only in defaults still throws.
    if(userProperties.containsKey(key)){
        return userProperties.getProperty(key);
      } else {
          throw new Exception(mb.getMessage("BeaverConfigManager.userProperty.NotFoundException", key));
        }

  }
  
  /**
   * 세션을 검사하지 않는 action인지 여부를 반환한다.
   * 
   * @param actionName : 조회하려는 action 이름.
   * @return boolean  
   */
  public static boolean getIgnoreAction(String actionName){

    // Only the presence of the key matters; its value is ignored.
    return sessionIgnore.containsKey(actionName); 
    
  }

  /**
   * 세션 사용 여부를 반환한다.
   * 
   * @return boolean sessionCheck
   */
  public static boolean getSessionCheck(){

    String sessionCheck = properties.getProperty("sessionCheck");
    
    // A missing key disables the check.
    if(sessionCheck == null){
      return false;
    }else{
      // Any value other than "true" (case-insensitive) gives false.
      return Boolean.valueOf(properties.getProperty("sessionCheck"));
    }

  }

  /**
   * 세션 키를 반환 한다.
   * 
   * @return String 
   */
  public static String getSessionKey() {

    return properties.getProperty("sessionKey");

  }
  
  public static HashMap getSessionAttribute() {
    return session;
  }
  
  public static boolean getIbatisReloadble() {
    // A missing key or any value other than "true" gives false.
    return Boolean.valueOf(properties.getProperty("ibatis/reloadable"));
  }
}
