/*
 * Returns selected session attributes to the client as a single dataset. The names to send are the
 * keys of the session attribute map from BeaverConfigManager. Each name with a non-null session
 * value becomes a column of that dataset, written through the protocol of the configured mode. Any
 * other mode writes nothing.
 */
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
        // getSession() creates a new session when the request has none, and every lookup on a new
        // session returns null.
        HttpSession session = super.getHttpServletRequest().getSession();
        HashMap attribute = BeaverConfigManager.getSessionAttribute();
        
        // Only one branch runs, so this one iterator is consumed once.
        Iterator it = attribute.keySet().iterator();
        
        if (BeaverConfigManager.getBeaverMode().toUpperCase().equals("GAUCE")) {
            GauceIOUtility io = new GauceIOUtility(super.getHttpServletRequest(), super.getHttpServletResponse());
            
            GauceDataSet ds = new GauceDataSet();
            while (it.hasNext()) {
                String key = (String) it.next();
                // The cast requires each listed attribute to be a String; any other type throws
                // ClassCastException.
                String value = (String) session.getAttribute(key);
                
                // Null values are skipped, so absent attributes add no column. An empty key map or
                // an empty session writes a dataset with no columns.
                if (value != null) {
                    ds.put(key, value, 255);
                }
            }
            ds.heap();
            
            io.getGauceOutputStream().write(ds);
        } else if (BeaverConfigManager.getBeaverMode().toUpperCase().equals("INNOXYNC") ||
                BeaverConfigManager.getBeaverMode().toUpperCase().equals("IXSERVER")) {
            IXyncIOUtility io = new IXyncIOUtility(super.getHttpServletRequest(), super.getHttpServletResponse());
            
            IXyncDataSet ds = new IXyncDataSet();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = (String) session.getAttribute(key);
                
                if (value != null) {
                    ds.put(key, value, 255);
                }
            }
            ds.heap();
            
            io.getIXyncOutputStream().write(ds);
        }
    }
}
