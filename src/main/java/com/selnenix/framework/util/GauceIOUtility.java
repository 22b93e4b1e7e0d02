/*
 * Gathers the Gauce request, response and their input and output streams for one servlet call. If
 * the request carries a "GauceConnection" attribute, all four come from that connection; otherwise
 * the servlet request and response are cast to the Gauce types. The streams are fetched once here,
 * so each getter returns the same object every time.
 */
package com.selnenix.framework.util;

import com.gauce.http.GauceConnection;
import com.gauce.http.HttpGauceRequest;
import com.gauce.http.HttpGauceResponse;
import com.gauce.io.GauceInputStream;
import com.gauce.io.GauceOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GauceIOUtility
{
	private HttpGauceRequest req = null;
	private HttpGauceResponse res = null;

	private GauceInputStream gis = null;
	private GauceOutputStream gos = null;

	public GauceIOUtility(HttpServletRequest p_req, HttpServletResponse p_res)
		throws Exception
	{
		GauceConnection conn = (GauceConnection)p_req.getAttribute("GauceConnection");
		
		if (conn == null) {
			// A ClassCastException here means the servlet objects are not Gauce types and no
			// connection attribute was set.
			this.req = (HttpGauceRequest)p_req;
			this.res = (HttpGauceResponse)p_res;
	
			this.gis = req.getGauceInputStream();
			this.gos = res.getGauceOutputStream();
		} else {
			this.req = conn.getHttpGauceRequest();
			this.res = conn.getHttpGauceResponse();
	
			this.gis = req.getGauceInputStream();
			this.gos = res.getGauceOutputStream();
		}
	}

	public HttpGauceRequest getHttpGauceRequest()
	{
		return this.req;
	}

	public GauceInputStream getGauceInputStream()
	{
		return this.gis;
	}

	public HttpGauceResponse getHttpGauceResponse()
	{
		return this.res;
	}

	public GauceOutputStream getGauceOutputStream()
	{
		return this.gos;
	}
}
