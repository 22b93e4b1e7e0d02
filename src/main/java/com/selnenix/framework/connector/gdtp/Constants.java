/*
 * Holds the connector's package name as a shared string constant.
 */
package com.selnenix.framework.connector.gdtp;

public class Constants {
	/**
	 * Equals the package declared above.
	 */
	public static final String Package = "com.selnenix.framework.connector.gdtp";
}
