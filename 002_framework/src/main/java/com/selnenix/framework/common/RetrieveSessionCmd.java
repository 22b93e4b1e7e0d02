package com.selnenix.framework.common;

import com.gauce.GauceDataSet;
import com.ixync.IXyncDataSet;
import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.model.ModelCMD;
import com.selnenix.framework.util.GauceIOUtility;
import com.selnenix.framework.util.IXyncIOUtility;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

public class RetrieveSessionCmd extends ModelCMD {
  public void execute() throws Exception {


    HttpSession session = this.getHttpServletRequest().getSession();

    HashMap attribute = BeaverConfigManager.getSessionAttribute();
    Iterator it = attribute.keySet().iterator();
    String key;
    String value;

    if(BeaverConfigManager.getBeaverMode().toUpperCase().equals("GAUCE"))
    {
      GauceIOUtility io = new GauceIOUtility(this.getHttpServletRequest(),getHttpServletResponse());

      GauceDataSet ds = new GauceDataSet();


      while(it.hasNext())
      {
        key = (String)it.next();
        value = (String)session.getAttribute(key);
        if(value!=null)
        {
          ds.put(key,value,255.0);
        }
      }

      ds.heap();

      io.getGauceOutputStream().write(ds);
    }
    else if (BeaverConfigManager.getBeaverMode().toUpperCase().equals("INNOXYNC"))
    {
      IXyncIOUtility io = new IXyncIOUtility(this.getHttpServletRequest(),getHttpServletResponse());
      IXyncDataSet ds = new IXyncDataSet();
      while(it.hasNext())
      {
        key = (String)it.next();
        value = (String)session.getAttribute(key);

        if(value!=null)
        {
          ds.put(key,value,255.0);
        }
      }
      ds.heap();
      io.getIXyncOutputStream().write(ds);
    }
  }
}
