/*
 * Runs the Groovy script beaver.conf from WEB-INF with a shared binding, whose BEAVER map holds
 * the WEB-INF real path. It runs the script again whenever the file's modification time moves
 * forward. init starts the first run on its own thread and, when the interval allows, a daemon
 * timer that polls the file; destroy cancels that timer. Runs are serialized on the script engine.
 * The public static binding and map are where script runs and other code share values.
 */
package com.selnenix.framework.conf;

import groovy.lang.Binding;
import groovy.util.GroovyScriptEngine;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletConfig;

import org.apache.log4j.Logger;

public class FrameworkConfig {
  static Logger logger = Logger.getLogger(FrameworkConfig.class);   
  
  public static long confTime;
  public static Binding binding = new Binding();
  public static Map beaver = new HashMap();
  static Timer timer;
  
  public static void init(ServletConfig config) {
    
    // Poll interval in milliseconds, default 5000. The conf-reload init parameter overrides it,
    // and a value that is not a number makes parseInt throw out of init.
    int conf_reload = 5000;
    String value = config.getInitParameter("conf-reload");
    if(value != null) {
      conf_reload = Integer.parseInt(value);
    }
    
    try {  
      String path = config.getServletContext().getRealPath("/WEB-INF");
      beaver.put("WEB_INF_URL", path);      
      final File confFile = new File(path+File.separator+"beaver.conf");              

      binding.setVariable("BEAVER", beaver);
      // Scripts are looked up in WEB-INF and in WEB-INF/script.
      final GroovyScriptEngine gse = new GroovyScriptEngine(new String[] {path, path+File.separator+"script"});
      
     
      Thread thread = new Thread(new Runnable() {
        public void run() {
          confTime = confFile.lastModified();
          try {
            logger.debug("\n[BEAVER] beaver.conf loading...");
            synchronized (gse) {gse.run("beaver.conf", binding);}            
          } catch(Exception e) {
            logger.debug("\n[BEAVER] beaver.conf loading fail!!!", e);            
          }
        }
      });
      // Set before the thread starts, so the timer's first tick at delay 0 does not run the same
      // file version again.
      confTime = confFile.lastModified();
      thread.start();

      // Positive intervals under one second are raised to 1000 ms; zero or negative turns polling
      // off.
      if(conf_reload > 0 && conf_reload < 1000) {
        conf_reload = 1000;
      }
        
      // Cancels a timer left by an earlier init, so repeated init calls keep at most one poller.
      destroy(); // a timer of an earlier init
      if(conf_reload >= 1000) {
        timer = new Timer(true);
        try {
          // beaver.conf가 변경되면 다시 실행한다.
          timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
              try {
                // Only a newer timestamp triggers a run, which happens on the timer thread.
                if(confFile.lastModified() > confTime) {
                  logger.debug("\n[BEAVER] beaver.conf loading...");
                  confTime = confFile.lastModified();
                  try {
                    synchronized (gse) {gse.run("beaver.conf", binding);}
                  } catch(Exception e) {
                    logger.debug("\n[BEAVER] beaver.conf loading fail!!!", e);
                  }
                }
              } catch(Exception e) {
              }
            }
          }, 0, conf_reload);      
        } catch(Exception e) {
        }   
      }
    } catch (IOException e) {
      // An IOException while building the script engine leaves the script unrun and starts no new
      // timer.
      logger.debug("\n[BEAVER] beaver.conf loading fail!!!", e);
    }
    
  }

  /** init 이 띄운 beaver.conf 재로딩 timer 를 멈춘다. */
  public static void destroy() {
    if(timer != null) timer.cancel();
  }
  
}
