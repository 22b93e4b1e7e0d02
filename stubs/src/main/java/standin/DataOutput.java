// Stand-in for the proprietary Gauce and InnoXync runtimes, written from the framework's calls (not the vendors' code).
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletResponse;

/**
 * The response of one request. fragment/write register a dataset (once); close() sends all registered datasets
 * with the rows they hold by then, then the response's messages and exceptions, then @END, and only the first time.
 */
public class DataOutput<S extends DataSet<?, ?>> {
	private final ServletResponse response;
	private final List<String[]> notes;
	private final List<S> sets = new ArrayList<S>();
	private boolean closed = false;

	/**
	 * Not called by the framework: the response wrapper makes one per request. notes holds the fields of its
	 * @MESSAGE and @EXCEPTION lines ({tag, type, code, text[, class]}).
	 */
	protected DataOutput(ServletResponse response, List<String[]> notes) {
		this.response = response;
		this.notes = notes;
		response.setContentType("text/plain; charset=UTF-8");
	}

	public synchronized void fragment(S dataSet) {
		for (S ds : sets) {
			if (ds == dataSet) {
				return;
			}
		}
		sets.add(dataSet);
	}

	public void write(S dataSet) {
		fragment(dataSet);
	}

	public synchronized void close() throws IOException {
		if (closed) {
			return;
		}
		closed = true;
		OutputStream out = response.getOutputStream();
		Wire.write(out, sets, notes);
		out.flush();
	}
}
