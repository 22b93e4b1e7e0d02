// Stand-in for the proprietary Gauce and InnoXync runtimes, written from the framework's calls (not the vendors' code).
package standin;

/**
 * A column: name, type (STRING 1, INT 2, DECIMAL 4, DATE 8, BLOB 9, URL 10, LONG 13), size, fraction and
 * key type (NORMAL 0, NOTNULL 1, KEY 3, SEQUENCE 7). toString() gives the wire spec NAME:TYPE(SIZE[,FRACTION])[:KEYTYPE].
 */
public class DataColumn {
	private final String name;
	private final int type, size, fraction, keyType;

	protected DataColumn(String name, int type, int size, int fraction, int keyType) {
		this.name = name;
		this.type = type;
		this.size = size;
		this.fraction = fraction;
		this.keyType = keyType;
	}

	public String getColName() {
		return name;
	}

	public int getColType() {
		return type;
	}

	public String toString() {
		return name + ":" + type + "(" + size + (fraction != 0 ? "," + fraction : "") + ")" + (keyType != 0 ? ":" + keyType : "");
	}
}
