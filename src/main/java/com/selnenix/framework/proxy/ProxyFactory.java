package com.selnenix.framework.proxy;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * WebController 가 시작할 때 servlet config 와 context 를 받아 두어
 * proxy 들(ResourceProxy, ServiceProxy)이 쓰게 한다.
 */
public class ProxyFactory {

	/**
	 * These fields are static and shared by every caller, and the last init wins.
	 */
	private static ServletConfig servletConfig = null;
	private static ServletContext servletContext = null;

	public static void init(ServletConfig config) {
		servletConfig = config;
		// Passing null clears both, after which ResourceProxy calls throw.
		servletContext = (config == null) ? null : config.getServletContext();
	}

	public static ServletConfig getServletConfig() {
		return servletConfig;
	}

	public static ServletContext getServletContext() {
		return servletContext;
	}
}
