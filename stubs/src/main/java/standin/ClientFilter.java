// Stand-in for the proprietary Gauce and InnoXync runtimes, written from the framework's calls (not the vendors' code).
package standin;

import java.io.IOException;
import java.io.InputStream;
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
 * Hands the chain the product's request and response wrappers, stores their connection as the product's request
 * attribute, and when the chain returns closes the output stream if the request made one (or added a message or
 * exception) and the framework did not close it. No init-params.
 */
public abstract class ClientFilter implements Filter {
	private final String attribute;

	protected ClientFilter(String attribute) {
		this.attribute = attribute;
	}

	public void init(FilterConfig config) {
	}

	public void destroy() {
	}

	protected abstract ClientRequest request(HttpServletRequest request);

	protected abstract ClientResponse response(HttpServletResponse response);

	/** The product's connection object over the two wrappers. */
	protected abstract Object connection(ClientRequest request, ClientResponse response);

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		if (!(req instanceof HttpServletRequest) || !(res instanceof HttpServletResponse) || req.getAttribute(attribute) != null) {
			chain.doFilter(req, res);
			return;
		}
		ClientRequest creq = request((HttpServletRequest) req);
		ClientResponse cres = response((HttpServletResponse) res);
		creq.setAttribute(attribute, connection(creq, cres));
		chain.doFilter(creq, cres);
		cres.finish();
	}

	/** The request: its body parsed into datasets on the first call of input(), the same object after. */
	protected abstract static class ClientRequest extends HttpServletRequestWrapper {
		private DataInput<?> in;

		protected ClientRequest(HttpServletRequest request) {
			super(request);
		}

		protected abstract DataInput<?> newInput(InputStream body) throws IOException;

		protected synchronized DataInput<?> input() throws IOException {
			if (in == null) {
				in = newInput(getInputStream());
			}
			return in;
		}
	}

	/** The response: its output made on the first call of output(), the same object after; messages and exceptions. */
	protected abstract static class ClientResponse extends HttpServletResponseWrapper {
		private final List<String[]> notes = new ArrayList<String[]>();
		private DataOutput<?> out;

		protected ClientResponse(HttpServletResponse response) {
			super(response);
		}

		protected abstract DataOutput<?> newOutput(List<String[]> notes);

		protected synchronized DataOutput<?> output() {
			if (out == null) {
				out = newOutput(notes);
			}
			return out;
		}

		public synchronized void addMessage(String type, String code, String message) {
			notes.add(new String[] {"@MESSAGE", type, code, message});
		}

		public void addMessage(String message) {
			addMessage("", "", message);
		}

		/** The product's ReportedException with its own type and code, any other exception as Native 7000. */
		public synchronized void addException(Exception e) {
			if (e instanceof ReportedException) {
				ReportedException re = (ReportedException) e;
				notes.add(new String[] {"@EXCEPTION", re.getType(), re.getCode(), re.getMessage(), e.getClass().getName()});
			} else {
				notes.add(new String[] {"@EXCEPTION", "Native", "7000", e.getMessage(), e.getClass().getName()});
			}
		}

		synchronized void finish() throws IOException {
			if (out != null || !notes.isEmpty()) {
				output().close();
			}
		}
	}
}
