/*
 * Adapts an IXync data set and one of its rows to the Model interface, so callers read and write
 * row values by column name. bind, or SetIXyncDataset and SetIXyncDataRow, must run first: every
 * typed accessor resolves the name through GetColumnIndex on the stored data set, then reads or
 * writes that index on the stored row. Until both are set, those calls fail with a
 * NullPointerException. Each GAUCE-typed method throws an Exception instead, so a GAUCE caller
 * finds out at the first call.
 */
package com.selnenix.framework.model;

import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;
import com.ixync.IXyncDataRow;
import com.ixync.IXyncDataSet;

import java.io.IOException;
import java.io.InputStream;

public class IXyncModelImpl implements Model {
    /**
     * Both fields are protected, so subclasses can read or replace the bound row and data set
     * directly. A row must come from the set whose column indexes are used with it.
     */
    protected IXyncDataRow idatarow;
    protected IXyncDataSet idataset;

    
    /**
     * Passes through the bound row's job type, which callers compare with the Model.JOBTYPE_*
     * constants.
     */
    public int GetJobType(){
    	return idatarow.getJobType();
    }

    /**
     * Always throws, whatever is passed, because this implementation has no GAUCE row to bind.
     */
    public void bind(GauceDataSet dataset, GauceDataRow gauceDataRow) throws Exception {
        throw (new Exception("This method is GAUCE Service Only"));
    }    
    /**
     * Stores both references without checks, so a later call on a null argument fails there and
     * not here.
     */
    public void bind(IXyncDataSet dataset, IXyncDataRow ixyncDataRow) throws Exception {
        this.idatarow = ixyncDataRow;
        this.idataset = dataset;
    }
  
    /**
     * The index comes only from the data set, so every Get and Set below depends on the set
     * matching the row's columns.
     */
    public int GetColumnIndex(String columnName) {
        return (this.idataset.indexOfColumn(columnName));
    }

    /**
     * Looks up the column index on every call, so repeated reads of one column repeat the lookup.
     */
    public String GetString(String columnName) {
        return this.idatarow.getString(this.GetColumnIndex(columnName));
    }

    public void SetString(String columnName, String value) {
        this.idatarow.setString(this.GetColumnIndex(columnName), value);
    }

    public int GetInt(String columnName) {
        return this.idatarow.getInt(this.GetColumnIndex(columnName));
    }

    public void SetInt(String columnName, int value) {
        this.idatarow.setInt(this.GetColumnIndex(columnName), value);
    }

    public long GetLong(String columnName) {
        return this.idatarow.getLong(this.GetColumnIndex(columnName));
    }

    public void SetLong(String columnName, long value) {
        this.idatarow.setLong(this.GetColumnIndex(columnName), value);
    }

    public float GetFloat(String columnName) {
        return this.idatarow.getFloat(this.GetColumnIndex(columnName));
    }

    public void SetFloat(String columnName, float value) {
        this.idatarow.setFloat(this.GetColumnIndex(columnName), value);
    }

    public double GetDouble(String columnName) {
        return this.idatarow.getDouble(this.GetColumnIndex(columnName));
    }

    public void SetDouble(String columnName, double value) {
        this.idatarow.setDouble(this.GetColumnIndex(columnName), value);
    }

    public InputStream GetInputStream(String columnName) throws IOException {
        return this.idatarow.getInputStream(this.GetColumnIndex(columnName));
    }

    public void SetInputStream(String columnName, InputStream inputStream) {
        this.idatarow.setInputStream(this.GetColumnIndex(columnName), inputStream);
    }

    /**
     * Stores the URL as its string form and has no matching getter, so callers read it back with
     * GetString; a null url throws a NullPointerException here.
     */
    public void SetURL(String columnName, java.net.URL url) {
        this.idatarow.setString(this.GetColumnIndex(columnName), url.toString());
    }

    public java.util.Date GetDate(String columnName) {
        return this.idatarow.getDate(this.GetColumnIndex(columnName));
    }

    public void SetDate(String columnName, java.util.Date date) {

        this.idatarow.setDate(this.GetColumnIndex(columnName), date);
    }

    /**
     * Each GAUCE getter and setter from here on throws rather than returning null, so it cannot be
     * mistaken for an unset value.
     */
    public com.gauce.GauceDataRow GetDataRow() throws Exception {
        throw new Exception("This method is GAUCE Service Only");
    }

    public com.ixync.IXyncDataRow GetIXyncDataRow() {
        return this.idatarow;
    }

    public void SetDataRow(com.gauce.GauceDataRow row) throws Exception {
        throw new Exception("This method is GAUCE Service Only");
    }

    /**
     * Swapping the row while keeping the data set lets one model step through several rows of the
     * same set.
     */
    public void SetIXyncDataRow(com.ixync.IXyncDataRow datarow) {
        this.idatarow = datarow;
    }

    public com.gauce.GauceDataSet GetDataset() throws Exception {
        throw new Exception("This method is GAUCE Service Only");
    }

    public com.ixync.IXyncDataSet GetIXyncDataSet() {
        return this.idataset;
    }

    public void SetDataset(com.gauce.GauceDataSet dataset) throws Exception {
        throw new Exception("This method is GAUCE Service Only");
    }

    public void SetIXyncDataset(com.ixync.IXyncDataSet dataset) {
        this.idataset = dataset;
    }
}
