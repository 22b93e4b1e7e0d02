// Stand-in for the proprietary Gauce and InnoXync runtimes, written from the framework's calls (not the vendors' code).
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The text wire format: UTF-8, lines split by \n, fields by TAB, "\\ \t \n \r" escaped, a field \N is null.
 * Lines: "@DATASET name", "@COLUMNS NAME:TYPE(SIZE[,FRACTION])[:KEYTYPE] ...", rows "N|I|U|D value ...",
 * "@OUTPUT name" (request only), "@MESSAGE type code text" and "@EXCEPTION type code text class" (response only), "@END".
 */
final class Wire {
	private static final String JOBS = "NIUD";
	private static final Pattern COLUMN = Pattern.compile("(.+):(\\d+)\\((\\d+)(?:,(\\d+))?\\)(?::(\\d+))?");

	private Wire() {
	}

	/**
	 * Reads a request body into its input (@DATASET) and output (@OUTPUT) datasets, made by newSet from their
	 * names; an empty body has none.
	 */
	static <S extends DataSet<?, ?>> void parse(InputStream body, List<S> inputs, List<S> outputs, Function<String, S> newSet)
			throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; body != null && (n = body.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		if (buf.size() == 0) {
			return;
		}
		String[] lines = new String(buf.toByteArray(), StandardCharsets.UTF_8).split("\n", -1);
		S ds = null;
		for (int n = 0; n < lines.length; n++) {
			String line = lines[n].endsWith("\r") ? lines[n].substring(0, lines[n].length() - 1) : lines[n];
			if (line.length() == 0) {
				continue;
			}
			String[] f = line.split("\t", -1);
			try {
				if (f[0].equals("@END")) {
					return;
				} else if (f[0].equals("@DATASET") || f[0].equals("@OUTPUT")) {
					check(f.length == 2 && unescape(f[1]) != null, "expected one dataset name");
					ds = newSet.apply(unescape(f[1]));
					(f[0].equals("@DATASET") ? inputs : outputs).add(ds);
					ds = f[0].equals("@DATASET") ? ds : null;
				} else if (f[0].equals("@COLUMNS")) {
					check(ds != null && ds.getDataColCnt() == 0 && ds.getDataRowCnt() == 0, "@COLUMNS must follow @DATASET");
					for (int i = 1; i < f.length; i++) {
						Matcher m = COLUMN.matcher(String.valueOf(unescape(f[i])));
						check(m.matches(), "bad column spec " + f[i]);
						ds.addColumn(m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
								m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)));
					}
				} else {
					check(f[0].length() == 1 && JOBS.indexOf(f[0]) != -1, "unknown line");
					check(ds != null, "row outside a @DATASET");
					check(f.length - 1 == ds.getDataColCnt(), "expected " + ds.getDataColCnt() + " values");
					DataRow row = ds.addRow(JOBS.indexOf(f[0]) + 1);
					for (int i = 1; i < f.length; i++) {
						value(row, i - 1, ds.getDataColumn(i - 1).getColType(), unescape(f[i]));
					}
				}
			} catch (RuntimeException e) {
				throw new IOException("request line " + (n + 1) + ": " + e.getMessage(), e);
			}
		}
		throw new IOException("request body does not end with @END");
	}

	private static void check(boolean ok, String message) {
		if (!ok) {
			throw new IllegalArgumentException(message);
		}
	}

	/** Stores a field as the column type's value: INT 2, DECIMAL 4, DATE 8, BLOB 9, LONG 13; others as text. */
	private static void value(DataRow row, int i, int type, String s) {
		if (s == null || (s.length() == 0 && type != 1 && type != 10)) {
			return;
		}
		switch (type) {
		case 2:
			row.setInt(i, Integer.parseInt(s));
			break;
		case 4:
			row.setDouble(i, Double.parseDouble(s));
			break;
		case 8:
			row.setString(i, s);
			row.setDate(i, row.getDate(i));
			break;
		case 9:
			row.setInputStream(i, new ByteArrayInputStream(Base64.getDecoder().decode(s)));
			break;
		case 13:
			row.setLong(i, Long.parseLong(s));
			break;
		default:
			row.setString(i, s);
		}
	}

	private static String unescape(String f) {
		if (f.equals("\\N")) {
			return null;
		}
		StringBuilder sb = new StringBuilder(f.length());
		for (int i = 0; i < f.length(); i++) {
			char c = f.charAt(i);
			if (c == '\\') {
				int k = i + 1 < f.length() ? "\\tnr".indexOf(f.charAt(++i)) : -1;
				check(k != -1, "bad escape in " + f);
				c = "\\\t\n\r".charAt(k);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private static void field(StringBuilder sb, String s) {
		sb.append('\t');
		if (s == null) {
			sb.append("\\N");
			return;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int k = "\\\t\n\r".indexOf(c);
			sb.append(k == -1 ? String.valueOf(c) : "\\" + "\\tnr".charAt(k));
		}
	}

	/** Writes the datasets, then the @MESSAGE notes, then the @EXCEPTION notes, then @END. */
	static void write(OutputStream out, List<? extends DataSet<?, ?>> sets, List<String[]> notes) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (DataSet<?, ?> ds : sets) {
			sb.append("@DATASET");
			field(sb, ds.getName());
			sb.append("\n@COLUMNS");
			DataColumn[] cols = ds.getDataColumns();
			for (int i = 0; i < cols.length; i++) {
				field(sb, cols[i].toString());
			}
			DataRow[] rows = ds.getDataRows();
			for (int r = 0; r < rows.length; r++) {
				int job = rows[r].getJobType();
				sb.append('\n').append(JOBS.charAt(job >= 1 && job <= 4 ? job - 1 : 0));
				for (int i = 0; i < cols.length; i++) {
					field(sb, rows[r].getColumnValue(i) == null ? null : rows[r].getString(i));
				}
			}
			sb.append('\n');
		}
		for (String tag : new String[] {"@MESSAGE", "@EXCEPTION"}) {
			for (String[] note : notes) {
				if (note[0].equals(tag)) {
					sb.append(tag);
					for (int i = 1; i < note.length; i++) {
						field(sb, note[i]);
					}
					sb.append('\n');
				}
			}
		}
		out.write(sb.append("@END\n").toString().getBytes(StandardCharsets.UTF_8));
	}
}
