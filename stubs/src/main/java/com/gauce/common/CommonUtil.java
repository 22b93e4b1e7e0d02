// Stand-in for the proprietary Gauce runtime, written from the framework's calls (not the vendor's code).
package com.gauce.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/** CSV reading (RFC 4180: comma-separated, "quoted" fields may hold commas, line breaks and "" for a quote). */
public class CommonUtil {

	/** The rows of a UTF-8 CSV stream, each row its own fields. */
	public static String[][] loadCSV(InputStream is) throws IOException {
		return loadCSV(is, "UTF-8");
	}

	/** The rows of a CSV stream in the given charset; a line break ends a row (CR LF or LF), a final one adds none. */
	public static String[][] loadCSV(InputStream is, String charsetName) throws IOException {
		Reader in = new BufferedReader(new InputStreamReader(is, charsetName));
		List<String[]> rows = new ArrayList<String[]>();
		List<String> row = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false, pending = false;
		for (int c = in.read(); c != -1; c = in.read()) {
			if (quoted) {
				if (c != '"') {
					field.append((char) c);
					continue;
				}
				int d = in.read();
				if (d == '"') {
					field.append('"');
					continue;
				}
				quoted = false;
				if (d == -1) {
					break;
				}
				c = d;
			}
			if (c == '"' && field.length() == 0) {
				quoted = pending = true;
			} else if (c == ',') {
				row.add(field.toString());
				field.setLength(0);
				pending = true;
			} else if (c == '\n') {
				row.add(field.toString());
				rows.add(row.toArray(new String[row.size()]));
				row.clear();
				field.setLength(0);
				pending = false;
			} else if (c != '\r') {
				field.append((char) c);
				pending = true;
			}
		}
		if (pending || field.length() > 0) {
			row.add(field.toString());
			rows.add(row.toArray(new String[row.size()]));
		}
		return rows.toArray(new String[rows.size()][]);
	}
}
