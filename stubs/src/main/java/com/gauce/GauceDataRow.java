// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce;

import java.io.InputStream;
import java.util.Date;

import standin.DataRow;

/** One row of a GauceDataSet (see {@link DataRow}). */
public class GauceDataRow extends DataRow {
	GauceDataRow() {
	}

	public void addColumnValue(int value) {
		setInt(nextIndex(), value);
	}

	public void addColumnValue(long value) {
		setLong(nextIndex(), value);
	}

	public void addColumnValue(float value) {
		setFloat(nextIndex(), value);
	}

	public void addColumnValue(double value) {
		setDouble(nextIndex(), value);
	}

	public void addColumnValue(Date value) {
		setDate(nextIndex(), value);
	}

	public void addColumnValue(InputStream value) {
		setInputStream(nextIndex(), value);
	}
}
