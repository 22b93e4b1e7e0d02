// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce.io;

import com.gauce.GauceDataSet;

import java.io.IOException;
import java.io.InputStream;

import standin.DataInput;

/** The datasets of one request body (see {@link DataInput}). */
public class GauceInputStream extends DataInput<GauceDataSet> {
	/** Not called by the framework: the request wrapper parses the body once per request. */
	public GauceInputStream(InputStream body) throws IOException {
		super(body, GauceDataSet::new, new GauceDataSet[0]);
	}
}
