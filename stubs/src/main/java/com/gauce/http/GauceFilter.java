// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce.http;

import com.gauce.GauceException;
import com.gauce.io.GauceInputStream;
import com.gauce.io.GauceOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Hands the chain a request and response that are HttpGauceRequest / HttpGauceResponse, stores both as request
 * attribute "GauceConnection", and when the chain returns closes the GauceOutputStream if the request made one
 * (or added a message or exception) and the framework did not close it. No init-params.
 */
public class GauceFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		if (!(req instanceof HttpServletRequest) || !(res instanceof HttpServletResponse) || req.getAttribute("GauceConnection") != null) {
			chain.doFilter(req, res);
			return;
		}
		Request greq = new Request((HttpServletRequest) req);
		Response gres = new Response((HttpServletResponse) res);
		greq.setAttribute("GauceConnection", new GauceConnection(greq, gres));
		chain.doFilter(greq, gres);
		gres.finish();
	}

	private static class Request extends HttpServletRequestWrapper implements HttpGauceRequest {
		private GauceInputStream in;

		Request(HttpServletRequest request) {
			super(request);
		}

		public synchronized GauceInputStream getGauceInputStream() throws IOException {
			if (in == null) {
				in = new GauceInputStream(getInputStream());
			}
			return in;
		}
	}

	private static class Response extends HttpServletResponseWrapper implements HttpGauceResponse {
		private final List<String[]> notes = new ArrayList<String[]>();
		private GauceOutputStream out;

		Response(HttpServletResponse response) {
			super(response);
		}

		public synchronized GauceOutputStream getGauceOutputStream() {
			if (out == null) {
				out = new GauceOutputStream(this, notes);
			}
			return out;
		}

		public synchronized void addMessage(String type, String code, String message) {
			notes.add(new String[] {"@MESSAGE", type, code, message});
		}

		public void addMessage(String message) {
			addMessage("", "", message);
		}

		public synchronized void addException(Exception e) {
			if (e instanceof GauceException) {
				GauceException ge = (GauceException) e;
				notes.add(new String[] {"@EXCEPTION", ge.getType(), ge.getCode(), ge.getMessage(), e.getClass().getName()});
			} else {
				notes.add(new String[] {"@EXCEPTION", "Native", "7000", e.getMessage(), e.getClass().getName()});
			}
		}

		synchronized void finish() throws IOException {
			if (out != null || !notes.isEmpty()) {
				getGauceOutputStream().close();
			}
		}
	}
}
