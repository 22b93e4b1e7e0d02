// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync.http;

import com.ixync.io.IXyncOutputStream;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/** The response as IXyncFilter hands it on. */
public interface HttpIXyncResponse extends HttpServletResponse {
	/** The output of this request, made on the first call (content type text/plain; charset=UTF-8); the same object after. */
	IXyncOutputStream getIXyncOutputStream() throws IOException;

	/** "@MESSAGE type code message" in the response. */
	void addMessage(String type, String code, String message);

	/** "@MESSAGE (empty type) (empty code) message" in the response. */
	void addMessage(String message);

	/** "@EXCEPTION type code message class": a IXyncException's own type and code, any other exception Native 7000. */
	void addException(Exception e);
}
