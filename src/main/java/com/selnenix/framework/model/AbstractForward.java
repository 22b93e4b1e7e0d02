/*
 * Contract for passing request attributes and naming a forward target or forward URL.
 */
package com.selnenix.framework.model;

public interface AbstractForward 
{
	public void setAttribute(String k, Object o);
	public Object getAttribute(String k);
	
	public void setForward(String k);
	public void setForwardUrl(String k);
}
