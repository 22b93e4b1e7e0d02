package com.selnenix.framework.connector;

public class ConnectorFailedException extends Exception{
	
	private static final long serialVersionUID = 5949483446657053194L;
	/**
	 * The cause is held here, not passed to Exception, so getCause() stays null; read it through
	 * getThrowable().
	 */
	private Throwable m_throwable;

	public ConnectorFailedException() {
		super();
	}

	/**
	* @param message java.lang.String
	* @param cause java.lang.Throwable
	*/
	public ConnectorFailedException(String message, Throwable cause) {
		super(message);
		m_throwable = cause;
	}

	/**
	* @param cause java.lang.Throwable
	*/
	public ConnectorFailedException(Throwable cause) {
		this(null, cause);
	}

	/**
	* @param message java.lang.String
	*/
	public ConnectorFailedException(String message) {
		this(message, null);
	}

	/**
	* 예외를 발생시킨 메세지
	* @return java.lang.String
	*/
	public String getMessage() {
		if (m_throwable==null)
			return super.getMessage();
		// String.valueOf turns a missing message into "null", so the cause-only constructor yields
		// "null;" followed by the nested message.
		StringBuffer buf = new StringBuffer(String.valueOf(super.getMessage()));
		buf.append(";\n  nested exception is: \n\t");
		buf.append(m_throwable.getMessage());
		return new String(buf);
	}

	/**
	* 예외를 발생시킨 예외
	* @return java.lang.Throwable
	*/
	public Throwable getThrowable() {
		return m_throwable;
	}

	/**
	* 예외 발생시 원인이 된 예외와 발생된 객체를 문자열 변환한다.  
	* @return java.lang.String
	*/
	public String toString() {
		if (m_throwable==null)
			return super.toString();
		StringBuffer buf = new StringBuffer(super.toString());
		buf.append(";\n  nested exception is: \n\t");
		buf.append(m_throwable.toString());
		return new String(buf);
	}

}
