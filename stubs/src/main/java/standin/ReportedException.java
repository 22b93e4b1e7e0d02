// Stand-in for the proprietary Gauce and InnoXync runtimes, written from the framework's calls (not the vendors' code).
package standin;

/** An error reported to the client as "@EXCEPTION type code message class". */
public class ReportedException extends Exception {
	private final String type, code;

	protected ReportedException(String type, String code, String message) {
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
