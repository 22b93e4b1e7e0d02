// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync.io;

import com.ixync.IXyncDataSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The datasets of one request body: inputs (@DATASET, with columns and rows) and outputs (@OUTPUT, empty). */
public class IXyncInputStream {
	private final List<IXyncDataSet> inputs = new ArrayList<IXyncDataSet>();
	private final List<IXyncDataSet> outputs = new ArrayList<IXyncDataSet>();

	/** Not called by the framework: the request wrapper parses the body once per request. */
	public IXyncInputStream(InputStream body) throws IOException {
		Wire.parse(body, inputs, outputs);
	}

	/** The input dataset of that name, else the output dataset of that name, else null. */
	public IXyncDataSet read(String name) {
		for (IXyncDataSet ds : inputs) {
			if (ds.getName().equals(name)) {
				return ds;
			}
		}
		for (IXyncDataSet ds : outputs) {
			if (ds.getName().equals(name)) {
				return ds;
			}
		}
		return null;
	}

	public IXyncDataSet[] readAll() {
		return inputs.toArray(new IXyncDataSet[inputs.size()]);
	}

	public IXyncDataSet[] readAllOutput() {
		return outputs.toArray(new IXyncDataSet[outputs.size()]);
	}
}
