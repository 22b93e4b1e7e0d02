// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce.http;

import com.gauce.io.GauceOutputStream;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/** The response as GauceFilter hands it on. */
public interface HttpGauceResponse extends HttpServletResponse {
	/** The output of this request, made on the first call (content type text/plain; charset=UTF-8); the same object after. */
	GauceOutputStream getGauceOutputStream() throws IOException;

	/** "@MESSAGE type code message" in the response. */
	void addMessage(String type, String code, String message);

	/** "@MESSAGE (empty type) (empty code) message" in the response. */
	void addMessage(String message);

	/** "@EXCEPTION type code message class": a GauceException's own type and code, any other exception Native 7000. */
	void addException(Exception e);
}
