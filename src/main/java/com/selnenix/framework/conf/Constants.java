/*
 * Package name passed to MessageBundle.getBundle to find this package's messages.
 */
package com.selnenix.framework.conf;

public class Constants {
  static final public String Package = "com.selnenix.framework.conf";   
}
