/*
 * Holds one shared Resource that forwards every call to the ServletContext held by ProxyFactory.
 */
package com.selnenix.framework.proxy;

import com.selnenix.framework.resource.Resource;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import javax.servlet.ServletContext;

/**
 * ProxyFactory 가 받아 둔 ServletContext 위의 Resource 를 돌려준다.
 */
public class ResourceProxy implements Resource {

	private static final ResourceProxy INSTANCE = new ResourceProxy();

	private ResourceProxy() {
	}

	public static Resource getResource() {
		return INSTANCE;
	}

	/**
	 * The context is looked up on each call, so the instance works only after ProxyFactory.init
	 * has run with a non-null config. Before that, every method throws IllegalStateException.
	 */
	private ServletContext context() {
		ServletContext context = ProxyFactory.getServletContext();
		if (context == null)
			throw new IllegalStateException("ProxyFactory is not initialised: no servlet context");
		return context;
	}

	public String getRealPath(String path) {
		return context().getRealPath(path);
	}

	public URL getResource(String path) throws MalformedURLException {
		return context().getResource(path);
	}

	public InputStream getResourceAsStream(String path) {
		return context().getResourceAsStream(path);
	}

	public Set getResourcePaths(String path) {
		return context().getResourcePaths(path);
	}
}
