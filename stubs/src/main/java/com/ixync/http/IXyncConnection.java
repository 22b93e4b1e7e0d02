// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync.http;

/** The wrapped request and response of one request; IXyncFilter stores it as request attribute "IXyncConnection". */
public class IXyncConnection {
	private final HttpIXyncRequest request;
	private final HttpIXyncResponse response;

	IXyncConnection(HttpIXyncRequest request, HttpIXyncResponse response) {
		this.request = request;
		this.response = response;
	}

	public HttpIXyncRequest getHttpIXyncRequest() {
		return request;
	}

	public HttpIXyncResponse getHttpIXyncResponse() {
		return response;
	}
}
