// Stand-in for the proprietary InnoXync runtime, written from the framework's calls (not the vendor's code).
package com.ixync.io;

import com.ixync.IXyncDataSet;

import java.util.List;

import javax.servlet.ServletResponse;

import standin.DataOutput;

/** The response of one request (see {@link DataOutput}). */
public class IXyncOutputStream extends DataOutput<IXyncDataSet> {
	/** Not called by the framework: the response wrapper makes one per request. */
	public IXyncOutputStream(ServletResponse response, List<String[]> notes) {
		super(response, notes);
	}
}
