// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce;

import java.util.ArrayList;
import java.util.List;

/**
 * A named table of columns and rows. A dataset given to GauceOutputStream.fragment/write is sent, with the
 * rows it holds by then, when that stream closes; so flush() and setFirstRowSize() have nothing to do here.
 */
public class GauceDataSet {
	private final String name;
	private final List<GauceDataColumn> columns = new ArrayList<GauceDataColumn>();
	private final List<GauceDataRow> rows = new ArrayList<GauceDataRow>();
	private GauceDataRow heapRow;

	public GauceDataSet() {
		this("");
	}

	public GauceDataSet(String name) {
		this.name = name == null ? "" : name;
	}

	public String getName() {
		return name;
	}

	public void addDataColumn(GauceDataColumn column) {
		columns.add(column);
	}

	public int getDataColCnt() {
		return columns.size();
	}

	public GauceDataColumn getDataColumn(int index) {
		return columns.get(index);
	}

	public GauceDataColumn[] getDataColumns() {
		return columns.toArray(new GauceDataColumn[columns.size()]);
	}

	/** The index of the named column (exact name first, then ignoring case), -1 when absent. */
	public int indexOfColumn(String colName) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).getColName().equals(colName)) {
				return i;
			}
		}
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).getColName().equalsIgnoreCase(colName)) {
				return i;
			}
		}
		return -1;
	}

	/** A new empty NORMAL row; it belongs to the dataset once addDataRow is called. */
	public GauceDataRow newDataRow() {
		return new GauceDataRow();
	}

	public void addDataRow(GauceDataRow row) {
		rows.add(row);
	}

	public int getDataRowCnt() {
		return rows.size();
	}

	public GauceDataRow getDataRow(int index) {
		return rows.get(index);
	}

	public GauceDataRow[] getDataRows() {
		return rows.toArray(new GauceDataRow[rows.size()]);
	}

	/** Sets a value in the row being built (adding a STRING column of that size if absent); heap() appends the row. */
	public void put(String colName, String value, double size) {
		int index = indexOfColumn(colName);
		if (index == -1) {
			addDataColumn(new GauceDataColumn(colName, 1, (int) size));
			index = columns.size() - 1;
		}
		if (heapRow == null) {
			heapRow = newDataRow();
		}
		heapRow.setString(index, value);
	}

	/** Appends the row built by put() since the last heap(), if any. */
	public void heap() {
		if (heapRow != null) {
			addDataRow(heapRow);
			heapRow = null;
		}
	}

	/** Nothing to send early: the output stream sends every row when it closes. */
	public void flush() {
	}

	/** The first-row block size of the vendor's streaming; without streaming it has no effect. */
	public void setFirstRowSize(int size) {
	}
}
