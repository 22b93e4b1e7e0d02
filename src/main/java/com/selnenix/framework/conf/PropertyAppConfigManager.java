/*
 * Loads every configured .properties file into the shared static properties when it is created.
 * Each name is normalized to start with /WEB-INF/conf. The file is fetched from the servlet
 * context or, if that fails, from the class path, and read without caches. With one file, its
 * entries become the properties as they are. With several files, setProperties writes each file's
 * folder into its action keys.
 */
package com.selnenix.framework.conf;

import com.selnenix.framework.exception.ConfigFailedException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertyAppConfigManager extends AppConfigManager {
  private static Logger logger = Logger
      .getLogger(PropertyAppConfigManager.class);

  public PropertyAppConfigManager() throws FileNotFoundException,
      IOException, ConfigFailedException {
    
    properties = new Properties();
   
    
    for(int i = 0; i < paramValuesList.size(); i++){      
      String fileName = (String)paramValuesList.get(i);
   
      // 설정 파일 이름의 앞이 /이 아닌경우 붙여준다.. (tiles.xml -> /tiles.xml)
      if(fileName.charAt(0) != '/'){
        fileName = new StringBuffer("/").append(fileName).toString();
      }
      // prefix가 /WEB-INF/conf가 아닌경우.. 
      if(fileName.indexOf("/WEB-INF/conf") != 0){
        fileName = new StringBuffer("/WEB-INF/conf").append(fileName).toString();
      }
      URL url = servletConfig.getServletContext().getResource(fileName);
      // Falls back to the class path when the servlet context has no such resource.
      if (url == null) {
        url = getClass().getResource(fileName);
      }
      URLConnection connection = url.openConnection();
      connection.setUseCaches(false);
      InputStream stream = connection.getInputStream();
      logger
          .info("\n[BEAVER] ************************************ ###  Beaver Initialization Start  ### ************************************");
      logger.info(new StringBuffer(
          "\n[BEAVER] PropertyAppConfigManager Action Config File: ")
          .append(url.getFile()).toString());
      
      try {
        tempProperties = new Properties();
        tempProperties.load(stream);

        // After normalization fileName always contains "/", so only the file count decides. For
        // "/WEB-INF/conf/shop/a.properties" the substring passed is "/shop/a.properties", which
        // gives prefix "/shop/".
        if (fileName.indexOf("/") >= 0 && paramValuesList.size() > 1) {
          // action 이름의 prefix 는 /WEB-INF/conf 아래의 폴더 (/sample.properties -> /)
          setProperties(fileName.substring("/WEB-INF/conf".length()));
        
          // Cleared after the merge; the next file gets a fresh Properties object anyway.
          tempProperties.clear();
        
        } else {
          // 읽어온 properties를 그대로 사용한다.
          properties = tempProperties;
        }
      } finally {
        // The stream is closed even when load throws; a failure on close is swallowed.
        if (stream != null) {
          try {
            stream.close();
          } catch (IOException ioe) {
            stream = null;
          }
        }
      }
      logger
          .info("\n[BEAVER] ************************************ ### Beaver Initialization Complete ### ***********************************\n\n\n");
    }
  }
}
