// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync.http;

import com.ixync.io.IXyncInputStream;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/** The request as IXyncFilter hands it on. */
public interface HttpIXyncRequest extends HttpServletRequest {
	/** The datasets of the request body, parsed on the first call; the same object for the whole request. */
	IXyncInputStream getIXyncInputStream() throws IOException;
}
