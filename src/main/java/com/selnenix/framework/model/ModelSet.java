package com.selnenix.framework.model;

import com.gauce.GauceDataSet;
import com.gauce.GauceException;
import com.ibatis.sqlmap.engine.scope.ErrorContext;
import com.ixync.IXyncDataSet;
import com.ixync.IXyncException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Module      : 사용자 Bean 사용<br>
 * Description : Bean을 사용하기 위해 상속하는 super interface <br>
 *
 */
public  interface ModelSet
    {
    /**
     * Plain data-type codes. Each one fits in the low four bits (1 to 13), which the SEC_ codes
     * rely on when they add the 0xF0 mask.
     */
    public static final int INT_TYPE=2;
    public static final int LONG_TYPE=13;
    public static final int DECIMAL_TYPE=4;
    public static final int STRING_TYPE=1;
    public static final int BLOB_TYPE=9;
    public static final int URL_TYPE=10;
    /**
     * NUMBER_TYPE has the same value as INT_TYPE (2), so a code of 2 matches both and the two can
     * never be told apart.
     */
    public static final int NUMBER_TYPE=2;
    public static final int DATE_TYPE=8;
    public static final int KEY_TYPE=3;
    /**
     * These codes reuse numbers from the data-type codes above: NORMAL_TYPE is 0, and NOTNULL_TYPE
     * and STRING_TYPE are both 1. A code can only be read correctly against the list it came from.
     */
    public static final int NORMAL_TYPE=0;
    public static final int NOTNULL_TYPE=1;
    public static final int SEQUENCE_TYPE=7;
    /**
     * The secured codes are this mask plus a plain data-type code in the low four bits. For
     * example, SEC_URL_TYPE is 0xF0 | 10 = 0xFA and SEC_DATE_TYPE is 0xF0 | 8 = 0xF8, so masking
     * with 0x0F gives back the plain code. No secured variant is declared for LONG_TYPE (13).
     */
    public static final int SECURITY_TYPE=0xF0;
    /**
     * Each SEC_ code keeps its plain counterpart's low bits. Changing one side without the other
     * breaks that pairing.
     */
    public static final int SEC_STRING_TYPE=0xF1;
    public static final int SEC_INT_TYPE=0xF2;
    public static final int SEC_DECIMAL_TYPE=0xF4;
    public static final int SEC_BLOB_TYPE=0xF9;
    public static final int SEC_URL_TYPE=0xFA;
    public static final int SEC_DATE_TYPE=0xF8;

    /**
     * 버퍼링된 데이터를 내보낸다.
     */
    public void flush();

    /**
     * pseudo next 방식으로 access하기 위해 현재 cursor가 empty상태이면, 첫번째 row로 cursor를 set하는지 여부를 지정한다.
     *
     * @param disableFirstRow
     */
        public void setDisableFirstRow(boolean disableFirstRow);

    /**
	 * pseudo next 방식으로 access할 때 첫번째 row 상태인지 여부.
	 *@return boolean
	 *
	 */

	public boolean isFirstRow();

    /**
     * pseudo next 방식으로 access하기 위해 첫번째 row 크기를 설정한다.
     *
     * @param firstRowSize
     */
    public void setFirstRowSize(int firstRowSize);

    /**
     * 소스객체의 데이터를 타겟객체의 속성에 바인딩을 한다.<br>
     *
     * @param target
     * @param source
     * @param kind target객체의 타입(HashMap, ModelSet)
     * @throws Exception
     */
    public void bind(Object target,Object source,String kind) throws Exception;


    /**
     * 소스객체의 데이터를 타겟객체의 속성에 바인딩을 한다.<br>
     *
     * @param target
     * @param source
     * @throws Exception
     */
    public void bind(Object target,Object source) throws Exception;

    /**
     * 바인딩을 요청한 ModelCMD 객체를 target으로 바인딩한다.<br>
     *
     * @param target
     * @throws Exception
     *
     * @see ModelCMD
     */
    public void bind(ModelCMD target) throws Exception;





    /**
     * 현재 객체를 kind에 따라 target에 바인딩 시킨다.<BR>
     *
     * @param target 바인딩할 객체
     * @param kind 바인딩 형태
     */
    public void bind(ModelCMD target, String kind) throws Exception;

    /**
     * 기존에 바인딩된 객체와의 바인딩을 해제한다.
     */
    public void unBind();

    /**
     * Exception 발생을 client 에 알려주기 위해 사용한다.
     *
     * @param errCode exception code
     * @param errMsg exception message
     * @param extraMsg extra message
     */
    void sendError(String errCode, int errMsg, String extraMsg);

    /**
     * GauceException 으로 부터 client 에 exception 상태를 전송하기 위해 사용한다.
     *
     * @param ge GauceException
     * @throws java.lang.Exception
     */
    void sendError(GauceException ge) throws java.lang.Exception;

    /**
     * IXyncException 으로 부터 client 에 exception 상태를 전송하기 위해 사용한다.
     *
     * @param ix IXyncException
     * @throws java.lang.Exception
     */
    void sendError(IXyncException ix) throws java.lang.Exception;

    /**
     * Client로 메시지를 전송한다.
     *
     * @param message 문자열 메시지 값
     * @throws java.io.IOException 메시지 전송 실패 시에 발생한다.
     */
    void sendMessage(String message) throws IOException;

    /**
     * Gauce용 bind 함수<br>
     *
     *@param target
     *@param source
     *@param kind
     */
    void gauceBinding( Object target,
                       Object source,
                       String kind) throws Exception;

    /**
     * IXync용 bind 함수<br>
     *@param target 바인딩할 객체
     *@param source 바인딩할 객체
     *@param kind 바인딩 형태
     */
    public void ixyncBinding(Object target,
                             Object source,
                             String kind) throws Exception;



    /**
     * This returns the Gauce form of the row data, and the next method returns the IXync form.
     * Each pairs with its own binding and sendError overloads.
     */
    public GauceDataSet getDataSet()  throws Exception;
    public IXyncDataSet getIXyncDataSet() throws Exception;
    /**
     * ModelSet에 속한 Model들을 collection 형태로 반환한다.
     *
     * @return ModelSet에 속한 Model들의 collection
     */
    public Collection getCollection();

    /**
     * 클라이언트에서 전송한 Dataset 을 List 로 return 한다.
     *
     * @return dataSet object를 List 형태로 반환한다.
     */
    public List getList();

    /**
     * 클라이언트에서 전송한 Dataset 중 insert/update/delete 대상 row 들을 List 로 return 한다.
     *
     * @return dataSet object를 List 형태로 반환한다.
     */
    public List getInsertList();
    /**
     * This follows the same contract as getInsertList, limited to updated rows. getDeleteList
     * below does the same for deleted rows.
     */
    public List getUpdateList();
    public List getDeleteList();


    /**
     * 클라이언트에서 전송한 Dataset 을 List 로 return 한다.
     *
     * @param outer 전송된 DSO가 없을 때의 처리 여부
     * @return dataSet object를 List 형태로 반환한다.
     */
    public List getList(boolean outer);

    /**
     * ModelSet에 속한 Model들을 collection 형태로 만들어주는 메소드
     *
     * @param outer ModelSet안에 Model자료가 없을 때의 처리 여부
     * @return ModelSet에 속한 Model들의 collection
     */
    public Collection getCollection(boolean outer);

    /**
     * Collection 의 row 들을 append 한다.
     *
     *@param param
     */
    public void appendRows(Collection param) throws Exception;

    /**
     * Map 을 row 로 append 한다.
     *
     * @param param
     * @throws Exception
     */
    public void appendRow(Map param) throws Exception;

    /**
     * 객체를 row 로 append 한다.
     *
     * @param param
     * @throws Exception
     */
    public void appendRow(Object param) throws Exception;

    /**
     * 배열의 객체들을 row 로 append 한다.
     *
     * @param param
     * @throws Exception
     *
     */
    public void appendRows(Object[] param) throws Exception;

    /**
     *  ModelSet에 새 Model row를 첨가한다.
     * @param mcls ModelSet에 속하는 object type을 가르킨다.
     * @return Model
     * @throws Exception
     */
    public Model newRow(Model mcls) throws Exception;
    /**
     * This appends an existing Model as a row, whereas newRow creates the row from the given
     * Model.
     */
    public void appendRow(Model src) throws Exception;

    /**
     * ErrorContext 를 이용해 row 를 append 하는 메소드
     * sql-map 호출시 사용한다.
     *
     * @param param
     * @param errorContext 에러 컨텍스트가 담겨있는 object
     * @throws Exception
     */
    public void appendRow(Map param, ErrorContext errorContext) throws Exception;
    /**
     * This is the Object form of the ErrorContext overload above and is used the same way by
     * sql-map calls.
     */
    public void appendRow(Object param, ErrorContext errorContext) throws Exception;

    /**
     *  ModelSet에 속해있는 rnum 번째 row 를 Model 로 얻어온다.
     *
     *@param mcls Model 객체
     *@param rnum row 번호
     * @return Model
     *
     * @see Model
     */
    public Model getRow(Model mcls,
                        int rnum) throws Exception;

    /**
     *  ModelSet에 속해있는 row 들을 Model 배열로 얻어온다.
     *
     * @param mcls Model 배열
     * @return Model[]
     * @throws Exception
     */
    public Model[] getRows(Model[] mcls) throws Exception;

    /**
     * ModelSet에 속해있는 rnum 번째 row 를 Map 으로 얻어온다.
     *
     * @param item 값을 담을 Map
     * @param rnum row 번호
     * @return Map
     * @throws Exception
     */
    public Map getRow(Map item, int rnum) throws Exception;

    /**
     * getRow(Map item, int rnum)와 같은 기능이지만 Object type으로 접근.<BR>
     *
     * @param item 값을 담을 객체
     * @param rnum row 번호
     * @return Object
     * @throws Exception
     */
    public Object getRow(Object item, int rnum) throws Exception;

    /**
     * 해당 column 의 값들을 얻어온다.
     *
     * @param columnName column 이름
     * @return ArrayList column 값 목록
     */
    public ArrayList getColumnValue(String columnName);
    
    /**
	 * ModelSet에 속해있는 Model의 갯수를 얻어온다.
	 */
	public int getCnt();
    

    /**
     *  ModelSet에 등록된 Model Column들의 이름을 가져온다.<br>
     * 
     * @return String[] Column 이름 배열
     */
    public String[] GetProperties() throws Exception;
    
    /**
     * 이클래스의 RTTI Name을 가져온다.
     */
    public String GetSetName() throws Exception;
    
    /**
     * data type 값을 가져온다.
     */
    public int[] GetTypes() throws Exception;
    
    /**
     * key type 값을 가져온다.
     */
    public int[] GetKeyTypes() throws Exception;
    /**
     * size 값을 가져온다.
     */
    public double[] GetSizes() throws Exception;
}
