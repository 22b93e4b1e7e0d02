// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce;

import standin.DataColumn;

/** A column of a GauceDataSet (see {@link DataColumn}). */
public class GauceDataColumn extends DataColumn {
	public GauceDataColumn(String name, int type) {
		this(name, type, 0, 0, 0);
	}

	public GauceDataColumn(String name, int type, int size) {
		this(name, type, size, 0, 0);
	}

	public GauceDataColumn(String name, int type, int size, int fraction) {
		this(name, type, size, fraction, 0);
	}

	public GauceDataColumn(String name, int type, int size, int fraction, int keyType) {
		super(name, type, size, fraction, keyType);
	}
}
