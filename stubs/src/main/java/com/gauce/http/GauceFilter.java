// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce.http;

import com.gauce.io.GauceInputStream;
import com.gauce.io.GauceOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import standin.ClientFilter;

/**
 * Hands the chain a request and response that are HttpGauceRequest / HttpGauceResponse and stores both as request
 * attribute "GauceConnection" (see {@link ClientFilter}). No init-params.
 */
public class GauceFilter extends ClientFilter {
	public GauceFilter() {
		super("GauceConnection");
	}

	protected ClientRequest request(HttpServletRequest request) {
		return new Request(request);
	}

	protected ClientResponse response(HttpServletResponse response) {
		return new Response(response);
	}

	protected Object connection(ClientRequest request, ClientResponse response) {
		return new GauceConnection((Request) request, (Response) response);
	}

	private static class Request extends ClientRequest implements HttpGauceRequest {
		Request(HttpServletRequest request) {
			super(request);
		}

		protected GauceInputStream newInput(InputStream body) throws IOException {
			return new GauceInputStream(body);
		}

		public GauceInputStream getGauceInputStream() throws IOException {
			return (GauceInputStream) input();
		}
	}

	private static class Response extends ClientResponse implements HttpGauceResponse {
		Response(HttpServletResponse response) {
			super(response);
		}

		protected GauceOutputStream newOutput(List<String[]> notes) {
			return new GauceOutputStream(this, notes);
		}

		public GauceOutputStream getGauceOutputStream() {
			return (GauceOutputStream) output();
		}
	}
}
