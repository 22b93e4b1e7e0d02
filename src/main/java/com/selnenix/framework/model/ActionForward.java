/*
 * Adapts the request held by a ModelCMD to AbstractForward, storing attributes directly on that
 * request and only recording the forward name and URL for a caller to read back.
 */
package com.selnenix.framework.model;

import javax.servlet.http.HttpServletRequest;

public class ActionForward implements AbstractForward
{
	private HttpServletRequest request;
	private String forward = null;
	private String forwardUrl = null;

	public ActionForward(ModelCMD cmd)
	{
		// The request is kept by reference, so every later attribute call reads and writes this
		// same request.
		request = cmd.httpServletRequest;
	}

	public Object getAttribute(String k)
	{
		return this.request.getAttribute(k);
	}

	public void setAttribute(String k, Object o)
	{
		this.request.setAttribute(k, o);
	}

	public void setForward(String k)
	{
		// Only stored here; the forward name stays null until this is called.
		this.forward = k;
	}

	public String getForward()
	{
		return this.forward;
	}

	public void setForwardUrl(String k)
	{
		this.forwardUrl = k;
	}

	public String getForwardUrl()
	{
		return this.forwardUrl;
	}
}
