// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync;

import standin.DataRow;

/** One row of a IXyncDataSet (see {@link DataRow}). */
public class IXyncDataRow extends DataRow {
	IXyncDataRow() {
	}
}
