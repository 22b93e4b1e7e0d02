package com.selnenix.framework.model;

import com.gauce.GauceDataColumn;
import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;
import com.gauce.http.HttpGauceRequest;
import com.gauce.http.HttpGauceResponse;
import com.ixync.IXyncDataColumn;
import com.ixync.IXyncDataRow;
import com.ixync.IXyncDataSet;
import com.ixync.http.HttpIXyncRequest;
import com.ixync.http.HttpIXyncResponse;
import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.request.RequestUtility;
import com.selnenix.framework.util.GauceIOUtility;
import com.selnenix.framework.util.IXyncIOUtility;
import com.selnenix.framework.util.MessageBundle;
import com.selnenix.framework.util.SessionUtils;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public abstract class ModelCMD {
    protected HttpServletRequest httpServletRequest;
    protected String             cmd = "Action";
    
    protected HttpServletResponse httpServletResponse;

    public HttpServletRequest getHttpServletRequest() {
        return httpServletRequest;
    }

    private static MessageBundle mb = MessageBundle.getBundle("com.selnenix.framework.model");

    private static Logger logger = Logger.getLogger(ModelCMD.class);

    public ModelCMD() {
    }

    public HashMap getSession() throws Exception {
        return SessionUtils.getSession(this);
    }

    public HashMap getSession(HashMap attr) throws Exception {
        return SessionUtils.getSession(this, attr);
    }

    public HashMap getParameter() {
        String useStr = BeaverConfigManager.getProperty("request-encoding-use");

        boolean useEnc = Boolean.valueOf(useStr).booleanValue();

        boolean isDebug = Boolean.valueOf(
            BeaverConfigManager.getProperty("request-encoding-debug")).booleanValue();

        String sourceEnc = BeaverConfigManager.getProperty("request-encoding-sourceEncoding");
        String targetEnc = BeaverConfigManager.getProperty("request-encoding-targetEncoding");

        HashMap result = null;
        if (useEnc) {
            result = RequestUtility.getParameter(httpServletRequest, sourceEnc, targetEnc, false);
        }
        else {
            result = RequestUtility.getDefaultParameter(httpServletRequest, false);
        }

        debug(isDebug, result);
        return result;
    }

    private void debug(boolean isDebug, HashMap result) {
        if (isDebug) {
            StringBuffer sb = new StringBuffer();
            StringBuffer ps = getParameter(result);
            sb.append("\n")
                    .append("=================================================================\n")
                    .append(" Beaver Framework Parameter Debug ").append(
                            "\n-----------------------------------------------------------------\n")
                    .append(ps)
                    .append("\n=================================================================\n");
            if (ps.length() > 0) {
                logger.debug(sb.toString());
            }
        }
    }

    private StringBuffer getParameter(HashMap result) {
        StringBuffer sb = new StringBuffer();
        Iterator it = result.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            sb.append(" ").append(key).append(" = ").append(result.get(key)).append("\n");
        }
        if (sb.length() > 0) sb.delete(sb.length() - 1, sb.length());
        return sb;
    }

    public HashMap getParameter(boolean includeNull) {
        String useStr = BeaverConfigManager.getProperty("request-encoding-use");

        boolean useEnc = Boolean.valueOf(useStr).booleanValue();

        boolean isDebug = Boolean.valueOf(
            BeaverConfigManager.getProperty("request-encoding-debug")).booleanValue();

        String sourceEnc = BeaverConfigManager.getProperty("request-encoding-sourceEncoding");
        String targetEnc = BeaverConfigManager.getProperty("request-encoding-targetEncoding");

        HashMap result = null;
        if (useEnc) {
            result = RequestUtility.getParameter(httpServletRequest, sourceEnc, targetEnc, includeNull);
        }
        else {
            result = RequestUtility.getDefaultParameter(httpServletRequest, includeNull);
        }

        debug(isDebug, result);
        return result;
    }

    public HashMap getParameter(String sourceEnc, String targetEnc) {
        return RequestUtility.getParameter(httpServletRequest, sourceEnc, targetEnc);
    }

    public HashMap getParameter(String sourceEnc, String targetEnc, boolean includeNull) {
        return RequestUtility.getParameter(httpServletRequest, sourceEnc, targetEnc, includeNull);
    }

    public HashMap getParameter(String dataSetId) throws Exception {
        HashMap hm = new HashMap();
        if ( BeaverConfigManager.getBeaverMode().equalsIgnoreCase("INNOXYNC")) {
            IXyncIOUtility ixyncIO = new IXyncIOUtility(getHttpServletRequest(), getHttpServletResponse());
            IXyncDataSet dataSet = ixyncIO.getIXyncInputStream().read(dataSetId);
            if (dataSet == null) return hm;
    
            IXyncDataRow[] cDataRow = dataSet.getDataRows();
            IXyncDataColumn[] cDataColumn = dataSet.getDataColumns();
    
            int len2 = cDataColumn.length;
            for (int j=0; j<len2; j++) {
                hm.put(cDataColumn[j].getColName(), cDataRow[0].getColumnValue(dataSet.indexOfColumn(cDataColumn[j].getColName())));
            }
    
            return hm;
        }
        else {
            GauceIOUtility gauceIO = new GauceIOUtility(getHttpServletRequest(), getHttpServletResponse());
            GauceDataSet dataSet = gauceIO.getGauceInputStream().read(dataSetId);
    
            if (dataSet == null) return hm;
    
            GauceDataRow[] cDataRow = dataSet.getDataRows();
            GauceDataColumn[] cDataColumn = dataSet.getDataColumns();
    
            int len2 = cDataColumn.length;
            for (int j=0; j<len2; j++) {
                hm.put(cDataColumn[j].getColName(), cDataRow[0].getColumnValue(dataSet.indexOfColumn(cDataColumn[j].getColName())));
            }
    
            return hm;
        }
    }
    

    public Object getModelSet(Class modelSetClass, Class modelClass)
            throws Exception {
        Class[] i1 = modelSetClass.getInterfaces();
        Class[] i2 = modelClass.getInterfaces();
        
        if (i1 != null && i1.length == 1 && i2 != null && i2.length == 1) {
            
            Class i = i1[0];
            if (i.equals(ModelSet.class)) {
            } else {
                throw new Exception(mb.getMessage("ModelCMD.getModelSet.ModelSetNotFoundException", modelSetClass.getName()));
            }
            
            Class j = i2[0];
                
            if (j.equals(Model.class)) {
            } else {
                throw new Exception(mb.getMessage("ModelCMD.getModelSet.ModelNotFoundException", modelClass.getName()));
            }
            
            String beaverMode = BeaverConfigManager.getBeaverMode();
            
            if ( beaverMode.equals("GAUCE") )
                return ModelSetProxy.newProxy(modelSetClass, modelClass);
            else if  ( beaverMode.equals("INNOXYNC") ) 
                return IXyncModelSetProxy.newProxy(modelSetClass, modelClass);
            
            else 
                throw new Exception("beaver-mode value is GAUCE or InnoXync only");
        } else {
            throw new Exception(mb.getMessage("ModelCMD.getModelSet.InvalidParamException"));
        }
    }

    public void setHttpServletRequest(HttpServletRequest newHttpServletRequest) {
        this.httpServletRequest = newHttpServletRequest;
    }

    public HttpServletResponse getHttpServletResponse() {
        return httpServletResponse;
    }

    public void setHttpServletResponse(HttpServletResponse httpServletResponse) {
        this.httpServletResponse = httpServletResponse;
    }


    public String getCmd(String cmdKey) {
        return httpServletRequest.getParameter(cmdKey);
    }

    public void setCharacterEncoding(String encStr) throws Exception {
    	this.httpServletRequest.setCharacterEncoding(encStr);
    }

    public String getCmd() {
        return httpServletRequest.getParameter(cmd);
    }
    
    public int getInputObjectCount() throws Exception {
        String method = httpServletRequest.getMethod();
        if ( method.equals("POST") ) {      
            String beaverMode = BeaverConfigManager.getBeaverMode();
            if ( beaverMode.equals("GAUCE") ) {
                HttpGauceRequest greq = (HttpGauceRequest)httpServletRequest;
                GauceDataSet[] ds = greq.getGauceInputStream().readAll();
                return ds.length;
            }
            else if ( beaverMode.equals("INNOXYNC") ) {
                HttpIXyncRequest ireq = (HttpIXyncRequest)httpServletRequest;
                IXyncDataSet[] ds = ireq.getIXyncInputStream().readAll();
                return ds.length;
            }
            else {
                throw new Exception("beaver-mode value is GAUCE or InnoXync only");
            }
        } else {
            return -1;
        }
    }
    
    public int getOuputObjectCount() throws Exception {
        String method = httpServletRequest.getMethod();
        if ( method.equals("POST") ) {      
            String beaverMode = BeaverConfigManager.getBeaverMode();
            if ( beaverMode.equals("GAUCE") ) {
                HttpGauceRequest greq = (HttpGauceRequest)httpServletRequest;
                GauceDataSet[] ds = greq.getGauceInputStream().readAllOutput();
                return ds.length;
            }
            else if ( beaverMode.equals("INNOXYNC") ) {
                HttpIXyncRequest ireq = (HttpIXyncRequest)httpServletRequest;
                IXyncDataSet[] ds = ireq.getIXyncInputStream().readAllOutput();
                return ds.length;
            }
            else {
                throw new Exception("beaver-mode value is GAUCE or InnoXync only");
            }
        } else {
            return -1;
        }
    }

    public void addMessage(String type, String code, String message) throws Exception {
        String beaverMode = BeaverConfigManager.getBeaverMode();
        
        if ( beaverMode.equals("GAUCE") ) {
            HttpGauceResponse gres = (HttpGauceResponse)httpServletResponse;
            gres.addMessage(type, code, message);
        }
        else if ( beaverMode.equals("INNOXYNC") ) {
            HttpIXyncResponse ires = (HttpIXyncResponse)httpServletResponse;
            ires.addMessage(type, code, message);
        }
    }
    
    public void addMessage(String message) throws Exception {
        String beaverMode = BeaverConfigManager.getBeaverMode();
        
        if ( beaverMode.equals("GAUCE") ) {
            HttpGauceResponse gres = (HttpGauceResponse)httpServletResponse;
            gres.addMessage(message);
        }
        else if ( beaverMode.equals("INNOXYNC") ) {
            HttpIXyncResponse ires = (HttpIXyncResponse)httpServletResponse;
            ires.addMessage(message);
        }
    }

}
