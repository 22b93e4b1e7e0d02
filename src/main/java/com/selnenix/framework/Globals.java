/*
 * Holds the GAUCE_HOME system property, read once at class load, and four job-kind codes numbered
 * 1 to 4.
 */
package com.selnenix.framework;

public class Globals
{
  public static String   GAUCE_HOME = System.getProperty("GAUCE_HOME");

  public static final int JOB_NORMAL = 1;
  public static final int JOB_INSERT = 2;
  public static final int JOB_UPDATE = 3;
  public static final int JOB_DELETE = 4;
}
