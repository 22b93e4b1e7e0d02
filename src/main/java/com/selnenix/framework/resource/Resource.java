package com.selnenix.framework.resource;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

/**
 * 웹 애플리케이션 안의 자원(예: DAO 의 .sql 파일)을 읽는다.
 * path 는 ServletContext 와 같이 context root 기준이며 "/" 로 시작한다.
 */
public interface Resource {
	/**
	 * Same names and signatures as the ServletContext methods, with paths taken from the context
	 * root.
	 */
	public String getRealPath(String path);
	public URL getResource(String path) throws MalformedURLException;
	public InputStream getResourceAsStream(String path);
	public Set getResourcePaths(String path);
}
