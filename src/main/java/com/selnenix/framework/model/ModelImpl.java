/*
 * Row model backed by a Gauce dataset and row. Each typed getter or setter turns the column name
 * into an index using the held dataset, then reads or writes that index on the held row. bind, or
 * SetDataset and SetDataRow, must run first, since both fields start null. Every InnoXync variant
 * only throws, so this class serves the Gauce path alone.
 */
package com.selnenix.framework.model;

import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;
import com.ixync.IXyncDataRow;
import com.ixync.IXyncDataSet;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

public class ModelImpl implements Model {
	protected GauceDataRow dataRow;
	protected GauceDataSet dataset;
	
	
	/**
	 * Reads the row's job type, which ModelBean.transact compares with the insert, update and
	 * delete constants to choose a handler.
	 */
	public int GetJobType() {
        return dataRow.getJobType();
    }
	
	public void bind(GauceDataSet dataset, GauceDataRow dataRow) {
		this.dataRow = dataRow;
		this.dataset = dataset;
	}
	
	/**
	 * Always throws, as do the other IXync accessors below; callers must supply a Gauce dataset
	 * and row instead.
	 */
	public void bind(IXyncDataSet idataset, IXyncDataRow idataRow) throws Exception {
		throw new Exception("This method is InnoXync Service Only");
	}

	/**
	 * The index comes from the dataset, not the row, so a row set through SetDataRow is still
	 * addressed by the held dataset's column layout.
	 */
	public int GetColumnIndex(String columnName) {
		return dataset.indexOfColumn(columnName);
	}
    
    public String GetString(String columnName) {
        return dataRow.getString(GetColumnIndex(columnName));
    }
    
    public void SetString(String columnName, String value) {
        dataRow.setString(GetColumnIndex(columnName), value);
    }
    
    public int GetInt(String columnName) {
        return dataRow.getInt(GetColumnIndex(columnName));
    }
    
    public void SetInt(String columnName, int value) {
        dataRow.setInt(GetColumnIndex(columnName), value);
    }

    public long GetLong(String columnName) {
        return dataRow.getLong(GetColumnIndex(columnName));
    }
    
    public void SetLong(String columnName, long value) {
        dataRow.setLong(GetColumnIndex(columnName), value);
    }
    
    public float GetFloat(String columnName) {
        return dataRow.getFloat(GetColumnIndex(columnName));
    }
    
    public void SetFloat(String columnName, float value) {
        dataRow.setFloat(GetColumnIndex(columnName), value);
    }
    
    public double GetDouble(String columnName) {
        return dataRow.getDouble(GetColumnIndex(columnName));
    }
    
    public void SetDouble(String columnName, double value) {
        dataRow.setDouble(GetColumnIndex(columnName), value);
    }
    
    
    public InputStream GetInputStream(String columnName) throws IOException {
        return dataRow.getInputStream(GetColumnIndex(columnName));
    }
    
    public void SetInputStream(String columnName, InputStream is) {
        dataRow.setInputStream(GetColumnIndex(columnName), is);
    }
    
    /**
     * Stored as the URL's string form; a null url throws NullPointerException before the row is
     * touched.
     */
    public void SetURL(String columnName, URL url) {
        dataRow.setString(GetColumnIndex(columnName), url.toString());
    }
    
    public Date GetDate(String columnName) {
        return dataRow.getDate(GetColumnIndex(columnName));
    }
    
    public void SetDate(String columnName, Date date) {
        dataRow.setDate(GetColumnIndex(columnName), date);
    }
    
    public GauceDataRow GetDataRow() {
        return dataRow;
    }
    
    
    public IXyncDataRow GetIXyncDataRow() throws Exception {
    	throw new Exception("This method is InnoXync Service Only");
    }
    
    
    /**
     * Replacing only the row keeps the current dataset for column lookups, so one model can move
     * across rows of the same dataset.
     */
    public void SetDataRow(GauceDataRow dataRow) {
        this.dataRow = dataRow;
    }
    
    
    public void SetIXyncDataRow(IXyncDataRow dataRow) throws Exception {
        throw new Exception("This method is InnoXync Service Only");
    }
    
    public GauceDataSet GetDataset() {
        return dataset;
    }
    
    
    public IXyncDataSet GetIXyncDataSet() throws Exception {
    	throw new Exception("This method is InnoXync Service Only");
    }
    
    
    public void SetDataset(GauceDataSet dataset) {
        this.dataset = dataset;
    }
    
    
    public void SetIXyncDataset(IXyncDataSet idataset) throws Exception {
        throw new Exception("This method is InnoXync Service Only");
    }    
}
