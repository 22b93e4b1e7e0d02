// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce;

import standin.ReportedException;

/** An error reported to the client as "@EXCEPTION type code message class". */
public class GauceException extends ReportedException {
	public GauceException(String type, int code, String message) {
		this(type, Integer.toString(code), message);
	}

	public GauceException(String type, String code, String message) {
		super(type, code, message);
	}
}
