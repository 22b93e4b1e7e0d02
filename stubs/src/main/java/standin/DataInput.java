// Stand-in for the proprietary Gauce and InnoXync runtimes, written from the framework's calls (not the vendors' code).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** The datasets of one request body: inputs (@DATASET, with columns and rows) and outputs (@OUTPUT, empty). */
public class DataInput<S extends DataSet<?, ?>> {
	private final List<S> inputs = new ArrayList<S>();
	private final List<S> outputs = new ArrayList<S>();
	private final S[] none;

	/** newSet makes the product's dataset of a name; none is an empty array of its class. */
	protected DataInput(InputStream body, Function<String, S> newSet, S[] none) throws IOException {
		this.none = none;
		Wire.parse(body, inputs, outputs, newSet);
	}

	/** The input dataset of that name, else the output dataset of that name, else null. */
	public S read(String name) {
		for (S ds : inputs) {
			if (ds.getName().equals(name)) {
				return ds;
			}
		}
		for (S ds : outputs) {
			if (ds.getName().equals(name)) {
				return ds;
			}
		}
		return null;
	}

	public S[] readAll() {
		return inputs.toArray(none);
	}

	public S[] readAllOutput() {
		return outputs.toArray(none);
	}
}
