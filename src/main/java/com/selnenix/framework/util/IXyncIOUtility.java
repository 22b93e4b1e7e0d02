/*
 * Gathers the IXync request, response and their input and output streams for one servlet call. If
 * the request carries an "IXyncConnection" attribute, all four come from that connection;
 * otherwise the servlet request and response are cast to the IXync types. The streams are fetched
 * once here, so each getter returns the same object every time.
 */
package com.selnenix.framework.util;

import com.ixync.http.HttpIXyncRequest;
import com.ixync.http.HttpIXyncResponse;
import com.ixync.http.IXyncConnection;
import com.ixync.io.IXyncInputStream;
import com.ixync.io.IXyncOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IXyncIOUtility
{
	private HttpIXyncRequest req = null;
	private HttpIXyncResponse res = null;

	private IXyncInputStream gis = null;
	private IXyncOutputStream gos = null;

	public IXyncIOUtility(HttpServletRequest p_req, HttpServletResponse p_res)
		throws Exception
	{
		IXyncConnection conn = (IXyncConnection)p_req.getAttribute("IXyncConnection");

		if (conn == null) {
			// A ClassCastException here means the servlet objects are not IXync types and no
			// connection attribute was set.
			this.req = (HttpIXyncRequest)p_req;
			this.res = (HttpIXyncResponse)p_res;

			this.gis = req.getIXyncInputStream();
			this.gos = res.getIXyncOutputStream();
		} else {
			this.req = conn.getHttpIXyncRequest();
			this.res = conn.getHttpIXyncResponse();

			this.gis = req.getIXyncInputStream();
			this.gos = res.getIXyncOutputStream();
		}
	}

	public HttpIXyncRequest getHttpIXyncRequest()
	{
		return this.req;
	}

	public IXyncInputStream getIXyncInputStream()
	{
		return this.gis;
	}

	public HttpIXyncResponse getHttpIXyncResponse()
	{
		return this.res;
	}

	public IXyncOutputStream getIXyncOutputStream()
	{
		return this.gos;
	}
}
