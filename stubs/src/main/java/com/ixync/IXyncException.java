// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync;

import standin.ReportedException;

/** An error reported to the client as "@EXCEPTION type code message class". */
public class IXyncException extends ReportedException {
	public IXyncException(String type, String code, String message) {
		super(type, code, message);
	}
}
