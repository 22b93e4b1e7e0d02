// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce;

/**
 * A column: name, type (STRING 1, INT 2, DECIMAL 4, DATE 8, BLOB 9, URL 10, LONG 13), size, fraction and
 * key type (NORMAL 0, NOTNULL 1, KEY 3, SEQUENCE 7). toString() gives the wire spec NAME:TYPE(SIZE[,FRACTION])[:KEYTYPE].
 */
public class GauceDataColumn {
	private final String name;
	private final int type, size, fraction, keyType;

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
