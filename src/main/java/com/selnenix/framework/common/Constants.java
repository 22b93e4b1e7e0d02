/*
 * Holds the package name that DefaultIbatisBean passes to MessageBundle to load its messages.
 */
package com.selnenix.framework.common;

public class Constants {
	public static final String Package = "com.selnenix.framework.common";

}
