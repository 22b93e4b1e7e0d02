/*
 * Holds the package name of the row model types as a constant.
 */
package com.selnenix.framework.model;

public class Constants {
    public static final String Package = "com.selnenix.framework.model";
}
