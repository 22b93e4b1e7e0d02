/*
 * Turns an action name into an AppConfig by reading flat properties keyed
 * action.<name>.<attribute>, then resolving the class, the method and the argument types by
 * reflection. init must run first. It records the servlet config, collects the init parameter
 * values as config file names, checks that they share one extension, and creates one XML-backed or
 * property-backed subclass instance. The property-backed subclass fills the shared static
 * properties in its constructor. getConfig can rebuild that instance when a config file's
 * last-modified time changes, then asks it for the action's settings.
 */
package com.selnenix.framework.conf;

import com.selnenix.framework.exception.ConfigFailedException;
import com.selnenix.framework.util.MessageBundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.xml.parsers.ParserConfigurationException;

public abstract class AppConfigManager {

  /**
   * The single active manager; a reload replaces it with a new object rather than changing it.
   */
  private static AppConfigManager INSTANCE = null;
  /**
   * Maps each config resource path to its last-modified time as a string, for the reload check;
   * init creates it empty.
   */
  private static HashMap checkedConf = null;
  /**
   * Merged action settings, shared by all instances and read by every lookup method.
   */
  protected static Properties properties = null;
  /**
   * Holds one file's entries while they are being prefixed and merged into properties.
   */
  protected Properties tempProperties = null;

  protected String config = "/WEB-INF/conf";
  protected static ServletConfig servletConfig = null;

  private static MessageBundle mb = MessageBundle
      .getBundle(Constants.Package);
  
  // 설정 파일 이름들. (conf, conf2, ... )
  public static List paramValuesList = null;

  /**
   * Must run before getConfig, which reads servletConfig, checkedConf and INSTANCE. A second call
   * resets the file list and the timestamp map but keeps an existing INSTANCE, so it does not
   * reload anything.
   */
  public static void init(ServletConfig config)
      throws ConfigFailedException {
    servletConfig = config;
    // 설정 파일 타입을 확인.. (.xml / .properties)
    
    // Paramater 값들을 설정한다..
    String extension = setParamValues(config);
    
    // Check 값을 저장할 Map을 생성한다.
    checkedConf = new HashMap();
    
    // 설정 파일이 XML일 경우..
    if(INSTANCE == null){      
      // setParamValues returns only .xml or .properties and throws otherwise, so exactly one
      // branch runs here.
      if (extension.lastIndexOf(".xml") >= 0) {
        try {
          INSTANCE = new XMLAppConfigManager();
        } catch (ParserConfigurationException e) {
          throw new ConfigFailedException(
              mb
                  .getMessage("AppConfigManager.init.parserConfigurationException"),
              e);
        } catch (IOException e) {
          throw new ConfigFailedException(
              mb.getMessage("AppConfigManager.init.xmlIOException"), e);
        }
      }
      // 설정 파일이 property일 경우.. 
      else if (extension.lastIndexOf(".properties") >= 0) {
        try {
          INSTANCE = new PropertyAppConfigManager();
        } catch (FileNotFoundException e){
          throw new ConfigFailedException(
              mb.getMessage("AppConfigManager.init.fnfe"), e);
        } catch (IOException e) {
          throw new ConfigFailedException(
              mb.getMessage("AppConfigManager.init.propertyIOException"), e);
        } 
      } 
    
    }    
  }
  
  /**
   * @throws ConfigFailedException
   * 
   */
  protected static String setParamValues(ServletConfig config)
      throws ConfigFailedException {

    String extension = null;
    
    // Framework 설정 파일들을 저장할 리스트
    paramValuesList = new ArrayList();
    // 설정 파일을 구분(합) 해주기 위함.
    Enumeration paramNames = config.getInitParameterNames();
    // paramValue를 가져오기 위한..
    while (paramNames.hasMoreElements()) {
      // Blank parameter names are skipped; every other parameter's value counts as a config file
      // name.
      String param = (String) paramNames.nextElement();
      // Parameter명이 공백일경우 pass... ex) <init-param></init-param>
      if(param.trim().length() == 0){
        continue;
      }
      
      String paramValue = config.getInitParameter(param);
      paramValuesList.add(paramValue);
    }
        
    // Parameter 값이 없는데 Conf를 사용할 경우 Exception 처리.
    if (paramValuesList.size() == 0) {  
      // With no usable parameter there is no file to load, so init fails before any manager is
      // created.
      throw new ConfigFailedException(mb
          .getMessage("AppConfigManager.init.noInitConfig"));
    }
    
    
    // The first file decides the type; lastIndexOf matches the suffix text anywhere in the name,
    // not only at the end.
    if(((String)paramValuesList.get(0)).lastIndexOf(".xml") >= 0){
      extension = ".xml";
    }
    else if (((String)paramValuesList.get(0)).lastIndexOf(".properties") >= 0){
      extension = ".properties";
    }
    else {
      throw new ConfigFailedException(mb
          .getMessage("AppConfigManager.init.wrongConfigFile"));
    }
    
    // Every file must contain the same extension as the first, so mixing .xml and .properties
    // files is rejected.
    for(int i = 0; i < paramValuesList.size(); i ++){      
      String paramValue = (String)paramValuesList.get(i);
     
      if(paramValue.lastIndexOf(extension) < 0){
        throw new ConfigFailedException(mb
            .getMessage("AppConfigManager.init.configFileTypeMismatch"));      
      }    
    }
    return extension;
  }
  /**
   * Copies tempProperties into properties and inserts the file's folder after "action." in each
   * key that does not already contain it. For "/shop/order.properties" the prefix is "/shop/", so
   * "action.list.type" becomes "action./shop/list.type"; for "/order.properties" it becomes
   * "action./list.type". Later files overwrite equal keys from earlier ones.
   */
  protected void setProperties(String fileName){
    String prefix = fileName.substring(0, fileName.lastIndexOf("/")+1);  
    // config 에서 로딩한 모든 제품의 properties를 저장한다.
    for (Enumeration enu = tempProperties.keys(); enu.hasMoreElements();) {
        String key = (String)enu.nextElement();

        StringBuffer prefixedKey = new StringBuffer(key);
        
        if(key.indexOf(prefix) < 0){
          prefixedKey.insert(prefixedKey.indexOf("action.") + "action.".length(),
        prefix);
        }        
        properties.put(prefixedKey.toString(), tempProperties.getProperty((key)));
      }
  }
  
  /**
   * Synchronized, so the timestamp check and the INSTANCE swap run for one caller at a time. When
   * reloadable is false, the current manager is used as is.
   */
  public static synchronized AppConfig getConfig(String actionName) throws ConfigFailedException {
    AppConfigManager manager = null;
    
      /********************************************
       *  1. reload될 경우 conf를 다시 load해준다. * 
       ********************************************/ 
    if(Boolean.valueOf(BeaverConfigManager.getProperty("reloadable"))) {
      try{
        Enumeration e = servletConfig.getInitParameterNames();      
        boolean isUpdated = false;
        String time ="";
        
        while(e.hasMoreElements()){        
          String key = (String)e.nextElement();
          String param = servletConfig.getInitParameter(key);
        
          StringBuffer conf = new StringBuffer();
          conf.append("/WEB-INF/conf/").append(servletConfig.getInitParameter(key));
          URL url = servletConfig.getServletContext().getResource(conf.toString());
          
          // Blank file names are skipped. A file not seen before also counts as changed, so the
          // first reloadable request after init rebuilds the manager.
          if(param.trim().length() != 0){
            URLConnection conn = url.openConnection();
            conn.setUseCaches(false);
            // The time is kept as a string and compared with equals, so any change, earlier or
            // later, triggers a reload.
            time = Long.toString(conn.getLastModified());
            
            if(!checkedConf.containsKey(conf.toString())){
              checkedConf.put(conf.toString(), time);
              isUpdated = true;
            }else{
              if(!checkedConf.get(conf.toString()).equals(time)){
                isUpdated = true;
              } 
            }
            checkedConf.put(conf.toString(), time);
          }
        }
        
        if(isUpdated){
          // Keeps the same kind of manager; the property-backed constructor replaces the static
          // properties from scratch.
          INSTANCE = INSTANCE instanceof PropertyAppConfigManager ? new PropertyAppConfigManager() : new XMLAppConfigManager();
        }
             
      } catch (ParserConfigurationException e) {
          throw new ConfigFailedException(
              mb.getMessage("AppConfigManager.init.parserConfigurationException"),e);
      } catch (IOException e) {
          throw new ConfigFailedException(
              mb.getMessage("AppConfigManager.init.xmlIOException"), e);
      }
      manager = INSTANCE;
    } else{
       manager = INSTANCE;
    }
      /** 설정정보를 가져옴 */
    return manager.getConfigInfo(actionName);
  }


  /**
   * AppConfig 객체를 리턴한다.
   * @param actionName action 명
   * @return AppConfig 객체(more...)
   * @throws ConfigFailedException
   */
  protected AppConfig getConfigInfo(String actionName) throws ConfigFailedException {
    
    // With actionFullUri on and a single config file, only the part after the last slash is used,
    // so "/shop/list" becomes "list". With several files the full name is kept, because
    // setProperties put the folder into the keys.
    boolean actionFullUri = Boolean.valueOf(BeaverConfigManager.getProperty("actionFullUri"));
    if(actionFullUri && paramValuesList.size() == 1){
      actionName = actionName.substring(actionName.lastIndexOf("/") + 1);
    }
    
    
    AppConfig conf = null;
    Class actionClass = null;
    Method method = null;
    try {
      conf = new AppConfig();

      // A missing .type entry gives a null class name. Class.forName rejects it with a
      // NullPointerException, which the last catch reports.
      actionClass = Class.forName(getActionClassName(actionName));

      // Each call creates a new action instance through its no-argument constructor; failures
      // surface as InstantiationException or IllegalAccessException.
      conf.setActionObject(actionClass.newInstance());
        //아규먼트 클래스 객체의 배열을 얻어옴
      conf.setArgumentClass(getArgumentClass(actionName));
      conf.setInputDataSetNames(getInputDataSetNames(actionName));
      conf.setOutputDataSetNames(getOutputDataSetNames(actionName));
      // Without a .method entry, method stays null instead of failing.
      if (getMethodName(actionName) != null) {
        method = actionClass.getMethod(getMethodName(actionName), getArgumentClass(actionName));
      }
        // Action 의 메소드를 설정함
      conf.setMethod(method);
      conf.setForwardPath(getForwardPath(actionName));
      conf.setForwardName(getForwardName(actionName));
      
    } catch (SecurityException e) {
      throw new ConfigFailedException(
          mb.getMessage("AppConfigManager.getConfig.SecurityException", actionName, getMethodName(actionName)),
          e);
    } catch (ClassNotFoundException e) {
       // This rethrow and the NoSuchMethodException one drop the cause and only name the action
       // and the missing class or method.
       throw new ConfigFailedException(
           mb.getMessage("AppConfigManager.getConfig.ClassNotFoundException", actionName, getActionClassName(actionName)));
    } catch (InstantiationException e) {
      throw new ConfigFailedException(
          mb.getMessage("AppConfigManager.getConfig.InstantiationException", actionName),e);
    } catch (IllegalAccessException e) {
      throw new ConfigFailedException(
          mb.getMessage("AppConfigManager.getConfig.IllegalAccessException", actionName), e);
    } catch (NoSuchMethodException e){
      throw new ConfigFailedException(
          mb.getMessage("AppConfigManager.getConfig.NoSuchMethod", actionName, getMethodName(actionName)));
    } catch (NullPointerException e){
      throw new ConfigFailedException(
          mb.getMessage("AppConfigManager.getConfig.NullPointerException", actionName));
    } 
    return conf;
  }

  /**
   * @param actionName
   * @return
   * @throws ConfigFailedException
   */
  protected Class[] getArgumentClass(String actionName) throws ConfigFailedException {
    String argName = null;
    List list = new ArrayList();
    Class klass = null;
    // Reads action.<name>.argument.1, .2 and so on until the first missing index, so a gap ends
    // the list. A generic type keeps only its raw class ("java.util.List<String>" gives
    // java.util.List). A "[" suffix gives the one-dimensional array class ("java.lang.String[]"
    // gives String[].class). Primitive names such as int are not resolved by Class.forName and end
    // in ConfigFailedException.
    for (int i=1;(argName = getArgTypeName(actionName, i)) != null;i++) { 
      try {
        if (argName.indexOf("<") > 0) {
          argName = argName.substring(0, argName.indexOf("<"));
          klass = Class.forName(argName); 
        } else if (argName.indexOf("[") > 0) {
          argName = argName.substring(0, argName.indexOf("["));
          klass = Array.newInstance(Class.forName(argName), 0).getClass();
        } else {
          klass = Class.forName(argName);
        }
      }
      catch (NegativeArraySizeException e) {
        throw new ConfigFailedException(
            mb.getMessage("AppConfigManager.getArgumentClass.NegativeArraySizeException", actionName),
            e);
      }
      catch (ClassNotFoundException e) {
        throw new ConfigFailedException(
            mb.getMessage("AppConfigManager.getArgumentClass.ClassNotFoundException", actionName, argName));
      }
      list.add(klass);
    }
    return (Class[])list.toArray(new Class[] {});
  }
  
  protected String getActionClassName(String actionName) {
    String value =
      properties.getProperty(new StringBuffer("action.").append(actionName).
          append(".type").toString());
    return value;
  }
  
  /**
   * Scans action.<name>.argument.<i>.name from 1 upward until one is missing; empty names are
   * skipped without ending the scan.
   */
  protected String[] getInputDataSetNames(String actionName) {
    List list = new ArrayList();
    String name = null;
    for (int i=1;(name = properties.getProperty(new StringBuffer("action.").append(actionName).
        append(".argument.").append(i).append(".name").toString())) != null;i++) {
      if(!name.equals("")) list.add(name);
    }
    return (String[])list.toArray(new String[] {});
  }

  /**
   * Same scan over action.<name>.return.<i>.name entries.
   */
  protected String[] getOutputDataSetNames(String actionName) {
    List list = new ArrayList();
    String name = null;
    for (int i=1;(name = properties.getProperty(new StringBuffer("action.").append(actionName).
        append(".return.").append(i).append(".name").toString())) != null;i++) {
      if(!name.equals("")) list.add(name);
    }
    return (String[])list.toArray(new String[] {});
  }
  
  /**
   * For action "list" and index 2 this reads key "action.list.argument.2".
   */
  protected String getArgTypeName(String actionName, int index) {
    return properties.getProperty(new StringBuffer("action.").append(actionName).
      append(".argument.").append(index).toString());
  }

  protected String getMethodName(String actionName) {
    String value =
      properties.getProperty(new StringBuffer("action.").append(actionName).
          append(".method").toString());
    return value;
  }
  
  protected String getForwardPath(String actionName){
    String value =
      properties.getProperty(new StringBuffer("action.").append(actionName).
          append(".forward.path").toString());
    return value;
  }
  protected String getForwardName(String actionName){
    String value =
      properties.getProperty(new StringBuffer("action.").append(actionName).
          append(".forward.name").toString());
    return value;
  }

  /**
   * action 의 &lt;forward name="forward"&gt; 이름을 반환한다. 없으면 null.
   */
  public static String getForwardName(String actionName, String forward) {
    // Returns the forward name itself, but only when a path is configured for it.
    return getForwardPath(actionName, forward) == null ? null : forward;
  }

  /**
   * action 의 &lt;forward name="forward"&gt; path 를 반환한다. 없으면 null.
   */
  public static String getForwardPath(String actionName, String forward) {
    // Trims the action name the same way getConfigInfo does, so both look up the same keys.
    boolean actionFullUri = Boolean.valueOf(BeaverConfigManager.getProperty("actionFullUri"));
    if (actionFullUri && paramValuesList.size() == 1) {
      actionName = actionName.substring(actionName.lastIndexOf("/") + 1);
    }
    // For action "list" and forward "success" this reads "action.list.forward.success.path".
    return properties.getProperty("action." + actionName + ".forward." + forward + ".path");
  }
  
}
