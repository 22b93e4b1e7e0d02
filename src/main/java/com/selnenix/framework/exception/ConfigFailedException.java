package com.selnenix.framework.exception;

/**
 * critical error for application start
 *
 */
public class ConfigFailedException extends Exception
{
	private static final long serialVersionUID = 5949483446657053194L;
	/**
	 * The nested cause is kept only here and not passed to super, so getCause() returns null.
	 */
	private Throwable    	m_throwable;

	public ConfigFailedException()
	{
		super();
	}

	public ConfigFailedException (String message, Throwable throwable)
	{
		super(message);
		m_throwable = throwable;
	}

	public ConfigFailedException(Throwable throwable)
	{
		// The message is left null, so getMessage starts with the text "null".
		this(null, throwable);
	}

	public ConfigFailedException (String message)
	{
		this(message, null);
	}

	/**
	 * Obtain a message describing this exception.
	 * @return A description of this exception
	 */
	public String getMessage()
	{
		// With a nested throwable its message is appended; a null own message prints as "null",
		// e.g. "null;\n  nested exception is: \n\tdisk full".
		if (m_throwable == null)
			return super.getMessage();
		else
			return new StringBuffer(String.valueOf(super.getMessage())).append(";\n  nested exception is: \n\t").append(m_throwable.getMessage()).toString();
	}

	/**
	 * Get the underlying cause of this exception, if there is one.
	 * @return The underlying cause of this exception.
	 */
	public Throwable getThrowable()
	{
		return m_throwable;
	}

	/**
	 * Obtain a String representaion of this exception.
	 * @return A String representation of this exception.
	 */
	public String toString()
	{
		if (m_throwable == null)
			return super.toString();
		else
			return new StringBuffer(String.valueOf(super.toString())).append(";\n  nested exception is: \n\t").append(m_throwable.toString()).toString();
	}
}
