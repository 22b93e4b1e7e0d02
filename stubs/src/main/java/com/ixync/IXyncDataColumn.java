// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync;

import standin.DataColumn;

/** A column of a IXyncDataSet (see {@link DataColumn}). */
public class IXyncDataColumn extends DataColumn {
	public IXyncDataColumn(String name, int type, int size, int fraction) {
		this(name, type, size, fraction, 0);
	}

	public IXyncDataColumn(String name, int type, int size, int fraction, int keyType) {
		super(name, type, size, fraction, keyType);
	}
}
