// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce.io;

import com.gauce.GauceDataSet;

import java.util.List;

import javax.servlet.ServletResponse;

import standin.DataOutput;

/** The response of one request (see {@link DataOutput}). */
public class GauceOutputStream extends DataOutput<GauceDataSet> {
	/** Not called by the framework: the response wrapper makes one per request. */
	public GauceOutputStream(ServletResponse response, List<String[]> notes) {
		super(response, notes);
	}
}
