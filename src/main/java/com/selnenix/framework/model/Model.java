/*
 * Declares row-level access to a tabular data row that is bound together with its data set, with
 * paired bind, get and set methods for both the GAUCE and IXync row and set types. Typed getters
 * and setters address a column by name, and JOBTYPE_* constants name four row job types.
 */
package com.selnenix.framework.model;

public interface Model {

    /**
     * Interface fields are implicitly public static final, so callers use them as
     * Model.JOBTYPE_INSERT and so on.
     */
    int JOBTYPE_NORMAL      =   1;
    int JOBTYPE_INSERT      =   2;
    int JOBTYPE_UPDATE      =   3;
    int JOBTYPE_DELETE      =   4;
    
	// 행의 작업 유형 (JOBTYPE_*)
    public int GetJobType();

    /**
     * An implementation may support only one pair; IXyncModelImpl throws from the GAUCE overload.
     */
    public void bind(com.gauce.GauceDataSet dataSet, com.gauce.GauceDataRow dataRow) throws Exception;    
    public void bind(com.ixync.IXyncDataSet dataSet, com.ixync.IXyncDataRow dataRow) throws Exception;

    //GAUCE일때만 사용
    public com.gauce.GauceDataRow GetDataRow() throws Exception;
    public com.ixync.IXyncDataRow GetIXyncDataRow() throws Exception;

    public com.gauce.GauceDataSet GetDataset() throws Exception;
    public com.ixync.IXyncDataSet GetIXyncDataSet() throws Exception;

    public void SetDataRow(com.gauce.GauceDataRow row) throws Exception;
    public void SetIXyncDataRow(com.ixync.IXyncDataRow datarow) throws Exception;
    
    public void SetDataset(com.gauce.GauceDataSet dataset) throws Exception;
    public void SetIXyncDataset(com.ixync.IXyncDataSet dataset) throws Exception;

    /**
     * Typed accessors in IXyncModelImpl resolve their column through this method.
     */
    public int GetColumnIndex(String columnName);

    public String GetString(String columnName);
    public void SetString(String columnName, String value);

    public int GetInt(String columnName);
    public void SetInt(String columnName, int value);

    public long GetLong(String columnName);
    public void SetLong(String columnName, long value);

    public float GetFloat(String columnName);
    public void SetFloat(String columnName, float value);

    public double GetDouble(String columnName);
    public void SetDouble(String columnName, double value);

    public java.io.InputStream GetInputStream(String columnName) throws java.io.IOException ;
    public void SetInputStream(String columnName, java.io.InputStream inputStream);

    /**
     * Only a setter is declared, so a stored URL has to be read back through another getter such
     * as GetString.
     */
    public void SetURL(String columnName, java.net.URL url);

    public java.util.Date GetDate(String columnName) ;
    public void SetDate(String columnName, java.util.Date date) ;
}
