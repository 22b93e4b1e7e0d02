// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce.io;

import com.gauce.GauceDataSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The datasets of one request body: inputs (@DATASET, with columns and rows) and outputs (@OUTPUT, empty). */
public class GauceInputStream {
	private final List<GauceDataSet> inputs = new ArrayList<GauceDataSet>();
	private final List<GauceDataSet> outputs = new ArrayList<GauceDataSet>();

	/** Not called by the framework: the request wrapper parses the body once per request. */
	public GauceInputStream(InputStream body) throws IOException {
		Wire.parse(body, inputs, outputs);
	}

	/** The input dataset of that name, else the output dataset of that name, else null. */
	public GauceDataSet read(String name) {
		for (GauceDataSet ds : inputs) {
			if (ds.getName().equals(name)) {
				return ds;
			}
		}
		for (GauceDataSet ds : outputs) {
			if (ds.getName().equals(name)) {
				return ds;
			}
		}
		return null;
	}

	public GauceDataSet[] readAll() {
		return inputs.toArray(new GauceDataSet[inputs.size()]);
	}

	public GauceDataSet[] readAllOutput() {
		return outputs.toArray(new GauceDataSet[outputs.size()]);
	}
}
