// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce;

import standin.DataSet;

/** A named table of GauceDataColumns and GauceDataRows (see {@link DataSet}). */
public class GauceDataSet extends DataSet<GauceDataColumn, GauceDataRow> {
	public GauceDataSet() {
		this("");
	}

	/** Not called by the framework: the request parser names the datasets it reads. */
	public GauceDataSet(String name) {
		super(name, new GauceDataColumn[0], new GauceDataRow[0]);
	}

	protected GauceDataColumn newColumn(String name, int type, int size, int fraction, int keyType) {
		return new GauceDataColumn(name, type, size, fraction, keyType);
	}

	public GauceDataRow newDataRow() {
		return new GauceDataRow();
	}
}
