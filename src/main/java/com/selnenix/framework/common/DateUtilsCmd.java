/*
 * Sends the current date back to the client as a one-column "DATE" dataset, formatted from the
 * request's FORMAT parameter. Both methods read the request parameters, branch on the configured
 * mode, build one dataset through the matching library and write it to the response stream of that
 * protocol. getComplexDate also passes a TYPE character and a SIZE number to DateUtils. If the
 * mode matches none of the three names, neither method writes anything.
 */
package com.selnenix.framework.common;

import com.gauce.GauceDataSet;
import com.ixync.IXyncDataSet;
import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.model.ModelCMD;
import com.selnenix.framework.util.DateUtils;
import com.selnenix.framework.util.GauceIOUtility;
import com.selnenix.framework.util.IXyncIOUtility;

import java.util.HashMap;

public class DateUtilsCmd extends ModelCMD {

    public void getDate () throws Exception {
        HashMap param = super.getParameter();
        
        // The mode is compared without regard to case, so "gauce" and "GAUCE" both take this
        // branch.
        if (BeaverConfigManager.getBeaverMode().equalsIgnoreCase("GAUCE")) {
            GauceIOUtility io = new GauceIOUtility(super.getHttpServletRequest(), super.getHttpServletResponse());
            
            GauceDataSet ds = new GauceDataSet();
            ds.put("DATE", DateUtils.getDate((String) param.get("FORMAT")), 20);
            // heap() is called after every column is put and before the dataset is written, in the
            // same order as the other protocol branch.
            ds.heap();
            
            io.getGauceOutputStream().write(ds);
        } else if (BeaverConfigManager.getBeaverMode().equalsIgnoreCase("INNOXYNC") ||
                BeaverConfigManager.getBeaverMode().equalsIgnoreCase("IXSERVER")) {
            IXyncIOUtility io = new IXyncIOUtility(super.getHttpServletRequest(), super.getHttpServletResponse());
            
            IXyncDataSet ds = new IXyncDataSet();
            ds.put("DATE", DateUtils.getDate((String) param.get("FORMAT")), 20);
            ds.heap();
            
            io.getIXyncOutputStream().write(ds);
        }
    }
    
    public void getComplexDate () throws Exception {
        HashMap param = super.getParameter();
        
        if (BeaverConfigManager.getBeaverMode().toUpperCase().equals("GAUCE")) {
            GauceIOUtility io = new GauceIOUtility(super.getHttpServletRequest(), super.getHttpServletResponse());
            
            GauceDataSet ds = new GauceDataSet();
            // Only the first character of TYPE is used. An empty TYPE throws
            // StringIndexOutOfBoundsException, a missing TYPE or SIZE throws NullPointerException,
            // and a non-numeric SIZE throws NumberFormatException before anything is written.
            ds.put("DATE", DateUtils.getDate((String) param.get("FORMAT"), ((String) param.get("TYPE")).charAt(0), Integer.parseInt((String) param.get("SIZE"))), 20);
            ds.heap();
            
            io.getGauceOutputStream().write(ds);
        } else if (BeaverConfigManager.getBeaverMode().toUpperCase().equals("INNOXYNC") ||
                BeaverConfigManager.getBeaverMode().toUpperCase().equals("IXSERVER")) {
            IXyncIOUtility io = new IXyncIOUtility(super.getHttpServletRequest(), super.getHttpServletResponse());
            
            IXyncDataSet ds = new IXyncDataSet();
            ds.put("DATE", DateUtils.getDate((String) param.get("FORMAT"), ((String) param.get("TYPE")).charAt(0), Integer.parseInt((String) param.get("SIZE"))), 20);
            ds.heap();
            
            io.getIXyncOutputStream().write(ds);
        }
    }
}
