/*
 * Keeps character-encoding settings in two separate string maps, innoXync and http, each written
 * and read by key. The use flag is simply the "USE" entry in the same map.
 */
package com.selnenix.framework.conf.info;

import java.util.HashMap;

/**
 * <P>XML 파일의 입력 내용중 Character encoding 정보를 담고 있는 클래스
 */
public class CharacterEncodingInfo {

	private HashMap innoXync = null;
	private HashMap http = null;

	public CharacterEncodingInfo()
	{
		innoXync = new HashMap();
		http = new HashMap();
	}

	public void setCharacterEncodingInnoXync(String key, String value)
	{
		innoXync.put(key, value);
	}

	public String getCharacterEncodingInnoXync(String key) 
	{
		// Returns null for a key never set; the cast holds because every setter stores Strings.
		return (String)innoXync.get(key);
	}

	public void setUseCharacterEncodingInnoXync(String isUse)
	{
		// Shares the keyed map, so a keyed set with "USE" overwrites this flag.
		innoXync.put("USE", isUse);
	}

	public String getUseCharacterEncodingInnoXync()
	{
		return (String)innoXync.get("USE");
	}

	public void setCharacterEncoding(String key, String value)
	{
		http.put(key, value);
	}

	public String getCharacterEncoding(String key)
	{
		return (String)http.get(key);
	}

	public void setUseCharacterEncoding(String isUse)
	{
		http.put("USE", isUse);
	}

	public String getUseCharacterEncoding()
	{
		return (String)http.get("USE");
	}
}
