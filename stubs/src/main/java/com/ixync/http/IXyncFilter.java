// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync.http;

import com.ixync.io.IXyncInputStream;
import com.ixync.io.IXyncOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import standin.ClientFilter;

/**
 * Hands the chain a request and response that are HttpIXyncRequest / HttpIXyncResponse and stores both as request
 * attribute "IXyncConnection" (see {@link ClientFilter}). No init-params.
 */
public class IXyncFilter extends ClientFilter {
	public IXyncFilter() {
		super("IXyncConnection");
	}

	protected ClientRequest request(HttpServletRequest request) {
		return new Request(request);
	}

	protected ClientResponse response(HttpServletResponse response) {
		return new Response(response);
	}

	protected Object connection(ClientRequest request, ClientResponse response) {
		return new IXyncConnection((Request) request, (Response) response);
	}

	private static class Request extends ClientRequest implements HttpIXyncRequest {
		Request(HttpServletRequest request) {
			super(request);
		}

		protected IXyncInputStream newInput(InputStream body) throws IOException {
			return new IXyncInputStream(body);
		}

		public IXyncInputStream getIXyncInputStream() throws IOException {
			return (IXyncInputStream) input();
		}
	}

	private static class Response extends ClientResponse implements HttpIXyncResponse {
		Response(HttpServletResponse response) {
			super(response);
		}

		protected IXyncOutputStream newOutput(List<String[]> notes) {
			return new IXyncOutputStream(this, notes);
		}

		public IXyncOutputStream getIXyncOutputStream() {
			return (IXyncOutputStream) output();
		}
	}
}
