// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync.http;

import com.ixync.IXyncException;
import com.ixync.io.IXyncInputStream;
import com.ixync.io.IXyncOutputStream;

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
 * Hands the chain a request and response that are HttpIXyncRequest / HttpIXyncResponse, stores both as request
 * attribute "IXyncConnection", and when the chain returns closes the IXyncOutputStream if the request made one
 * (or added a message or exception) and the framework did not close it. No init-params.
 */
public class IXyncFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		if (!(req instanceof HttpServletRequest) || !(res instanceof HttpServletResponse) || req.getAttribute("IXyncConnection") != null) {
			chain.doFilter(req, res);
			return;
		}
		Request ireq = new Request((HttpServletRequest) req);
		Response ires = new Response((HttpServletResponse) res);
		ireq.setAttribute("IXyncConnection", new IXyncConnection(ireq, ires));
		chain.doFilter(ireq, ires);
		ires.finish();
	}

	private static class Request extends HttpServletRequestWrapper implements HttpIXyncRequest {
		private IXyncInputStream in;

		Request(HttpServletRequest request) {
			super(request);
		}

		public synchronized IXyncInputStream getIXyncInputStream() throws IOException {
			if (in == null) {
				in = new IXyncInputStream(getInputStream());
			}
			return in;
		}
	}

	private static class Response extends HttpServletResponseWrapper implements HttpIXyncResponse {
		private final List<String[]> notes = new ArrayList<String[]>();
		private IXyncOutputStream out;

		Response(HttpServletResponse response) {
			super(response);
		}

		public synchronized IXyncOutputStream getIXyncOutputStream() {
			if (out == null) {
				out = new IXyncOutputStream(this, notes);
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
			if (e instanceof IXyncException) {
				IXyncException ie = (IXyncException) e;
				notes.add(new String[] {"@EXCEPTION", ie.getType(), ie.getCode(), ie.getMessage(), e.getClass().getName()});
			} else {
				notes.add(new String[] {"@EXCEPTION", "Native", "7000", e.getMessage(), e.getClass().getName()});
			}
		}

		synchronized void finish() throws IOException {
			if (out != null || !notes.isEmpty()) {
				getIXyncOutputStream().close();
			}
		}
	}
}
