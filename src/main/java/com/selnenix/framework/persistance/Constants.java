package com.selnenix.framework.persistance;

/**
 * 
 * Persistence 관련 패키지의 에러 메세지를 담고 있는 번들 명칭을 위한
 * Constants.<br>
 */

public class Constants {
	/**
	 * Matches this file's package declaration, so renaming the package needs this too.
	 */
	public final static String		Package	= "com.selnenix.framework.persistance";
}
