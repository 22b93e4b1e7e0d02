/*
 * Holds the package name used as the HTTP connector's message bundle key.
 */
package com.selnenix.framework.connector.http;

public class Constants {

	public static final String Package = "com.selnenix.framework.connector.http";
	
}
