/*
 * Adapts an IXync request and response to a model set: binding resolves the IXync request and
 * response. On a GET it builds an empty dataset whose columns come from the model's property
 * metadata; otherwise it reads a named dataset from the input stream. The bound dataSet is the
 * state every other method works on, so bind must run first. Rows leave the dataset as maps with
 * job-type markers, job-type-filtered lists, populated beans or bound Model objects. Rows enter it
 * from maps, getter-bearing beans or Models, with each value coerced to its column's type code,
 * while messages and errors go out through the bound IXync response.
 */
package com.selnenix.framework.model;

import com.gauce.GauceDataSet;
import com.gauce.GauceException;
import com.ibatis.sqlmap.engine.scope.ErrorContext;
import com.ixync.IXyncDataColumn;
import com.ixync.IXyncDataRow;
import com.ixync.IXyncDataSet;
import com.ixync.IXyncException;
import com.ixync.http.HttpIXyncRequest;
import com.ixync.http.HttpIXyncResponse;
import com.ixync.http.IXyncConnection;
import com.ixync.io.IXyncInputStream;
import com.ixync.io.IXyncOutputStream;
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
 * Column metadata for building datasets is read by index from GetProperties, GetTypes, GetSizes
 * and GetKeyTypes, so those arrays must be at least as long as GetProperties.
 */
public abstract class IXyncModelSetImpl implements ModelSet {
	/**
	 * Shared bundle used to format the dataset-not-found and data-mapping error messages.
	 */
	private static MessageBundle mb = MessageBundle.getBundle("com.selnenix.framework.model");

	/**
	 * When true, isFirstRow reports false; it is changed through setDisableFirstRow.
	 */
	protected boolean disableFirstRowFlag = false;

	/**
	 * Raw objects passed to bind; request must also be an HttpServletRequest for the GET check,
	 * and response an HttpServletResponse for flush.
	 */
	protected Object request;
	protected Object response;
	/**
	 * Streams and IXync request/response resolved by ixyncBinding; they stay null until bind runs,
	 * which unBind relies on.
	 */
	protected IXyncOutputStream gos = null;
	protected IXyncInputStream gis = null;
	protected HttpIXyncRequest greq = null;
	protected HttpIXyncResponse gres = null;
	/**
	 * The dataset every read and append works on, created or read by ixyncBinding.
	 */
	protected IXyncDataSet dataSet;
	/**
	 * Cache of row maps built by convertSetToList; null until first built.
	 */
	protected Collection collection;

    /**
     * Always throws, because this model set serves only IXync datasets.
     */
    public GauceDataSet getDataSet() throws Exception {
        throw new Exception("This method is GAUCE Service Only");
    }
    
    /**
     * Returns the bound dataset as is, or null before bind.
     */
    public IXyncDataSet getIXyncDataSet() throws Exception {
        return dataSet;
    }

    public boolean isFirstRow() {
        return !disableFirstRowFlag;
    }

    /**
     * Disabling also sets the dataset's first-row size to 0, so dataSet must already be bound;
     * enabling leaves the size unchanged.
     */
    public void setDisableFirstRow(boolean disable) {
        disableFirstRowFlag = disable;
        if(disable) setFirstRowSize(0);
    }

    public void setFirstRowSize(int size) {
        dataSet.setFirstRowSize(size);
    }

    /**
     * All bind overloads end in ixyncBinding; a null name makes non-GET requests fall back to
     * GetSetName.
     */
    public void bind(Object req, Object res, String dataSetName) throws Exception {
    	ixyncBinding(req, res, dataSetName);
    }

    public void bind(Object req, Object res) throws Exception {
    	ixyncBinding(req, res, null);
    }

    /**
     * Takes the servlet request and response from the command.
     */
    public void bind(ModelCMD cmd) throws Exception {
    	this.bind(cmd.getHttpServletRequest(), cmd.getHttpServletResponse(), null);
    }

    public void bind(ModelCMD cmd, String dataSetName) throws Exception {
        this.bind(cmd.getHttpServletRequest(), cmd.getHttpServletResponse(), dataSetName);
    }

    /**
     * Always throws; no GAUCE binding happens here.
     */
    public void gauceBinding(Object req, Object res, String dataSetName) throws Exception {
        throw new Exception("This method is GAUCE Service Only");
    }

    /**
     * Resolves the IXync request/response, then sets up dataSet according to the HTTP method, so
     * dataSet is non-null on every path that returns normally.
     */
    public void ixyncBinding(Object req, Object res, String dataSetName) throws Exception {
        request = req;
        response = res;

        // Direct case: the objects passed in are already IXync types.
        try {
        	greq = (HttpIXyncRequest) req;
            gres = (HttpIXyncResponse) res;
        } catch (ClassCastException cce) {
            // Fallback: a servlet request carrying an IXyncConnection attribute supplies both; if
            // the attribute is absent, the call on the null connection fails and that exception is
            // rethrown.
            try {
            	IXyncConnection gconn = (IXyncConnection) (((HttpServletRequest) request).getAttribute("IXyncConnection"));
                greq = gconn.getHttpIXyncRequest();
                gres = gconn.getHttpIXyncResponse();
            } catch (Exception e) {
                throw e;
            }
        }

		// Both streams are taken before the method check, so GET requests also hold an input
		// stream.
		gis = greq.getIXyncInputStream();
        gos = gres.getIXyncOutputStream();

		//GET request: build the dataset columns from the model properties and write it out
        if(((HttpServletRequest) request).getMethod().equalsIgnoreCase("GET")) {
        	// The empty dataset is fragmented to the output stream before its columns are added,
        	// and no input dataset is read on GET.
        	dataSet = new IXyncDataSet();

            gos.fragment(dataSet);

			// Each size holds length and fraction in one number: 10.2 prints as 10.2, giving
			// length 10 and fraction 2; a double 20.0 gives 20 and 0, and a value printed without
			// a dot keeps its cast value with fraction 0.
			for(int i = 0; i < GetProperties().length; i++) {
				String len = String.valueOf(GetSizes()[i]);
				int dot = len.indexOf('.');
				int length = (int) GetSizes()[i];
				int fraction = 0;
				if(dot != -1) {
					length = Integer.parseInt(len.substring(0, dot));
					fraction = Integer.parseInt(len.substring(dot + 1));
				}
				// Key types are applied only when GetKeyTypes returns an array, which then needs
				// an entry per property.
				if(GetKeyTypes() != null) dataSet.addDataColumn(new IXyncDataColumn(GetProperties()[i], GetTypes()[i], length, fraction, GetKeyTypes()[i]));
				else dataSet.addDataColumn(new IXyncDataColumn(GetProperties()[i], GetTypes()[i], length, fraction));
			}

            // Returning here keeps the GET path out of the input-reading code below.
            return;
        }

        //other requests: read the dataset from the input stream
		if(dataSetName != null && !dataSetName.equals("")) {
        	//dataSet name given by the caller
			dataSet = gis.read(dataSetName);
            if(dataSet == null) { //can't find matching dataSet name
				throw new Exception(mb.getMessage("ModelSetImpl.gauceBinding.DataSetNullException", dataSetName));
			}
		} else {
        	//dataSet name taken from the model set name
			dataSet = gis.read(GetSetName());
            if(dataSet == null) { //can't find matching dataSet name
				throw new Exception(mb.getMessage("ModelSetImpl.gauceBinding.DataSetNullException", GetSetName()));
			}
        }

		// A dataset that arrives without columns gets the same column layout as the GET path and
		// is then fragmented; one that already has columns is used as received and nothing is
		// written.
		if(dataSet.getDataColCnt() == 0)
		{
			for(int i = 0; i < GetProperties().length; i++) {
				String len = String.valueOf(GetSizes()[i]);
				int dot = len.indexOf('.');
				int length = (int) GetSizes()[i];
				int fraction = 0;
				if(dot != -1) {
					length = Integer.parseInt(len.substring(0, dot));
					fraction = Integer.parseInt(len.substring(dot + 1));
				}
				if(GetKeyTypes() != null) dataSet.addDataColumn(new IXyncDataColumn(GetProperties()[i], GetTypes()[i], length, fraction, GetKeyTypes()[i]));
				else dataSet.addDataColumn(new IXyncDataColumn(GetProperties()[i], GetTypes()[i], length, fraction));
			}
			// Here the fragment is written after the columns are added, the reverse of the GET
			// order.
			gos.fragment(dataSet);

            return;
		}
    }

	/**
	 * Builds the row maps once and then returns the cached collection, so later dataset changes
	 * are not seen until a rebuild.
	 */
	public Collection getCollection() {
		if(this.collection == null) {
			this.convertSetToList();
		}

		return this.collection;
	}

	/**
	 * With useCache false the cache is rebuilt first; either way the result comes from
	 * getCollection, which then finds it non-null.
	 */
	public Collection getCollection(boolean useCache) {
		if(!useCache) {
			this.convertSetToList();
		}

		return this.getCollection();
	}

	/**
	 * The cast holds for the ArrayList that convertSetToList stores.
	 */
	public List getList() {
		if(this.collection == null) {
			this.convertSetToList();
		}

		return (List) this.collection;
	}

	// job type 2: insert
	public List getInsertList() {
		// Not cached: each call scans every row again.
		return this.convertSetToList(Model.JOBTYPE_INSERT);
	}

	// job type 3: update
	public List getUpdateList() {
		return this.convertSetToList(Model.JOBTYPE_UPDATE);
	}

	// job type 4: delete
	public List getDeleteList() {
		return this.convertSetToList(Model.JOBTYPE_DELETE);
	}

	/**
	 * Same as getCollection(useCache), returned as a List.
	 */
	public List getList(boolean useCache) {
		if(!useCache) {
			this.convertSetToList();
		}

		return (List)this.getCollection();
	}

	/**
	 * Looks the column up by its upper-cased id and collects that column's value from each row in
	 * row order; returns an empty list when no dataset is bound.
	 */
	public ArrayList getColumnValue(String columnId) {
		ArrayList columnValues = new ArrayList();

		if(dataSet != null) {
			int columnIndex = dataSet.indexOfColumn(columnId.toUpperCase());
			IXyncDataRow rows[] = dataSet.getDataRows();
			int rowsSize = rows.length;

			for(int i=0; i<rowsSize; i++){
				columnValues.add(i, rows[i].getColumnValue(columnIndex));
			}
			return columnValues;
		}
		return columnValues;
	}
    
    /**
     * Rebuilds the cache from scratch: one HashMap per row holding GAUCE_JOB_TYPE as a word and
     * JOB_TYPE_CODE as the numeric code string, plus each column's value under its column name.
     */
    private void convertSetToList() {
        this.collection = new ArrayList();

		if(dataSet != null) {
            IXyncDataRow[] rows = dataSet.getDataRows();
			IXyncDataColumn[] cols = dataSet.getDataColumns();
			int rowsSize = rows.length;
			int colsSize = cols.length;

			for(int i=0; i<rowsSize; i++){
				Map row = new HashMap();
				// Rows whose job type is not insert, update or delete keep NORMAL and the
				// JOBTYPE_NORMAL code through the default branch.
				String jobType = "NORMAL", jobTypeCode = Integer.toString(Model.JOBTYPE_NORMAL);
				switch(rows[i].getJobType()) {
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
				// The job-type keys go in before the columns, so a column with either name would
				// replace its marker.
				row.put("GAUCE_JOB_TYPE", jobType);
				row.put("JOB_TYPE_CODE", jobTypeCode);

				for(int j = 0; j < colsSize; j++){
					// Values are keyed by the column name exactly as the dataset stores it.
					row.put(cols[j].getColName(), rows[i].getColumnValue( dataSet.indexOfColumn( cols[j].getColName() ) ));
				}
				collection.add(row);
			}
		}
    }

    /**
     * Returns only rows whose job type equals the argument, e.g. rows typed insert, normal, insert
     * give two maps for JOBTYPE_INSERT; these maps carry column values only and nothing is cached.
     */
    private List convertSetToList(int jobType) {
        List result = new ArrayList();
        if(dataSet != null) {
            IXyncDataRow[] rows = dataSet.getDataRows();
            IXyncDataColumn[] cols = dataSet.getDataColumns();
            int rowsSize = rows.length;
            int colsSize = cols.length;

            for(int i=0; i<rowsSize; i++){
                Map row = new HashMap();
                if(rows[i].getJobType() == jobType) {
                    for(int j = 0; j < colsSize; j++){
                        row.put(cols[j].getColName(), rows[i].getColumnValue( dataSet.indexOfColumn( cols[j].getColName() ) ));
                    }

                    result.add(row);
                }

            }
        }

        return result;
    }

	/**
     * Append new rows(Collection)
     * @param collection Collection
     * @throws Exception
     */
	public void appendRows(Collection collection) throws Exception {
		// Each element must be a Map, since it is cast before appendRow; any other element type
		// fails the cast.
		Iterator itr = collection.iterator();

		while (itr.hasNext())
		{
			this.appendRow((Map) itr.next());
		}
	}

	/**
	 * Append new rows(Object[])
	 * @param objects Object[]
	 * @throws Exception
	 */
	public void appendRows(Object[] objects) throws Exception {
		// A null array appends nothing; the overload is chosen by the static type Object, so each
		// element is read through its getters by appendRow(Object) even when it is a Map.
		if(objects != null)
		{
			for (int rec = 0; rec < objects.length; rec++)
			{
				Object object = objects[rec];
				this.appendRow(object);
			}
		}
	}

	/**
	 * Append a new row
	 * @param object Object
	 * @throws Exception
	 */
	public void appendRow(Object object) throws Exception {
        // Turns a bean into a map: each public no-argument method whose name starts with get,
        // except getClass, becomes a key made of the rest of the name upper-cased, so getUserId
        // maps to USERID.
        HashMap row = new HashMap();
        Method[] list = object.getClass().getMethods();
        String columnName;
        Method m;

        for(int i = 0; i<list.length; i++){
            m = list[i];
            // Inherited public getters count too, since getMethods includes them.
            if(m.getName().indexOf("get")==0 && !m.getName().equals("getClass") && m.getParameterTypes().length == 0){
                columnName = ( m.getName().substring(3) ).toUpperCase();
                row.put(columnName, m.invoke(object, null));
            }
        }

        // Key matching against dataset columns then happens in appendRow(Map).
        this.appendRow(row);
	}

	/**
	 * Append a new row data
	 * @param row
	 * @throws Exception
	 */
	public void appendRow(Map row) throws Exception {
		// Converts one map into a new dataset row, coercing each value to its column's type code,
		// and adds the row only when every value converted.
		IXyncDataColumn[] dsCols = dataSet.getDataColumns();
		int index = 0;
        IXyncDataRow grow = dataSet.newDataRow();

		Object obj = null;
        String colName = null;
        // Both arrays come from the same unchanged key set, so index j names the same key in each:
        // upperCols finds the column and orgCols fetches the value under the caller's original
        // spelling.
        Object[] upperCols = row.keySet().toArray();
        Object[] orgCols = row.keySet().toArray();

        for(int i = 0; i<upperCols.length; i++){
            // Keys must be Strings, or this cast fails before any value is mapped.
            upperCols[i] = ((String)upperCols[i]).toUpperCase();
        }

		try	{
			for(int j = 0; j < upperCols.length;j++){
                index = dataSet.indexOfColumn( (String) upperCols[j] );
				// Keys with no matching column are ignored, and columns missing from the map stay
				// unset.
				if(index != -1)
				{
					// colName and obj live outside the loop so the catch block can report the
					// column being converted when something fails.
					colName = dsCols[index].getColName();
					obj = row.get(orgCols[j]);

					// Type codes without a case here, such as 10, leave the cell unset.
					switch(dsCols[index].getColType())
					{
					// Numbers and dates are written as their toString text and Boolean as T or F;
					// anything else is cast to String, so null stays null and other types end in
					// the mapping error.
					case 1: // STRING
						if(obj instanceof String) 
							grow.setString(index, (String) obj);
						else if (obj instanceof BigDecimal)
							grow.setString(index, ((BigDecimal) obj).toString());
                        else if (obj instanceof BigInteger)
                            grow.setString(index, ((BigInteger) obj).toString());
						else if (obj instanceof Double)
							grow.setString(index, ((Double) obj).toString());
						else if (obj instanceof Float)
							grow.setString(index, ((Float) obj).toString());
						else if(obj instanceof Integer)
							grow.setString(index, ((Integer) obj).toString());
						else if(obj instanceof Long)
							grow.setString(index, ((Long) obj).toString());
						else if (obj instanceof Number)
							grow.setString(index, ((Number) obj).toString());
						else if (obj instanceof Timestamp)
							grow.setString(index, ((Timestamp) obj).toString());
						else if (obj instanceof Date)
							grow.setString(index, ((Date) obj).toString());
						else if (obj instanceof java.util.Date)
							grow.setString(index, ((java.util.Date) obj).toString());
						else if(obj instanceof Boolean){
							if(((Boolean) obj).booleanValue()){
								grow.setString(index, "T");
							} else {
								grow.setString(index, "F");
							}
						} else
							grow.setString(index, (String) obj);
						break;
					// Non-string numbers are narrowed with intValue, so a Double 3.9 stores 3;
					// Boolean gives 1 or 0 and null gives 0.
					case 2: // INT
						if (obj instanceof String)
						{
							// An empty string counts as 0; other strings must parse as an int, so
							// 12.5 fails and raises the mapping error.
							if (((String) obj).equals("")) obj = "0";
							grow.setInt(index, Integer.parseInt((String) obj));
						}
						else if (obj instanceof BigDecimal)
							grow.setInt(index, ((BigDecimal) obj).intValue());
						else if (obj instanceof BigInteger)
							grow.setInt(index, ((BigInteger) obj).intValue());
						else if (obj instanceof Double)
							grow.setInt(index, ((Double) obj).intValue());
						else if (obj instanceof Float)
							grow.setInt(index, ((Float) obj).intValue());
						else if (obj instanceof Integer)
							grow.setInt(index, ((Integer) obj).intValue());
						else if (obj instanceof Long)
							grow.setInt(index, ((Long) obj).intValue());
						else if (obj instanceof Number)
							grow.setInt(index, ((Number) obj).intValue());
						else if(obj instanceof Boolean){
							if(((Boolean) obj).booleanValue()){
								grow.setInt(index, 1);
							} else {
								grow.setInt(index, 0);
							}
						} else if (obj == null) {
							grow.setInt(index, 0);
						}
						else grow.setInt(index, Integer.parseInt((String) obj));
						break;
					// Empty string and null both become 0.0, Boolean gives 1.0 or 0.0, and other
					// numbers convert through doubleValue.
					case 4: // DECIMAL
						if (obj instanceof String)
						{
							if (((String) obj).equals("")) obj = "0.0";
							grow.setDouble(index, Double.parseDouble((String) obj));
						}
						else if (obj instanceof BigDecimal)
							grow.setDouble(index, ((BigDecimal) obj).doubleValue());
						else if (obj instanceof BigInteger)
							grow.setDouble(index, ((BigInteger) obj).doubleValue());
						else if (obj instanceof Double)
							grow.setDouble(index, (Double) obj);
						else if (obj instanceof Float)
							grow.setDouble(index, ((Float) obj).doubleValue());
						else if (obj instanceof Integer)
							grow.setDouble(index, ((Integer) obj).doubleValue());
						else if (obj instanceof Long)
							grow.setDouble(index, ((Long) obj).doubleValue());
						else if(obj instanceof Number)
							grow.setDouble(index, ((Number) obj).doubleValue());
						else if(obj instanceof Boolean){
							if(((Boolean) obj).booleanValue()){
								grow.setDouble(index, 1.0);
							} else {
								grow.setDouble(index, 0.0);
							}
						} else if (obj == null){
							grow.setDouble(index,0.0);
						}
						else grow.setDouble(index, Double.parseDouble((String) obj));

						break;
					// Same rules as INT but through longValue and Long.parseLong, so a String 12.0
					// fails while a Double 12.0 stores 12.
					case 13: // LONG
						if (obj instanceof String)
						{
							if (((String) obj).equals("")) obj = "0";
							grow.setLong(index, Long.parseLong((String) obj));
						}
						else if (obj instanceof BigDecimal)
							grow.setLong(index, ((BigDecimal) obj).longValue());
						else if (obj instanceof BigInteger)
                            grow.setLong(index, ((BigInteger) obj).longValue());
						else if (obj instanceof Double)
							grow.setLong(index, ((Double) obj).longValue());
						else if (obj instanceof Float)
							grow.setLong(index, ((Float) obj).longValue());
						else if (obj instanceof Integer)
							grow.setLong(index, ((Integer) obj).longValue());
						else if (obj instanceof Long)
							grow.setLong(index, ((Long) obj).longValue());
						else if (obj instanceof Number)
							grow.setLong(index, ((Number) obj).longValue());
						else if(obj instanceof Boolean){
							if(((Boolean) obj).booleanValue()){
                                grow.setLong(index, 1);
							} else {
								grow.setLong(index, 0);
							}
						} else if (obj == null) {
							grow.setLong(index, 0);
						}
						else grow.setLong(index, Long.parseLong((String) obj));
						break;
					// Only date types are written; any other value, including a String, leaves the
					// cell unset without an error.
					case 8: // DATE
						if(obj instanceof Timestamp)
							grow.setDate(index, (Timestamp) obj);
						else if (obj instanceof Date)
							grow.setDate(index, (Date) obj);
                        else if (obj instanceof java.util.Date)
                            grow.setDate(index, (java.util.Date) obj);
						break;
					// The value must be an InputStream or null; other types fail the cast and
					// raise the mapping error.
					case 9: // BLOB
						grow.setInputStream(index, (InputStream) obj);
						break;
					}
                }
			}
		}
		catch(Exception e)
		{
			// Reports the last column whose conversion started: its type code picks the name used
			// in the message, and obj's class name shows what was passed.
			IXyncDataColumn col = dataSet.getDataColumn(dataSet.indexOfColumn(colName));
			String modelSetType = null;

			switch(col.getColType())
			{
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
			}

			throw new Exception(mb.getMessage("ModelSetImpl.appendRow.DataMappingException",
                                                  colName,
                                                  modelSetType,
                                                  obj.getClass().getName()));
		}

		// Reached only when no conversion threw, so a failing map adds no row.
		dataSet.addDataRow(grow);
	}	
	

	/**
	 * Append a new row data
	 * @param row
	 * @throws Exception
	 */
	public void appendRow(Map row, ErrorContext errorContext) throws Exception {
		// Same mapping as appendRow(Map) with ErrorContext filled in on failure; unlike that
		// overload, a Boolean in an INT, DECIMAL or LONG column has no case and falls to the
		// String cast, ending in the mapping error.
		IXyncDataColumn[] dsCols = dataSet.getDataColumns();
		int index = 0;
        IXyncDataRow grow = dataSet.newDataRow();
		Object obj = null;
		String colName = null;

		Object[] upperCols = row.keySet().toArray();
		Object[] orgCols = row.keySet().toArray();

		for(int i = 0; i<upperCols.length; i++){
			upperCols[i] = ((String)upperCols[i]).toUpperCase();
		}

		try
		{
			for(int j = 0; j < upperCols.length;j++){
                index = dataSet.indexOfColumn( (String) upperCols[j] );
				if(index != -1)
				{
					colName = dsCols[index].getColName();
					obj = row.get(orgCols[j]);

					switch(dsCols[index].getColType())
					{
					case 1: // STRING
						if(obj instanceof String) 
							grow.setString(index, (String) obj);
						else if(obj instanceof BigDecimal)
							grow.setString(index, ((BigDecimal) obj).toString());
                        else if (obj instanceof BigInteger)
                        	grow.setString(index, ((BigInteger) obj).toString());
						else if(obj instanceof Double)
							grow.setString(index, ((Double) obj).toString());
						else if(obj instanceof Float)
							grow.setString(index, ((Float) obj).toString());
						else if(obj instanceof Integer)
							grow.setString(index, ((Integer) obj).toString());
						else if(obj instanceof Long)
							grow.setString(index, ((Long) obj).toString());
						else if(obj instanceof Number)
							grow.setString(index, ((Number) obj).toString());
						else if(obj instanceof Timestamp)
							grow.setString(index, ((Timestamp) obj).toString());
						else if (obj instanceof Date)
							grow.setString(index, ((Date) obj).toString());
						else if (obj instanceof java.util.Date)
							grow.setString(index, ((java.util.Date) obj).toString());
						else if(obj instanceof Boolean){
							if(((Boolean) obj).booleanValue()){
								grow.setString(index, "T");
							} else {
								grow.setString(index, "F");
							}
						}
						else 
							grow.setString(index, (String) obj);
						break;
					case 2: // INT
						if(obj instanceof String)
						{
							if(((String) obj).equals("")) obj = "0";
							grow.setInt(index, Integer.parseInt((String) obj));
						}
						else if(obj instanceof BigDecimal)
							grow.setInt(index, ((BigDecimal) obj).intValue());
						else if (obj instanceof BigInteger)
							grow.setInt(index, ((BigInteger) obj).intValue());
						else if(obj instanceof Double)
							grow.setInt(index, ((Double) obj).intValue());
						else if(obj instanceof Float)
							grow.setInt(index, ((Float) obj).intValue());
						else if(obj instanceof Integer)
							grow.setInt(index, ((Integer) obj).intValue());
						else if(obj instanceof Long)
							grow.setInt(index, ((Long) obj).intValue());
						else if (obj instanceof Number)
							grow.setInt(index, ((Number) obj).intValue());
						else if (obj == null)
							grow.setInt(index, 0);
						else grow.setInt(index, Integer.parseInt((String) obj));
						break;
					case 4: // DECIMAL
						if (obj instanceof String)
						{
							if (((String) obj).equals("")) obj = "0.0";
							grow.setDouble(index, Double.parseDouble((String) obj));
						}
						else if (obj instanceof BigDecimal)
							grow.setDouble(index, ((BigDecimal) obj).doubleValue());
                        else if (obj instanceof BigInteger)
                            grow.setDouble(index, ((BigInteger) obj).doubleValue());
						else if (obj instanceof Double)
							grow.setDouble(index, (Double) obj);
						else if (obj instanceof Float)
							grow.setDouble(index, ((Float) obj).doubleValue());
						else if (obj instanceof Integer)
							grow.setDouble(index, ((Integer) obj).doubleValue());
						else if (obj instanceof Long)
							grow.setDouble(index, ((Long) obj).doubleValue());
						else if (obj instanceof Number)
							grow.setDouble(index, ((Number) obj).doubleValue());
						else if (obj == null)
							grow.setDouble(index, 0D);
						else 
							grow.setDouble(index, Double.parseDouble((String)obj));
						break;
					case 13: // LONG
						if(obj instanceof String)
						{
							if (((String) obj).equals("")) obj = "0";
							grow.setLong(index, Long.parseLong((String) obj));
						}
						else if(obj instanceof BigDecimal)
							grow.setLong(index, ((BigDecimal) obj).longValue());
                        else if (obj instanceof BigInteger)
                            grow.setLong(index, ((BigInteger) obj).longValue());
						else if(obj instanceof Double)
							grow.setLong(index, ((Double) obj).longValue());
						else if(obj instanceof Float)
							grow.setLong(index, ((Float) obj).longValue());
						else if(obj instanceof Integer)
							grow.setLong(index, ((Integer) obj).longValue());
						else if(obj instanceof Long)
							grow.setLong(index, (Long) obj);
						else if(obj instanceof Number)
							grow.setLong(index, ((Number) obj).longValue());
						else if(obj == null)
							grow.setLong(index, 0L);
						else 
							grow.setLong(index, Long.parseLong((String) obj));
						break;
					case 8: // DATE
						if(obj instanceof Timestamp)
							grow.setDate(index, (Timestamp) obj);
						else if (obj instanceof Date)
							grow.setDate(index, (Date) obj);
						else if (obj instanceof java.util.Date)
							grow.setDate(index, (java.util.Date) obj);
						break;
					case 9: // BLOB
						grow.setInputStream(index, (InputStream) obj);
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			// The context is reset before resource and extra info are set, so only this failure's
			// details remain in it.
			errorContext.reset();
			IXyncDataColumn col = dataSet.getDataColumn(dataSet.indexOfColumn(colName));
			String modelSetType = null;

			switch(col.getColType())
			{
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
			}

			errorContext.setResource("appendRow(ModelSet, ErrorContext)");
			errorContext.setMoreInfo(mb.getMessage("ModelSetImpl.appendRow.MoreInfo"));

			throw new Exception(mb.getMessage("ModelSetImpl.appendRow.DataMappingException",
					colName,
					modelSetType,
					obj.getClass().getName()));
		}

		// Added only after every value mapped.
		dataSet.addDataRow(grow);
	}

	/**
	 * Append a new row(Object) with ErrorContext
	 * @param object Object
	 * @throws Exception
	 */
	public void appendRow(Object object, ErrorContext errorContext) throws Exception {
        // Same getter-to-key rule as appendRow(Object), handing the map and context to
        // appendRow(Map, ErrorContext).
        HashMap row = new HashMap();
        Method[] list = object.getClass().getMethods();
        Method m;

        for(int i = 0; i<list.length; i++){
            m = list[i];
            if(m.getName().indexOf("get")==0 && !m.getName().equals("getClass") && m.getParameterTypes().length == 0){
                row.put(( m.getName().substring(3) ).toUpperCase(), m.invoke(object, null));
            }
        }

        this.appendRow(row, errorContext);
	}


	/**
	 * Flushes the dataset, then the servlet response buffer; an IOException is printed rather than
	 * passed to the caller.
	 */
	public void flush() {
		try
		{
			dataSet.flush();
            ((HttpServletResponse) response).flushBuffer(); //force output stream to flush
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Closes the output stream if a bind has set it; a close failure is only printed.
	 */
	public void unBind()
	{
		try
		{
			if(gos != null) gos.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Binds the model to a new row of the dataset without adding it; call appendRow(Model)
	 * afterward to add that row.
	 */
	public Model newRow(Model model) throws Exception {
		model.bind(dataSet, dataSet.newDataRow());

		return model;
	}

	/**
	 * Adds whatever row the model currently holds, such as the one newRow gave it.
	 */
	public void appendRow(Model model) throws Exception {
		dataSet.addDataRow(model.GetIXyncDataRow());
	}

	/**
	 * The model is rebound to the existing row at index, so it reads and writes that row in place.
	 */
	public Model getRow(Model model, int index) throws Exception {

		model.bind(dataSet, dataSet.getDataRow(index));

		return model;
	}

	/**
	 * Fills a bean from one row: every column is read as a string into a map keyed by column name,
	 * then each public method starting with set whose remaining name upper-cased matches a key is
	 * called with that string converted to its first parameter type.
	 */
	public Object getRow(Object object, int index) throws Exception {
		IXyncDataRow row = dataSet.getDataRow(index);
		IXyncDataColumn[] cols = dataSet.getDataColumns();
		HashMap tmpRow;
		tmpRow = new HashMap();
		String columnName;
		String columnValue;
		String intValue;

		for(int i = 0; i < cols.length; i++)
		{
			columnName = cols[i].getColName();
			columnValue = row.getString( dataSet.indexOfColumn( columnName.toUpperCase() ) );
			tmpRow.put(columnName, columnValue);
		}

		Method[] list = object.getClass().getMethods();
		Method m;

		for(int i=0; i < list.length; i++){
			m = list[i];
			if( m.getName().indexOf("set") == 0 ){
				columnName = ( m.getName().substring(3) ).toUpperCase();
				Class param = m.getParameterTypes()[0];

				// Matching is exact against the stored column name, so only columns named in upper
				// case can match a setter.
				if(tmpRow.containsKey(columnName)) {
					columnValue = (String) tmpRow.get(columnName.toUpperCase());
					columnValue = columnValue.trim();
					intValue = columnValue;

					// Integer-like targets use the text before the first dot, e.g. 12.75 becomes
					// 12 for int, Long and BigInteger, while float, double and BigDecimal parse
					// the full 12.75.
					if(intValue.indexOf(".") != -1) intValue = intValue.substring(0, intValue.indexOf("."));

					if (param.isPrimitive()) {
						if (param.getName().equals("byte")) {
							m.invoke(object, new Object[]{ Byte.valueOf(intValue) });
						} else if (param.getName().equals("short")) {
							m.invoke(object, new Object[]{ Short.valueOf(intValue) });
						} else if (param.getName().equals("int")) {
							m.invoke(object, new Object[]{ Integer.valueOf(intValue) });
						} else if (param.getName().equals("long")) {
							m.invoke(object, new Object[]{ Long.valueOf(intValue) });
						} else if (param.getName().equals("float")) {
							m.invoke(object, new Object[]{ Float.valueOf(columnValue) });
						} else if (param.getName().equals("double")) {
							m.invoke(object, new Object[]{ Double.valueOf(columnValue) });
						} else if (param.getName().equals("boolean")) {
							// Boolean.valueOf yields true only for the text true in any letter
							// case; anything else gives false.
							m.invoke(object, new Object[]{ Boolean.valueOf(columnValue) });
						}
					} else if (!param.isArray()) {
						// Arrays and parameter types not listed here, such as dates, leave the
						// setter uncalled.
						if(param.getName().equals("java.lang.String")) {
							m.invoke(object, new Object[]{ columnValue });
						} else if(param.getName().equals("java.lang.Byte")) {
							m.invoke(object, new Object[]{ Byte.valueOf(intValue) });
						} else if(param.getName().equals("java.lang.Short")) {
							m.invoke(object, new Object[]{ Short.valueOf(intValue) });
						} else if(param.getName().equals("java.lang.Integer")) {
							m.invoke(object, new Object[]{ Integer.valueOf(intValue) });
						} else if(param.getName().equals("java.lang.Long")) {
							m.invoke(object, new Object[]{ Long.valueOf(intValue) });
						} else if(param.getName().equals("java.lang.Float")) {
							m.invoke(object, new Object[]{ Float.valueOf(columnValue) });
						} else if(param.getName().equals("java.lang.Double")) {
							m.invoke(object, new Object[]{ Double.valueOf(columnValue) });
						} else if(param.getName().equals("java.lang.Boolean")) {
							m.invoke(object, new Object[]{ Boolean.valueOf(columnValue) });
						} else if(param.getName().equals("java.math.BigDecimal")) {
							m.invoke(object, new Object[]{ new BigDecimal(columnValue) });
						} else if(param.getName().equals("java.math.BigInteger")) {
							m.invoke(object, new Object[]{ BigInteger.valueOf(Long.parseLong(intValue)) });
						}
					}
				}
			}
		}
		return object;
	}

	/**
	 * Copies each column value of row index into the caller's map under the column name, replacing
	 * existing entries with those names, and returns the same map.
	 */
	public Map getRow(Map item, int index) throws Exception {
		IXyncDataRow row = dataSet.getDataRow(index);
		IXyncDataColumn[] cols = dataSet.getDataColumns();

		for(int i = 0; i < cols.length; i++)
		{
			item.put(cols[i].getColName(), row.getColumnValue( dataSet.indexOfColumn( cols[i].getColName() ) ));
		}
		return item;
	}

	/**
	 * The array must hold at least one slot per row; each slot up to the row count is replaced by
	 * a new instance bound to its row, and slots beyond it are left as they were.
	 */
	public Model[] getRows(Model[] models) throws Exception {
		IXyncDataRow[] rows = dataSet.getDataRows();

		for(int i = 0; i < rows.length; i++)
		{
			try {
				// The instance type is the array's runtime component type, made through its
				// no-argument constructor, so a Model subclass array yields that subclass.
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

	/**
	 * Row count of the bound dataset.
	 */
	public int getCnt() {
		return dataSet.getDataRowCnt();
	}

	/**
	 * Queues a message on the bound IXync response.
	 */
	public void sendMessage(String msg) throws IOException
	{
		gres.addMessage(msg);
	}

	public void sendError(String type, int code, String e)
	{
		// The numeric code is sent as its decimal string.
		gres.addException(new IXyncException(type, Integer.toString(code), e));
	}

	public void sendError(IXyncException e)
	{
		gres.addException(e);
	}

    /**
     * Always throws, because GAUCE exceptions are not accepted here.
     */
    public void sendError(GauceException e) throws Exception {
        throw new Exception("This method is GAUCE Service Only");
    }
}
