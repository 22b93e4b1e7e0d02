// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce;

/** An error reported to the client as "@EXCEPTION type code message class". */
public class GauceException extends Exception {
	private final String type, code;

	public GauceException(String type, int code, String message) {
		this(type, Integer.toString(code), message);
	}

	public GauceException(String type, String code, String message) {
		super(message);
		this.type = type;
		this.code = code;
	}

	/** Not called by the framework: read by the response when it reports this exception. */
	public String getType() {
		return type;
	}

	/** Not called by the framework: read by the response when it reports this exception. */
	public String getCode() {
		return code;
	}
}
