// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync;

/** An error reported to the client as "@EXCEPTION type code message class". */
public class IXyncException extends Exception {
	private final String type, code;

	public IXyncException(String type, String code, String message) {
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
