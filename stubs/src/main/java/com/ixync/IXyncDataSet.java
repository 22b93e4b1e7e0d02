// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync;

import standin.DataSet;

/** A named table of IXyncDataColumns and IXyncDataRows (see {@link DataSet}). */
public class IXyncDataSet extends DataSet<IXyncDataColumn, IXyncDataRow> {
	public IXyncDataSet() {
		this("");
	}

	/** Not called by the framework: the request parser names the datasets it reads. */
	public IXyncDataSet(String name) {
		super(name, new IXyncDataColumn[0], new IXyncDataRow[0]);
	}

	protected IXyncDataColumn newColumn(String name, int type, int size, int fraction, int keyType) {
		return new IXyncDataColumn(name, type, size, fraction, keyType);
	}

	public IXyncDataRow newDataRow() {
		return new IXyncDataRow();
	}
}
