// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce.http;

/** The wrapped request and response of one request; GauceFilter stores it as request attribute "GauceConnection". */
public class GauceConnection {
	private final HttpGauceRequest request;
	private final HttpGauceResponse response;

	GauceConnection(HttpGauceRequest request, HttpGauceResponse response) {
		this.request = request;
		this.response = response;
	}

	public HttpGauceRequest getHttpGauceRequest() {
		return request;
	}

	public HttpGauceResponse getHttpGauceResponse() {
		return response;
	}
}
