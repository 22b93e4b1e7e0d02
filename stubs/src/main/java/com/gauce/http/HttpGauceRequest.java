// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce.http;

import com.gauce.io.GauceInputStream;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/** The request as GauceFilter hands it on. */
public interface HttpGauceRequest extends HttpServletRequest {
	/** The datasets of the request body, parsed on the first call; the same object for the whole request. */
	GauceInputStream getGauceInputStream() throws IOException;
}
