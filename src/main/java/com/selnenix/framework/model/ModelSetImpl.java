/*
 * Binds a request's tabular data set to a typed column schema and moves rows between that data set
 * and plain Java forms: maps, lists, getter/setter beans and Model objects. A caller first calls
 * one of the bind overloads. Binding resolves the request/response pair and reads or creates the
 * data set. On GET, or when the incoming set has no columns, it builds the columns from the schema
 * accessors and registers the set with the output stream. After binding, the read methods
 * (getList, getRow, getRows) and write methods (appendRow, appendRows, newRow) work on the shared
 * dataSet field, and flush and unBind push and close the output. Conversion failures in appendRow
 * are rethrown as localized mapping exceptions, while errors reading the data set during binding
 * are reported to the client through the response instead of being thrown.
 */
package com.selnenix.framework.model;

import com.gauce.GauceDataColumn;
import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;
import com.gauce.GauceException;
import com.gauce.http.GauceConnection;
import com.gauce.http.HttpGauceRequest;
import com.gauce.http.HttpGauceResponse;
import com.gauce.io.GauceInputStream;
import com.gauce.io.GauceOutputStream;
import com.ibatis.sqlmap.engine.scope.ErrorContext;
import com.ixync.IXyncDataSet;
import com.ixync.IXyncException;
import com.selnenix.framework.util.MessageBundle;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The schema accessors GetProperties, GetSizes, GetTypes, GetKeyTypes and GetSetName are called
 * during binding but not defined here, so they must be available on the concrete class.
 */
public abstract class ModelSetImpl implements ModelSet {

    /**
     * Shared localized-message source for the exception texts in gauceBinding and appendRow,
     * looked up by key with the column or set name as arguments.
     */
    private static MessageBundle mb = MessageBundle.getBundle("com.selnenix.framework.model");

    /**
     * Set by setDisableFirstRow; isFirstRow reports its negation.
     */
    protected boolean disableFirstRowFlag = false;

    /**
     * The bound data set, null until bind runs; most row methods below dereference it without a
     * check, so they require a prior bind.
     */
    protected GauceDataSet dataSet;
    /**
     * Raw objects passed to bind; request is later cast to HttpServletRequest, and response to
     * HttpServletResponse in flush.
     */
    protected Object request, response;

    /**
     * Cache of the map list built by convertSetToList(); it is not cleared when rows are appended,
     * so it can lag behind dataSet until rebuilt with useCache false.
     */
    protected Collection collection;
    /**
     * Streams and request/response wrappers resolved by gauceBinding; gos stays null until a bind
     * reaches the stream lookup, which unBind checks.
     */
    protected GauceOutputStream gos = null;
    protected GauceInputStream gis = null;
    protected HttpGauceRequest greq = null;
    protected HttpGauceResponse gres = null;

    public ModelSetImpl() {
    }

    public GauceDataSet getDataSet() {
	return dataSet;
    }

    /**
     * Always throws; this implementation offers no IXyncDataSet.
     */
    public IXyncDataSet getIXyncDataSet() throws Exception {
	throw new Exception("This method is InnoXync Service Only");
    }

    public boolean isFirstRow() {

	return !disableFirstRowFlag;
    }

    public void setDisableFirstRow(boolean disable) {

	disableFirstRowFlag = disable;
	// Disabling also zeroes the data set's first-row size, so dataSet must already be bound;
	// passing false only clears the flag and leaves the size as it was.
	if (disable)
	    setFirstRowSize(0);
    }

    public void setFirstRowSize(int size) {

	// Delegates straight to the bound data set, so it throws NullPointerException before bind.
	dataSet.setFirstRowSize(size);
    }

    public void bind(Object req, Object res, String dataSetName) throws Exception {

	gauceBinding(req, res, dataSetName);
    }

    public void bind(Object req, Object res) throws Exception {

	gauceBinding(req, res, null);
    }

    public void bind(ModelCMD cmd) throws Exception {

	// The command overloads pass the servlet request and response, so binding takes the fallback
	// path through the request's GauceConnection attribute unless those objects are also Gauce
	// request/response types.
	bind(cmd.getHttpServletRequest(), cmd.getHttpServletResponse(), null);
    }

    public void bind(ModelCMD cmd, String dataSetName) throws Exception {

	bind(cmd.getHttpServletRequest(), cmd.getHttpServletResponse(), dataSetName);
    }

    public void ixyncBinding(Object req, Object res, String dataSetName) throws Exception {

	// Always throws; only gauceBinding is implemented here.
	throw new Exception("This method is InnoXync Service Only");
    }

    public void gauceBinding(Object req, Object res, String dataSetName) throws Exception {

	request = req;
	response = res;
	GauceConnection gconn = null;

	try {

	    // Direct path for callers that already pass the wrapper types; if either cast fails, the
	    // ClassCastException selects the fallback below.
	    greq = (HttpGauceRequest) req;
	    gres = (HttpGauceResponse) res;
	} catch (ClassCastException cce) {
	    try {
		// Fallback: the request must be an HttpServletRequest carrying a "GauceConnection"
		// attribute. If it is absent, gconn is null and the resulting exception propagates to the
		// caller, since this block lies outside the try that reports errors to the response.
		gconn = (GauceConnection) ((HttpServletRequest) request).getAttribute("GauceConnection");
		greq = gconn.getHttpGauceRequest();
		gres = gconn.getHttpGauceResponse();
	    } catch (Exception e) {
		throw e;
	    }
	}

	try {

	    gis = greq.getGauceInputStream();
	    gos = gres.getGauceOutputStream();

	    // Both paths require the request to be an HttpServletRequest here. A GET carries no
	    // incoming data set, so an empty one is created from the schema and returned to the
	    // client.
	    if (((HttpServletRequest) request).getMethod().equalsIgnoreCase("GET")) {

		dataSet = new GauceDataSet();
		// The set is registered with the output stream before its columns are added, and no rows
		// are read on this path.
		gos.fragment(dataSet);

		for (int i = 0; i < GetProperties().length; i++) {

		    // Each size carries both length and scale: its decimal text is split at the dot, so
		    // 12.3 gives length 12 and fraction 3, while 20 gives length 20 and fraction 0. Since
		    // the split uses the printed form, 12.10 prints as 12.1 and yields fraction 1.
		    String len = String.valueOf(GetSizes()[i]);
		    int dot = len.indexOf('.');
		    int length = (int) GetSizes()[i];
		    int fraction = 0;
		    if (dot != -1) {
			length = Integer.parseInt(len.substring(0, dot));
			fraction = Integer.parseInt(len.substring(dot + 1));
		    }

		    // Key types are optional; when GetKeyTypes returns null, columns are made without one.
		    // The accessor arrays are indexed in parallel, so each needs at least as many entries
		    // as GetProperties.
		    if (GetKeyTypes() != null) {
			dataSet.addDataColumn(new GauceDataColumn(GetProperties()[i], GetTypes()[i], length, fraction, GetKeyTypes()[i]));
		    } else
			dataSet.addDataColumn(new GauceDataColumn(GetProperties()[i], GetTypes()[i], length, fraction));
		}

		return;
	    }

	    // A null or empty name falls back to the schema's default set name from GetSetName.
	    if (dataSetName == null || dataSetName.equals("")) {

		dataSet = gis.read(GetSetName());

		// A missing set becomes an exception here, which the catch below turns into a client-side
		// error rather than a thrown one.
		if (dataSet == null)
		    throw new Exception(mb.getMessage("ModelSetImpl.gauceBinding.DataSetNullException", GetSetName()));
	    } else {//dataSetName이 명시된 경우

		dataSet = gis.read(dataSetName);

		if (dataSet == null)
		    throw new Exception(mb.getMessage("ModelSetImpl.gauceBinding.DataSetNullException", dataSetName));
	    }

	    // A set that arrived without column definitions gets the schema's columns and is
	    // registered for output; a set with columns is kept as sent and not registered here.
	    if (dataSet.getDataColCnt() == 0) {

		for (int i = 0; i < GetProperties().length; i++) {

		    String len = String.valueOf(GetSizes()[i]);
		    int dot = len.indexOf('.');
		    int length = (int) GetSizes()[i];
		    int fraction = 0;
		    if (dot != -1) {
			length = Integer.parseInt(len.substring(0, dot));
			fraction = Integer.parseInt(len.substring(dot + 1));
		    }

		    if (GetKeyTypes() != null) {
			dataSet.addDataColumn(new GauceDataColumn(GetProperties()[i], GetTypes()[i], length, fraction, GetKeyTypes()[i]));
		    } else
			dataSet.addDataColumn(new GauceDataColumn(GetProperties()[i], GetTypes()[i], length, fraction));
		}

		gos.fragment(dataSet);
		return;
	    }
	} catch (Exception e) {
	    // Any failure in this block, including a missing data set, is reported as a "Native" error
	    // with code 7000 and the output stream is closed. The method then returns normally,
	    // possibly with dataSet null, so callers cannot rely on an exception to detect it.
	    gres.addException(new GauceException("Native", 7000, e.getMessage()));
	    gos.close();
	}
    }

    public Collection getCollection() {

	// Built once from the current rows and cached; later appends are not reflected until
	// getCollection(false) or getList(false) rebuilds it.
	if (collection == null)
	    convertSetToList();

	return collection;
    }

    public Collection getCollection(boolean useCache) {

	// false forces a rebuild before the cached value is returned.
	if (!useCache)
	    convertSetToList();

	return getCollection();
    }

    public List getList() {

	if (collection == null)
	    convertSetToList();

	// The cast holds because convertSetToList always stores an ArrayList.
	return (List) collection;
    }

    public List getInsertList() {

	// Unlike getList, these filtered lists are built fresh on each call, are not cached and carry
	// no job-type keys.
	return convertSetToList(Model.JOBTYPE_INSERT);
    }

    public List getUpdateList() {

	return convertSetToList(Model.JOBTYPE_UPDATE);
    }

    public List getDeleteList() {

	return convertSetToList(Model.JOBTYPE_DELETE);
    }

    public List getList(boolean useCache) {

	if (!useCache)
	    convertSetToList();

	return (List) getCollection();
    }

    /**
     * Returns one value per row for the named column, looked up in upper case; an unbound data set
     * gives an empty list.
     */
    public ArrayList getColumnValue(String columnId) {
	ArrayList columnValues = new ArrayList();
	int columnIndex;
	GauceDataRow rows[] = null;

	if (dataSet != null) {
	    columnIndex = dataSet.indexOfColumn(columnId.toUpperCase());
	    rows = dataSet.getDataRows();
	} else
	    return columnValues;

	int rowsSize = rows.length;

	for (int i = 0; i < rowsSize; i++) {
	    columnValues.add(i, rows[i].getColumnValue(columnIndex));
	}

	return columnValues;
    }

    private void convertSetToList() {

	// The cache is replaced first, so with no data set it ends up an empty list rather than null.
	collection = new ArrayList();

	GauceDataRow rows[] = null;
	GauceDataColumn cols[] = null;

	if (dataSet != null) {
	    rows = dataSet.getDataRows();
	    cols = dataSet.getDataColumns();
	} else
	    return;

	int rowsSize = rows.length;
	int colsSize = cols.length;

	for (int i = 0; i < rowsSize; i++) {

	    Map row = new HashMap();
	    String jobType = "NORMAL";
	    String jobTypeCode = Integer.toString(Model.JOBTYPE_NORMAL);

	    // Rows with any other job type keep the NORMAL label and code.
	    switch (rows[i].getJobType()) {
	    case Model.JOBTYPE_INSERT:
		jobTypeCode = Integer.toString(Model.JOBTYPE_INSERT);
		jobType = "INSERT";
		break;
	    case Model.JOBTYPE_UPDATE:
		jobTypeCode = Integer.toString(Model.JOBTYPE_UPDATE);
		jobType = "UPDATE";
		break;
	    case Model.JOBTYPE_DELETE:
		jobTypeCode = Integer.toString(Model.JOBTYPE_DELETE);
		jobType = "DELETE";
		break;
	    default:
		break;
	    }

	    // Each map carries the job type twice, as a label and as its code string; an inserted row
	    // gets "INSERT" and the text of Model.JOBTYPE_INSERT. A column with either key name would
	    // overwrite it, because columns are put afterwards.
	    row.put("GAUCE_JOB_TYPE", jobType);
	    row.put("JOB_TYPE_CODE", jobTypeCode);

	    for (int j = 0; j < colsSize; j++) {
		// Values are the raw column objects keyed by the column name as stored in the data set.
		row.put(cols[j].getColName(), rows[i].getColumnValue(dataSet.indexOfColumn(cols[j].getColName())));
	    }

	    collection.add(row);
	}
    }

    private List convertSetToList(int jobType) {

	List result = new ArrayList();

	GauceDataRow rows[] = null;
	GauceDataColumn cols[] = null;

	if (dataSet != null) {
	    rows = dataSet.getDataRows();
	    cols = dataSet.getDataColumns();
	} else
	    return result;

	int rowsSize = rows.length;
	int colsSize = cols.length;

	for (int i = 0; i < rowsSize; i++) {

	    Map row = new HashMap();

	    // Only rows whose job type equals the argument are copied into the result.
	    if (rows[i].getJobType() == jobType) {
		for (int j = 0; j < colsSize; j++) {
		    row.put(cols[j].getColName(), rows[i].getColumnValue(dataSet.indexOfColumn(cols[j].getColName())));
		}

		result.add(row);
	    }
	}

	return result;
    }

    public void appendRows(Collection collection) throws Exception {

	Map row;
	// Each element must be a Map, or the cast throws ClassCastException; rows appended before it
	// stay in the data set.
	Iterator itr = collection.iterator();

	while (itr.hasNext()) {
	    row = (Map) itr.next();
	    appendRow(row);
	}
    }

    public void appendRows(Object[] objects) throws Exception {

	try {
	    if (objects != null) {
		Object object = null;
		int length = objects.length;
		for (int rec = 0; rec < length; rec++) {
		    object = objects[rec];
		    // The element's static type is Object, so appendRow(Object) is chosen even for Map
		    // elements, which are then read through their public getters rather than as key/value
		    // pairs.
		    appendRow(object);
		}
	    }
	} catch (Exception e) {
	    throw e;
	}
    }

    //그냥 알고 있는 이름으로만 매핑을 위한 함수
    public void appendRow(Object object) throws Exception {

	HashMap row;

	try {

	    row = new HashMap();

	    // Every public no-argument method whose name starts with "get", other than getClass,
	    // becomes an entry keyed by the rest of its name in upper case. For example, getBoard_Id
	    // gives BOARD_ID and getUserName gives USERNAME. Inherited public getters are included.
	    Method[] list = object.getClass().getMethods();

	    for (int i = 0; i < list.length; i++) {

		Method m = list[i];
		if (m.getName().indexOf("get") == 0 && !m.getName().equals("getClass")) {

		    if (m.getParameterTypes().length == 0) {

			String columnName = m.getName().substring(3).toUpperCase();

			row.put(columnName, m.invoke(object, null));
		    }
		}
	    }
	    // Column matching and type conversion are then done by appendRow(Map).
	    appendRow(row);
	} catch (Exception e) {
	    throw e;
	}
    }

    public void appendRow(Map row) throws Exception {

	GauceDataColumn[] dsCols = dataSet.getDataColumns();
	int index = 0;
	GauceDataRow grow = dataSet.newDataRow();
	Object obj = null;
	String colName = null;
	// Keys must be Strings. The key set is copied twice so each upper-cased name in upperCols can
	// still reach its value through the original key at the same position in orgCols.
	Object[] upperCols = row.keySet().toArray();
	Object[] orgCols = row.keySet().toArray();

	for (int i = 0; i < upperCols.length; i++) {
	    upperCols[i] = ((String) upperCols[i]).toUpperCase();
	}

	try {

	    for (int j = 0; j < upperCols.length; j++) {

		// Keys are upper-cased before lookup; keys with no matching column (index -1) are skipped.
		index = dataSet.indexOfColumn((String) upperCols[j]);

		if (index != -1) {

		    // colName is set before conversion so that, if conversion throws, the catch block
		    // reports this column.
		    colName = dsCols[index].getColName();
		    obj = row.get(orgCols[j]);

		    // Type codes are those labelled in the catch block below: 1 string, 2 int, 4 decimal,
		    // 8 date, 9 blob, 13 long; any other code leaves the cell unset.
		    switch (dsCols[index].getColType()) {
		    case 1:
			// Numbers and dates are stored through toString, and Boolean as "T" or "F". null is
			// passed through, and any other type fails the String cast and becomes a mapping
			// exception.
			if (obj instanceof String) {
			    grow.setString(index, (String) obj);
			} else if (obj instanceof BigDecimal) {
			    grow.setString(index, ((BigDecimal) obj).toString());
			} else if (obj instanceof BigInteger) {
			    grow.setString(index, ((BigInteger) obj).toString());
			} else if (obj instanceof Double) {
			    grow.setString(index, ((Double) obj).toString());
			} else if (obj instanceof Float) {
			    grow.setString(index, ((Float) obj).toString());
			} else if (obj instanceof Integer) {
			    grow.setString(index, ((Integer) obj).toString());
			} else if (obj instanceof Long) {
			    grow.setString(index, ((Long) obj).toString());
			} else if (obj instanceof Number) {
			    grow.setString(index, ((Number) obj).toString());
			} else if (obj instanceof Timestamp) {
			    grow.setString(index, ((Timestamp) obj).toString());
			} else if (obj instanceof Date) {
			    grow.setString(index, ((Date) obj).toString());
			} else if (obj instanceof java.util.Date) {
			    grow.setString(index, ((java.util.Date) obj).toString());
			} else if (obj instanceof Boolean) {
			    if ((Boolean) obj)
				grow.setString(index, "T");
			    else
				grow.setString(index, "F");
			} else {
			    grow.setString(index, (String) obj);
			}
			break;

		    case 2:
			if (obj instanceof String) {
			    // An empty string, null and false count as 0, and true as 1. Wider values are
			    // narrowed by intValue, so a Long 3000000000 is stored as -1294967296, and "12.5"
			    // fails Integer.parseInt and is reported as a mapping error.
			    if (((String) obj).equals(""))
				obj = "0";
			    grow.setInt(index, Integer.parseInt((String) obj));
			} else if (obj instanceof BigDecimal) {
			    grow.setInt(index, ((BigDecimal) obj).intValue());
			} else if (obj instanceof BigInteger) {
			    grow.setInt(index, ((BigInteger) obj).intValue());
			} else if (obj instanceof Double) {
			    grow.setInt(index, ((Double) obj).intValue());
			} else if (obj instanceof Float) {
			    grow.setInt(index, ((Float) obj).intValue());
			} else if (obj instanceof Integer) {
			    grow.setInt(index, ((Integer) obj).intValue());
			} else if (obj instanceof Long) {
			    grow.setInt(index, ((Long) obj).intValue());
			} else if (obj instanceof Number) {
			    grow.setInt(index, ((Number) obj).intValue());
			} else if (obj instanceof Boolean) {
			    if ((Boolean) obj)
				grow.setInt(index, 1);
			    else
				grow.setInt(index, 0);
			} else if (obj == null) {
			    grow.setInt(index, 0);
			} else {
			    grow.setInt(index, Integer.parseInt((String) obj));
			}
			break;

		    case 4:
			if (obj instanceof String) {
			    // Same rules as the int case, with "" read as 0.0 and every number converted by
			    // doubleValue.
			    if (((String) obj).equals(""))
				obj = "0.0";
			    grow.setDouble(index, Double.parseDouble((String) obj));
			} else if (obj instanceof BigDecimal) {
			    grow.setDouble(index, ((BigDecimal) obj).doubleValue());
			} else if (obj instanceof BigInteger) {
			    grow.setDouble(index, ((BigInteger) obj).doubleValue());
			} else if (obj instanceof Double) {
			    grow.setDouble(index, ((Double) obj).doubleValue());
			} else if (obj instanceof Float) {
			    grow.setDouble(index, ((Float) obj).doubleValue());
			} else if (obj instanceof Integer) {
			    grow.setDouble(index, ((Integer) obj).doubleValue());
			} else if (obj instanceof Long) {
			    grow.setDouble(index, ((Long) obj).doubleValue());
			} else if (obj instanceof Number) {
			    grow.setDouble(index, ((Number) obj).doubleValue());
			} else if (obj instanceof Boolean) {
			    if ((Boolean) obj)
				grow.setDouble(index, 1);
			    else
				grow.setDouble(index, 0);
			} else if (obj == null) {
			    grow.setDouble(index, 0);
			} else {
			    grow.setDouble(index, Double.parseDouble((String) obj));
			}
			break;

		    case 8:
			// Only date objects are written; a String, null or any other value leaves the cell
			// unset without error.
			if (obj instanceof Timestamp) {
			    grow.setDate(index, (Timestamp) obj);
			} else if (obj instanceof Date) {
			    grow.setDate(index, (Date) obj);
			} else if (obj instanceof java.util.Date) {
			    grow.setDate(index, (java.util.Date) obj);
			}
			break;

		    case 9:
			// The value must be an InputStream, or the cast failure is reported as a mapping
			// error.
			grow.setInputStream(index, (InputStream) obj);
			break;

		    case 13:
			if (obj instanceof String) {
			    if (((String) obj).equals(""))
				obj = "0";
			    // Same rules as the int case but through longValue and Long.parseLong, so a
			    // BigDecimal 12.9 is stored as 12.
			    grow.setLong(index, Long.parseLong((String) obj));
			} else if (obj instanceof BigDecimal) {
			    grow.setLong(index, ((BigDecimal) obj).longValue());
			} else if (obj instanceof BigInteger) {
			    grow.setLong(index, ((BigInteger) obj).longValue());
			} else if (obj instanceof Double) {
			    grow.setLong(index, ((Double) obj).longValue());
			} else if (obj instanceof Float) {
			    grow.setLong(index, ((Float) obj).longValue());
			} else if (obj instanceof Integer) {
			    grow.setLong(index, ((Integer) obj).longValue());
			} else if (obj instanceof Long) {
			    grow.setLong(index, ((Long) obj).longValue());
			} else if (obj instanceof Number) {
			    grow.setLong(index, ((Number) obj).longValue());
			} else if (obj instanceof Boolean) {
			    if ((Boolean) obj)
				grow.setLong(index, 1);
			    else
				grow.setLong(index, 0);
			} else if (obj == null) {
			    grow.setLong(index, 0);
			} else {
			    grow.setLong(index, Long.parseLong((String) obj));
			}
			break;
		    default:
			continue;
		    }
		}
	    }
	} catch (Exception e) {
	    // The failed column is found again by name to label its type in the message, which gives
	    // column name, type label and the Java class of the offending value. The row is never
	    // added, so a failure discards every cell already set.
	    GauceDataColumn col = dataSet.getDataColumn(dataSet.indexOfColumn(colName));
	    String modelSetType = null;
	    switch (col.getColType()) {
	    case 1:
		modelSetType = "STRING";
		break;
	    case 2:
		modelSetType = "INT";
		break;
	    case 4:
		modelSetType = "DECIMAL";
		break;
	    case 13:
		modelSetType = "LONG";
		break;
	    case 8:
		modelSetType = "DATE";
		break;
	    case 9:
		modelSetType = "BLOB";
		break;
	    case 10:
		modelSetType = "URL";
		break;
	    case 0:
	    case 5:
	    case 6:
	    case 7:
	    case 11:
	    case 12:
	    default:
		break;
	    }

	    throw new Exception(
	        mb.getMessage("ModelSetImpl.appendRow.DataMappingException", colName, modelSetType, obj.getClass().getName()));
	}

	// Reached only when every key converted without error.
	dataSet.addDataRow(grow);
    }

    //ErrorContext를 통한 예외처리
    public void appendRow(Map row, ErrorContext errorContext) throws Exception {

	// Mirrors appendRow(Map) with two differences. A Boolean given for an int, decimal or long
	// column falls to the String cast and fails as a mapping error. On failure, the supplied
	// ErrorContext is reset and filled before the exception is thrown.
	GauceDataColumn[] dsCols = dataSet.getDataColumns();
	int index = 0;
	GauceDataRow grow = dataSet.newDataRow();
	Object obj = null;
	String colName = null;
	Object[] upperCols = row.keySet().toArray();
	Object[] orgCols = row.keySet().toArray();

	for (int i = 0; i < upperCols.length; i++) {
	    upperCols[i] = ((String) upperCols[i]).toUpperCase();
	}

	try {

	    for (int j = 0; j < upperCols.length; j++) {

		index = dataSet.indexOfColumn((String) upperCols[j]);

		if (index != -1) {

		    colName = dsCols[index].getColName();
		    obj = row.get(orgCols[j]);

		    switch (dsCols[index].getColType()) {
		    case 1:
			if (obj instanceof String) {
			    grow.setString(index, (String) obj);
			} else if (obj instanceof BigDecimal) {
			    grow.setString(index, ((BigDecimal) obj).toString());
			} else if (obj instanceof BigInteger) {
			    grow.setString(index, ((BigInteger) obj).toString());
			} else if (obj instanceof Double) {
			    grow.setString(index, ((Double) obj).toString());
			} else if (obj instanceof Float) {
			    grow.setString(index, ((Float) obj).toString());
			} else if (obj instanceof Integer) {
			    grow.setString(index, ((Integer) obj).toString());
			} else if (obj instanceof Long) {
			    grow.setString(index, ((Long) obj).toString());
			} else if (obj instanceof Number) {
			    grow.setString(index, ((Number) obj).toString());
			} else if (obj instanceof Timestamp) {
			    grow.setString(index, ((Timestamp) obj).toString());
			} else if (obj instanceof Date) {
			    grow.setString(index, ((Date) obj).toString());
			} else if (obj instanceof java.util.Date) {
			    grow.setString(index, ((java.util.Date) obj).toString());
			} else if (obj instanceof Boolean) {
			    if ((Boolean) obj)
				grow.setString(index, "T");
			    else
				grow.setString(index, "F");
			} else {
			    grow.setString(index, (String) obj);
			}
			break;

		    case 2:
			if (obj instanceof String) {
			    if (((String) obj).equals(""))
				obj = "0";
			    grow.setInt(index, Integer.parseInt((String) obj));
			} else if (obj instanceof BigDecimal) {
			    grow.setInt(index, ((BigDecimal) obj).intValue());
			} else if (obj instanceof BigInteger) {
			    grow.setInt(index, ((BigInteger) obj).intValue());
			} else if (obj instanceof Double) {
			    grow.setInt(index, ((Double) obj).intValue());
			} else if (obj instanceof Float) {
			    grow.setInt(index, ((Float) obj).intValue());
			} else if (obj instanceof Integer) {
			    grow.setInt(index, ((Integer) obj).intValue());
			} else if (obj instanceof Long) {
			    grow.setInt(index, ((Long) obj).intValue());
			} else if (obj instanceof Number) {
			    grow.setInt(index, ((Number) obj).intValue());
			} else if (obj == null) {
			    grow.setInt(index, 0);
			} else {
			    grow.setInt(index, Integer.parseInt((String) obj));
			}
			break;

		    case 4:
			if (obj instanceof String) {
			    if (((String) obj).equals(""))
				obj = "0.0";
			    grow.setDouble(index, Double.parseDouble((String) obj));
			} else if (obj instanceof BigDecimal) {
			    grow.setDouble(index, ((BigDecimal) obj).doubleValue());
			} else if (obj instanceof BigInteger) {
			    grow.setDouble(index, ((BigInteger) obj).doubleValue());
			} else if (obj instanceof Double) {
			    grow.setDouble(index, ((Double) obj).doubleValue());
			} else if (obj instanceof Float) {
			    grow.setDouble(index, ((Float) obj).doubleValue());
			} else if (obj instanceof Integer) {
			    grow.setDouble(index, ((Integer) obj).doubleValue());
			} else if (obj instanceof Long) {
			    grow.setDouble(index, ((Long) obj).doubleValue());
			} else if (obj instanceof Number) {
			    grow.setDouble(index, ((Number) obj).doubleValue());
			} else if (obj == null) {
			    grow.setDouble(index, 0);
			} else {
			    grow.setDouble(index, Double.parseDouble((String) obj));
			}
			break;

		    case 8:
			if (obj instanceof Timestamp) {
			    grow.setDate(index, (Timestamp) obj);
			} else if (obj instanceof Date) {
			    grow.setDate(index, (Date) obj);
			} else if (obj instanceof java.util.Date) {
			    grow.setDate(index, (java.util.Date) obj);
			}
			break;

		    case 9:
			grow.setInputStream(index, (InputStream) obj);
			break;

		    case 13:
			if (obj instanceof String) {
			    if (((String) obj).equals(""))
				obj = "0";
			    grow.setLong(index, Long.parseLong((String) obj));
			} else if (obj instanceof BigDecimal) {
			    grow.setLong(index, ((BigDecimal) obj).longValue());
			} else if (obj instanceof BigInteger) {
			    grow.setLong(index, ((BigInteger) obj).longValue());
			} else if (obj instanceof Double) {
			    grow.setLong(index, ((Double) obj).longValue());
			} else if (obj instanceof Float) {
			    grow.setLong(index, ((Float) obj).longValue());
			} else if (obj instanceof Integer) {
			    grow.setLong(index, ((Integer) obj).longValue());
			} else if (obj instanceof Long) {
			    grow.setLong(index, ((Long) obj).longValue());
			} else if (obj instanceof Number) {
			    grow.setLong(index, ((Number) obj).longValue());
			} else if (obj == null) {
			    grow.setLong(index, 0);
			} else {
			    grow.setLong(index, Long.parseLong((String) obj));
			}
			break;

		    default:
			continue;
		    }
		}
	    }
	} catch (Exception e) {
	    // Reset first so the context holds only this method's resource and detail text when the
	    // caller inspects it.
	    errorContext.reset();

	    GauceDataColumn col = dataSet.getDataColumn(dataSet.indexOfColumn(colName));
	    String modelSetType = null;
	    switch (col.getColType()) {
	    case 1:
		modelSetType = "STRING";
		break;
	    case 2:
		modelSetType = "INT";
		break;
	    case 4:
		modelSetType = "DECIMAL";
		break;
	    case 13:
		modelSetType = "LONG";
		break;
	    case 8:
		modelSetType = "DATE";
		break;
	    case 9:
		modelSetType = "BLOB";
		break;
	    case 10:
		modelSetType = "URL";
		break;
	    case 0:
	    case 5:
	    case 6:
	    case 7:
	    case 11:
	    case 12:
	    default:
		break;
	    }

	    errorContext.setResource("appendRow(ModelSet, ErrorContext)");
	    errorContext.setMoreInfo(mb.getMessage("ModelSetImpl.appendRow.MoreInfo"));

	    throw new Exception(
	        mb.getMessage("ModelSetImpl.appendRow.DataMappingException", colName, modelSetType, obj.getClass().getName()));
	}

	dataSet.addDataRow(grow);
    }

    //ErrorContext를 통한 예외처리(객체의 getter 값을 row 로)
    public void appendRow(Object object, ErrorContext errorContext) throws Exception {

	// Builds the same getter-based map as appendRow(Object), then converts it with the
	// ErrorContext-aware appendRow.
	HashMap row = new HashMap();
	Method[] list = object.getClass().getMethods();

	for (int i = 0; i < list.length; i++) {

	    Method m = list[i];
	    if (m.getName().indexOf("get") == 0 && !m.getName().equals("getClass") && m.getParameterTypes().length == 0) {
		row.put(m.getName().substring(3).toUpperCase(), m.invoke(object, null));
	    }
	}
	appendRow(row, errorContext);
    }

    public void flush() {

	try {
	    // Pushes the data set and then the servlet buffer, so response must be an
	    // HttpServletResponse. An IOException is only printed, so callers are not told of a failed
	    // flush.
	    dataSet.flush();
	    ((HttpServletResponse) response).flushBuffer();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    public void unBind() {

	try {

	    // Does nothing when binding never obtained an output stream.
	    if (gos != null)
		gos.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    public Model newRow(Model model) throws Exception {

	// The new row is bound to the model but not yet added; fill the model, then pass it to
	// appendRow(Model) to add it.
	model.bind(dataSet, dataSet.newDataRow());
	return model;
    }

    public void appendRow(Model model) throws Exception {

	// Adds whatever row the model holds, normally one obtained from newRow.
	dataSet.addDataRow(model.GetDataRow());
    }

    public Model getRow(Model model, int index) throws Exception {

	// Binds the model to the row at index in the data set.
	model.bind(dataSet, dataSet.getDataRow(index));
	return model;
    }

    //그냥 알고 있는 이름으로만 매핑을 위한 함수(결과를 Bean으로 반환)
    public Object getRow(Object object, int index) throws Exception {

	// Every column is read as a String into tmpRow, keyed by its name as stored, so bean setters
	// receive text that is parsed below.
	GauceDataRow row = dataSet.getDataRow(index);
	GauceDataColumn[] cols = dataSet.getDataColumns();
	HashMap tmpRow = new HashMap();
	String columnName, columnValue;// 컬럼명과 컬럼값

	for (int i = 0; i < cols.length; i++) {

	    columnName = cols[i].getColName();
	    columnValue = row.getString(dataSet.indexOfColumn(columnName.toUpperCase()));
	    tmpRow.put(columnName, columnValue);// 결과를 하나로 통일시킨다.
	}

	try {
	    Method[] list = object.getClass().getMethods();
	    Method m;
	    String intValue;
	    Class param;

	    for (int i = 0; i < list.length; i++) {//setter를 찾기 위해

		m = list[i];
		// Each public method starting with "set" must take at least one parameter, since its first
		// parameter type is read unconditionally. Setters whose upper-cased suffix has no column,
		// or whose type is not listed below, are skipped.
		if (m.getName().indexOf("set") == 0) {// setter만 가져오기

		    columnName = m.getName().substring(3).toUpperCase();// SetBoard_Id -> BOARD_ID
		    param = m.getParameterTypes()[0];// setBoard_id(String bId); -> java.lang.String

		    if (tmpRow.containsKey(columnName)) {// 있는지 확인하지 않으면 에러발생
			columnValue = (String) tmpRow.get(columnName.toUpperCase());
			// The value is trimmed, and integral setters get the text before the first dot:
			// "12.75" yields 12 for int or Long, but 12.75 for float, double and BigDecimal.
			columnValue = columnValue.trim();

			// 정수형 setter에는 소수점 앞부분만 넘긴다.
			intValue = columnValue;
			if (intValue.indexOf(".") != -1) {
			    intValue = columnValue.substring(0, columnValue.indexOf("."));
			}

			if (param.isPrimitive()) {

			    if (param.getName().equals("byte")) { // setter부분
				m.invoke(object, new Object[] {Byte.valueOf(intValue)});
			    } else if (param.getName().equals("short")) {
				m.invoke(object, new Object[] {Short.valueOf(intValue)});
			    } else if (param.getName().equals("int")) {
				m.invoke(object, new Object[] {Integer.valueOf(intValue)});
			    } else if (param.getName().equals("long")) {
				m.invoke(object, new Object[] {Long.valueOf(intValue)});

			    } else if (param.getName().equals("float")) {
				m.invoke(object, new Object[] {Float.valueOf(columnValue)});
			    } else if (param.getName().equals("double")) {
				m.invoke(object, new Object[] {Double.valueOf(columnValue)});
			    } else if (param.getName().equals("boolean")) {
				// Boolean.valueOf gives true only for "true" in any case, so a cell holding "T"
				// sets false.
				m.invoke(object, new Object[] {Boolean.valueOf(columnValue)});

			    }

			} else if (!param.isArray()) {

			    if (param.getName().equals("java.lang.String")) { // setter부분

				m.invoke(object, new Object[] {columnValue});

			    } else if (param.getName().equals("java.lang.Byte")) {
				m.invoke(object, new Object[] {Byte.valueOf(intValue)});
			    } else if (param.getName().equals("java.lang.Short")) {
				m.invoke(object, new Object[] {Short.valueOf(intValue)});
			    } else if (param.getName().equals("java.lang.Integer")) {
				m.invoke(object, new Object[] {Integer.valueOf(intValue)});
			    } else if (param.getName().equals("java.lang.Long")) {
				m.invoke(object, new Object[] {Long.valueOf(intValue)});

			    } else if (param.getName().equals("java.lang.Float")) {
				m.invoke(object, new Object[] {Float.valueOf(columnValue)});
			    } else if (param.getName().equals("java.lang.Double")) {
				m.invoke(object, new Object[] {Double.valueOf(columnValue)});
			    } else if (param.getName().equals("java.lang.Boolean")) {
				m.invoke(object, new Object[] {Boolean.valueOf(columnValue)});

			    } else if (param.getName().equals("java.math.BigDecimal")) {
				m.invoke(object, new Object[] {new BigDecimal(columnValue)});
			    } else if (param.getName().equals("java.math.BigInteger")) {
				// BigInteger goes through Long.parseLong on the full text, so it accepts only
				// whole values within the long range.
				m.invoke(object, new Object[] {BigInteger.valueOf(Long.parseLong(columnValue))});
			    }
			}
		    }
		}
	    }

	} catch (Exception e) {
	    throw e;
	}

	return object;
    }

    //rnum 번째 row 의 column 값들을 item 에 담아 반환한다.
    public Map getRow(Map item, int index) throws Exception {

	GauceDataRow row = dataSet.getDataRow(index);
	GauceDataColumn[] cols = dataSet.getDataColumns();

	for (int i = 0; i < cols.length; i++) {
	    // Fills the caller's map in place with the raw column values of one row and returns that
	    // map; existing entries with the same names are overwritten.
	    item.put(cols[i].getColName(), row.getColumnValue(dataSet.indexOfColumn(cols[i].getColName())));
	}

	return item;
    }

    public Model[] getRows(Model[] models) throws Exception {

	// The array must have at least as many slots as there are rows. Each slot is replaced by a
	// fresh instance of the array's component type, made through its no-argument constructor, and
	// bound to its row.
	GauceDataRow[] rows = dataSet.getDataRows();

	for (int i = 0; i < rows.length; i++) {
	    try {
		models[i] = (Model) models.getClass().getComponentType().newInstance();
	    } catch (InstantiationException e) {
		e.printStackTrace();
		throw e;
	    } catch (IllegalAccessException e) {
		e.printStackTrace();
		throw e;
	    }
	    models[i].bind(dataSet, rows[i]);
	}

	return models;
    }

    public int getCnt() {

	// Requires a bound data set.
	return dataSet.getDataRowCnt();
    }

    public void sendMessage(String msg) throws IOException {

	// Messages and errors go to the response resolved during binding, so these need a prior bind.
	gres.addMessage(msg);
    }

    public void sendError(String type, int code, String e) {

	// The int code is sent as its decimal string.
	gres.addException(new GauceException(type, Integer.toString(code), e));
    }

    public void sendError(GauceException e) {

	gres.addException(e);
    }

    public void sendError(IXyncException e) throws Exception {

	// Always throws; only the data set's own exception type can be sent here.
	throw new Exception("This method is InnoXync Service Only");
    }
}
