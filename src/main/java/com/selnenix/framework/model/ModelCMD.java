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

/**
 *  Bean을 호출하기위해 최소한으로 필요한 method들을 가지는 class.
 * field 로서 cmd(기본값 "Action")를 가진다.
 *
 *
 */
abstract public class ModelCMD {
    /**
     * Name of the request parameter that selects the action. getCmd() reads the parameter with
     * this name.
     */
    protected String cmd = "Action";

    /**
     * Getter for property httpServletRequest.
     * @return Value of property httpServletRequest.
     */
    public HttpServletRequest getHttpServletRequest() {
        return httpServletRequest;
    }

    /**
     * request
     */
    protected HttpServletRequest httpServletRequest;

    /**
     * response
     */
    protected HttpServletResponse httpServletResponse;

    private static MessageBundle mb = MessageBundle.getBundle("com.selnenix.framework.model");

    private static Logger logger = Logger.getLogger(ModelCMD.class);

    public HashMap getSession() throws Exception {
        return SessionUtils.getSession(this);
    }

    public HashMap getSession(HashMap param) throws Exception {
        return SessionUtils.getSession(this, param);
    }

    /**
     * Request object에서 parameter들을 읽어, HashMap으로 return 한다.
     * Encoding 에 대한 속성은 beaver.property 를 따르고, 조회되는 값의 null은 ""로 변환된다.
     * request.getParameter(str) 을 호출하는 것과 유사하다.
     *
     * @return HashMap
     */
    public HashMap getParameter() {
        // The configuration is read again on every call. Boolean.valueOf treats a missing value,
        // or anything other than "true" in any case, as false.
        boolean use = (Boolean.valueOf(BeaverConfigManager.getProperty("request-encoding-use"))).booleanValue();
        boolean debug = (Boolean.valueOf(BeaverConfigManager.getProperty("request-encoding-debug"))).booleanValue();
        String sourceEncoding = BeaverConfigManager.getProperty("request-encoding-sourceEncoding");
        String targetEncoding = BeaverConfigManager.getProperty("request-encoding-targetEncoding");
        HashMap param = null;

        if (use) {
            param = RequestUtility.getParameter(httpServletRequest,sourceEncoding,targetEncoding,false);
        } else {
            param = RequestUtility.getDefaultParameter(httpServletRequest, false);
        }

        // Logging happens only when the debug flag is set and there is at least one parameter.
        debug(debug, param);

        return param;
    }

    private void debug(boolean debug, HashMap param) {
        if (debug) {
            StringBuffer sb = new StringBuffer();
            StringBuffer ps = getParameter(param);
            sb.append("\n=================================================================\n")
              .append(" Beaver Framework Parameter Debug ")
              .append("\n-----------------------------------------------------------------\n")
              .append(ps)
              .append("\n=================================================================\n");
            if (ps.length() > 0) {
                logger.debug(sb.toString());
            }
        }
    }

    /**
     * Writes one " key = value" line per entry and drops the final newline. For example, {a=1}
     * gives " a = 1". Keys must be Strings, and their order follows the HashMap.
     */
    private StringBuffer getParameter(HashMap param) {
        StringBuffer sb = new StringBuffer();
        Iterator it = param.keySet().iterator();
        String key;
        while(it.hasNext()) {
            key = (String)it.next();
            sb.append(" ").append(key).append(" = ").append(param.get(key)).append("\n");
        }
        // Removes the trailing "\n" so that an empty map gives length 0, which suppresses the log
        // in debug.
        if (sb.length() > 0) {
            sb.delete(sb.length()-1, sb.length());
        }

        return sb;
    }

    /**
     * Request object에서 parameter들을 읽어, HashMap으로 return 한다.
     * Encoding 에 대한 속성은 beaver.property 를 따르고, 조회되는 값의 null은 Constants.NULL_STRING로 변환된다.
     * nullable 인자가 false인 경우, null은 ""로 변환된다.
     *
     * @param nullable 조회되는 값의 null값을 Constants.NULL_STRING로 변환처리 여부
     * @return HashMap
     */
    public HashMap getParameter(boolean nullable) {
        boolean use = (Boolean.valueOf(BeaverConfigManager.getProperty("request-encoding-use"))).booleanValue();
        boolean debug = (Boolean.valueOf(BeaverConfigManager.getProperty("request-encoding-debug"))).booleanValue();
        String sourceEncoding = BeaverConfigManager.getProperty("request-encoding-sourceEncoding");
        String targetEncoding = BeaverConfigManager.getProperty("request-encoding-targetEncoding");
        HashMap param = null;

        if (use) {
            param = RequestUtility.getParameter(httpServletRequest,sourceEncoding,targetEncoding,nullable);
        } else {
            param = RequestUtility.getDefaultParameter(httpServletRequest, nullable);
        }

        debug(debug, param);

        return param;
    }

    /**
     * Request object에서 parameter들을 지정한 encoding으로 읽어, HashMap으로 return 한다.
     *
     * @param sourceEnc 원본 encoding
     * @param targetEnc 변환할 encoding
     * @return HashMap
     */
    public HashMap getParameter(String sourceEnc, String targetEnc) {
        return RequestUtility.getParameter(httpServletRequest,sourceEnc,targetEnc);
    }

    /**
     * Request object에서 parameter들을 지정한 encoding으로 읽어, HashMap으로 return 한다.
     *
     * @param sourceEnc 원본 encoding
     * @param targetEnc 변환할 encoding
     * @param nullable 조회되는 값의 null값 처리 여부
     * @return HashMap
     */
    public HashMap getParameter(String sourceEnc, String targetEnc, boolean nullable) {
        return RequestUtility.getParameter(httpServletRequest,sourceEnc,targetEnc,nullable);
    }

    /**
     * Gauce/IXync Client 로부터 전송된 key 에 해당하는 dataSet 의 첫 row 를 column 이름과 값의 HashMap 으로 생성한다.
     * dataSet 이 없거나 row 가 없으면 빈 HashMap 을 return 한다.
     *
     * @return HashMap 첫 row 의 column 이름과 값
     * @throws java.lang.Exception
     */
    public HashMap getParameter(String key) throws Exception {
        HashMap param = new HashMap();
        // This mode test ignores case, and any mode other than INNOXYNC or IXSERVER, including an
        // unknown one, takes the Gauce path. getModelSet, by contrast, compares case-sensitively
        // and throws for an unknown mode.
        if (!BeaverConfigManager.getBeaverMode().equalsIgnoreCase("INNOXYNC")
                && !BeaverConfigManager.getBeaverMode().equalsIgnoreCase("IXSERVER")) {
            GauceIOUtility io = new GauceIOUtility(this.getHttpServletRequest(), this.getHttpServletResponse()); // GuaceIo 객체 생성
            GauceDataSet dataSet = io.getGauceInputStream().read(key); // Client key 에 해당되는 dataSet 을 읽어온다.
            // Only the first row is copied; any further rows are ignored. A missing dataset or an
            // empty one gives an empty map.
            if (dataSet != null && dataSet.getDataRows().length > 0) { // dataSet 에 row 가 있으면 수행한다.
                GauceDataRow[] rows = dataSet.getDataRows(); // rows - array
                GauceDataColumn[] cols = dataSet.getDataColumns(); // cols - array
                int colsSize = cols.length;
                for (int j = 0; j < colsSize; j++) { // 한 개의 row 에 대하여 column replication 을 한다.
                    param.put(cols[j].getColName(), rows[0].getColumnValue(dataSet.indexOfColumn(cols[j].getColName())));
                }

                return param;

            } // if(dataSet != null)

        } else { // InnoXyncTM or IXServer인경우
            IXyncIOUtility io = new IXyncIOUtility(this.getHttpServletRequest(), this.getHttpServletResponse());
            IXyncDataSet dataSet = io.getIXyncInputStream().read(key);
            if (dataSet != null && dataSet.getDataRows().length > 0) { // dataSet 에 row 가 있으면 수행한다.
                IXyncDataRow[] rows = dataSet.getDataRows(); // rows - array
                IXyncDataColumn[] cols = dataSet.getDataColumns(); // cols - array
                int colsSize = cols.length;
                for (int j = 0; j < colsSize; j++) { // 한 개의 row 에 대하여 column replication 을 한다.
                    param.put(cols[j].getColName(), rows[0].getColumnValue(dataSet.indexOfColumn(cols[j].getColName())));
                }

                return param;

            } // if(dataSet != null)
        }

        return param;
    }

    /**
     * ModelSet과 Model interface로 Beaver에서 제공하는 Dynamic Proxy Class를 얻는다.
     * 이때 사용된 Dynamic Proxy Class는 beaver.property에 beaver-mode에 따른다.
     *
     * @param modelSet ModelSet을 구현한 interface
     * @param model Model을 구현한 interface
     * @see ModelImpl, ModelSetProxy, IXyncModelSetProxy
     * @return object
     * @throws java.lang.Exception
     */
    public Object getModelSet(Class modelSet, Class model) throws Exception {
        // Both interfaces must extend exactly one interface directly: the set interface must
        // extend ModelSet, and the model interface must extend Model. Indirect inheritance fails
        // this check.
        Class[] iModelSet = modelSet.getInterfaces();
        Class[] iModel = model.getInterfaces();

        if (iModelSet.length == 1 && iModel.length == 1) {
            if (iModelSet[0].equals(ModelSet.class)) {
                if (!iModel[0].equals(Model.class)) {
                    throw new Exception(mb.getMessage("ModelCMD.getModelSet.ModelNotFoundException", model.getName()));
                }
            } else {
                throw new Exception(mb.getMessage("ModelCMD.getModelSet.ModelSetNotFoundException", modelSet.getName()));
            }
        } else {
            throw new Exception(mb.getMessage("ModelCMD.getModelSet.InvalidParamException"));
        }


        String mode = BeaverConfigManager.getBeaverMode();
        // The mode must be an exact upper-case match here. Any other value is rejected.
        if (mode.equals("GAUCE")) {
            return ModelSetProxy.newProxy(modelSet,model);
        } else if (mode.equals("INNOXYNC") || mode.equals("IXSERVER")) {
            return IXyncModelSetProxy.newProxy(modelSet,model);
        } else {
            throw new Exception("beaver-mode value is GAUCE or InnoXync or IXServer only");
        }
    }

    /**
     * httpServletRequest object 설정하는 메소드
     * @param httpServletRequest  httpServletRequest object 를 설정한다.
     */
    public void setHttpServletRequest(HttpServletRequest httpServletRequest) {
        this.httpServletRequest = httpServletRequest;
    }

    /**
     * Getter for property httpServletResponse.
     * @return Value of property httpServletResponse.
     *
     */
    public HttpServletResponse getHttpServletResponse() {
        return this.httpServletResponse;
    }


    /**
     * Setter for property httpServletResponse.
     * @param httpServletResponse New value of property httpServletResponse.
     *
     */
    public void setHttpServletResponse(HttpServletResponse httpServletResponse) {
        this.httpServletResponse = httpServletResponse;
    }

    /**
     *  지정한 이름의 request parameter 값을 return 한다.
     * @param cmd field cmd를 대체할 이름.
     * @see ModelCMD#getCmd()
     * @return String cmd 이름에 해당하는 parameter 값
     */
    public String getCmd(String cmd) {
        // The servlet API returns null when the parameter is absent.
        return httpServletRequest.getParameter(cmd);
    }

    /**
     * request 에 대하여 encoding formatter 를 지정하는 메소드
     * @param encStr 설정할 encoding 이름
     * @throws Exception 설정 실패시에 발생하는 exception
     */
    public void setCharacterEncoding(String encStr) throws Exception {
        // This takes effect only if it runs before any request parameter is read.
        this.httpServletRequest.setCharacterEncoding(encStr);
    }


    /**
     *  field cmd(기본값 "Action")를 이름으로 하는 request parameter 값을 return 한다.
     * @return String Bean을 호출하는 cmd 이름
     */
    public String getCmd() {
        return httpServletRequest.getParameter(cmd);
    }

    /**
     * 클라이언트 로 부터 전송된 object 갯수를 반환한다.
     *
     * @return dataSet Object 개수를 반환한다. POST 요청이 아닌 경우에는 -1을 반환한다.
     * @throws java.lang.Exception
     */
    public int getInputObjectCount() throws Exception {
        String method = httpServletRequest.getMethod();
        // The method comparison is case-sensitive, and any request other than POST gives -1.
        if (method.equals("POST")) {
            String mode = BeaverConfigManager.getBeaverMode();
            if (mode.equals("GAUCE")) {
                // The cast requires the request to be the Gauce wrapper for the configured mode;
                // otherwise it throws ClassCastException.
                HttpGauceRequest greq = (HttpGauceRequest) httpServletRequest;
                GauceDataSet[] ds = greq.getGauceInputStream().readAll();
                return ds.length;

            } else if (mode.equals("INNOXYNC") || mode.equals("IXSERVER")) {
                HttpIXyncRequest ireq = (HttpIXyncRequest) httpServletRequest;
                IXyncDataSet[] ds = ireq.getIXyncInputStream().readAll();
                return ds.length;
            } else {
                throw new Exception("beaver-mode value is GAUCE or InnoXync or IXServer only");
            }
        }
        return -1;
    }

    /**
     * Object count
     *
     * @return 클라이언트 로 부터 전송된 output object 갯수를 반환한다. POST 요청이 아닌 경우에는 -1을 반환한다.
     * @throws Exception
     */
    public int getOuputObjectCount() throws Exception {
        String method = httpServletRequest.getMethod();

        if (method.equals("POST")) {
            String mode = BeaverConfigManager.getBeaverMode();
            if (mode.equals("GAUCE")) {
                HttpGauceRequest greq = (HttpGauceRequest) httpServletRequest;
                // This counts the output datasets (readAllOutput), not the input datasets.
                GauceDataSet[] ds = greq.getGauceInputStream().readAllOutput();
                return ds.length;

            } else if (mode.equals("INNOXYNC") || mode.equals("IXSERVER")) {
                HttpIXyncRequest ireq = (HttpIXyncRequest) httpServletRequest;
                IXyncDataSet[] ds = ireq.getIXyncInputStream().readAllOutput();
                return ds.length;
            } else {
                throw new Exception("beaver-mode value is GAUCE or InnoXync or IXServer only");
            }
        }
        return -1;
    }

    /**
     * 메시지 등록 메소드
     * 클라이언트에게 전송할 메시지를 등록한다.
     * message , type, messageCode 를 동시에 클라이언트에게 전송한다.
     *
     * @param type 메시지 type 문자열
     * @param code 메시지 code 값
     * @param message 클라이언트에게 전송할 메시지
     * @throws Exception Exception
     */
    public void addMessage(String type, String code, String message) throws Exception {
        // With an unrecognised mode the message is dropped without an error, unlike the count
        // methods, which throw.
        String mode = BeaverConfigManager.getBeaverMode();
        if (mode.equals("GAUCE")) {
            HttpGauceResponse gres = (HttpGauceResponse) httpServletResponse;
            gres.addMessage(type, code, message);

        } else if (mode.equals("INNOXYNC") || mode.equals("IXSERVER")) {
            HttpIXyncResponse ires = (HttpIXyncResponse) httpServletResponse;
            ires.addMessage(type, code, message);
        }
    }

    /**
     * 메시지 등록 메소드
     * 클라이언트에게 전송할 메시지를 등록한다.
     * message 만을 클라이언트에게 전송한다.
     *
     * @param message 클라이언트에게 전송할 메시지
     * @throws Exception Exception
     */
    public void addMessage(String message) throws Exception {
        String mode = BeaverConfigManager.getBeaverMode();
        if (mode.equals("GAUCE")) {
            HttpGauceResponse gres = (HttpGauceResponse) httpServletResponse;
            gres.addMessage(message);

        } else if (mode.equals("INNOXYNC") || mode.equals("IXSERVER")) {
            HttpIXyncResponse ires = (HttpIXyncResponse) httpServletResponse;
            ires.addMessage(message);
        }
    }
}
