// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync.io;

import com.ixync.IXyncDataSet;

import java.io.IOException;
import java.io.InputStream;

import standin.DataInput;

/** The datasets of one request body (see {@link DataInput}). */
public class IXyncInputStream extends DataInput<IXyncDataSet> {
	/** Not called by the framework: the request wrapper parses the body once per request. */
	public IXyncInputStream(InputStream body) throws IOException {
		super(body, IXyncDataSet::new, new IXyncDataSet[0]);
	}
}
