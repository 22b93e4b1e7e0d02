/*
 * Holds the connector package name as a shared string constant.
 */
package com.selnenix.framework.connector;

public class Constants {
	
	public static final String Package = "com.selnenix.framework.connector";
	
}
