// Stand-in for the proprietary Gauce and InnoXync runtimes, written from the framework's calls (not the vendors' code).
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * A named table of columns C and rows R. A dataset given to the output stream's fragment/write is sent, with the
 * rows it holds by then, when that stream closes; so flush() and setFirstRowSize() have nothing to do here.
 */
public abstract class DataSet<C extends DataColumn, R extends DataRow> {
	private final String name;
	private final List<C> columns = new ArrayList<C>();
	private final List<R> rows = new ArrayList<R>();
	private final C[] noColumns;
	private final R[] noRows;
	private R heapRow;

	/** noColumns, noRows: empty arrays of the product's column and row classes (the type of the arrays returned). */
	protected DataSet(String name, C[] noColumns, R[] noRows) {
		this.name = name == null ? "" : name;
		this.noColumns = noColumns;
		this.noRows = noRows;
	}

	/** A column of the product's class. */
	protected abstract C newColumn(String name, int type, int size, int fraction, int keyType);

	/** A new empty NORMAL row; it belongs to the dataset once addDataRow is called. */
	public abstract R newDataRow();

	public String getName() {
		return name;
	}

	public void addDataColumn(C column) {
		columns.add(column);
	}

	public int getDataColCnt() {
		return columns.size();
	}

	public C getDataColumn(int index) {
		return columns.get(index);
	}

	public C[] getDataColumns() {
		return columns.toArray(noColumns);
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

	public void addDataRow(R row) {
		rows.add(row);
	}

	public int getDataRowCnt() {
		return rows.size();
	}

	public R getDataRow(int index) {
		return rows.get(index);
	}

	public R[] getDataRows() {
		return rows.toArray(noRows);
	}

	/** Sets a value in the row being built (adding a STRING column of that size if absent); heap() appends the row. */
	public void put(String colName, String value, double size) {
		int index = indexOfColumn(colName);
		if (index == -1) {
			addDataColumn(newColumn(colName, 1, (int) size, 0, 0));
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

	/** For the request parser: a column of the product's class. */
	void addColumn(String name, int type, int size, int fraction, int keyType) {
		addDataColumn(newColumn(name, type, size, fraction, keyType));
	}

	/** For the request parser: a new row of the given job type, added to the dataset. */
	DataRow addRow(int jobType) {
		R row = newDataRow();
		row.setJobType(jobType);
		addDataRow(row);
		return row;
	}
}
