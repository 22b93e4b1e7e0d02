// Stand-in for the proprietary Gauce and InnoXync runtimes, written from the framework's calls (not the vendors' code).
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * One row: a job type (NORMAL 1, INSERT 2, UPDATE 3, DELETE 4) and one value per column index.
 * Values are kept typed (String, Integer, Long, Float/Double, Date, byte[] for BLOB); a getter converts.
 * addColumnValue fills the columns in order; the setters write the given index.
 */
public class DataRow {
	private final List<Object> values = new ArrayList<Object>();
	private int next = 0;
	private int jobType = 1;

	protected DataRow() {
	}

	public int getJobType() {
		return jobType;
	}

	/** Not called by the framework: the request parser sets the job type the client sent. */
	public void setJobType(int jobType) {
		this.jobType = jobType;
	}

	/** A BLOB value as a new stream over its bytes (the framework casts it to InputStream); others as kept. */
	public Object getColumnValue(int index) {
		Object v = value(index);
		return v instanceof byte[] ? new ByteArrayInputStream((byte[]) v) : v;
	}

	private Object value(int index) {
		return index < values.size() ? values.get(index) : null;
	}

	/** The value as text ("" for null): numbers plain, dates yyyyMMdd or yyyyMMddHHmmss, BLOB base64. */
	public String getString(int index) {
		Object v = value(index);
		if (v == null) {
			return "";
		} else if (v instanceof byte[]) {
			return Base64.getEncoder().encodeToString((byte[]) v);
		} else if (v instanceof Date) {
			String s = new SimpleDateFormat("yyyyMMddHHmmss").format((Date) v);
			return s.endsWith("000000") ? s.substring(0, 8) : s;
		} else if ((v instanceof Double || v instanceof Float) && !Double.isNaN(((Number) v).doubleValue())
				&& !Double.isInfinite(((Number) v).doubleValue())) {
			return new BigDecimal(v.toString()).toPlainString();
		}
		return v.toString();
	}

	private Number number(int index) {
		Object v = value(index);
		if (v instanceof Number) {
			return (Number) v;
		}
		String s = getString(index).trim();
		return s.length() == 0 ? (Number) Integer.valueOf(0) : new BigDecimal(s);
	}

	public int getInt(int index) {
		return number(index).intValue();
	}

	public long getLong(int index) {
		return number(index).longValue();
	}

	public float getFloat(int index) {
		return number(index).floatValue();
	}

	public double getDouble(int index) {
		return number(index).doubleValue();
	}

	/** A Date value, or a text value read as yyyyMMdd or yyyyMMddHHmmss; null when empty. */
	public Date getDate(int index) {
		Object v = value(index);
		if (v == null || v instanceof Date) {
			return (Date) v;
		}
		String s = v.toString().trim();
		if (s.length() == 0) {
			return null;
		}
		if (s.length() != 8 && s.length() != 14) {
			throw new IllegalArgumentException("not a date (yyyyMMdd or yyyyMMddHHmmss): " + s);
		}
		SimpleDateFormat f = new SimpleDateFormat(s.length() == 8 ? "yyyyMMdd" : "yyyyMMddHHmmss");
		f.setLenient(false);
		try {
			return f.parse(s);
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date (yyyyMMdd or yyyyMMddHHmmss): " + s);
		}
	}

	/** BLOB bytes as a new stream (other values: their text in UTF-8); null for null. */
	public InputStream getInputStream(int index) throws IOException {
		Object v = value(index);
		if (v == null) {
			return null;
		}
		return new ByteArrayInputStream(v instanceof byte[] ? (byte[]) v : getString(index).getBytes(StandardCharsets.UTF_8));
	}

	private void set(int index, Object value) {
		while (values.size() <= index) {
			values.add(null);
		}
		values.set(index, value);
	}

	private static byte[] bytes(InputStream in) {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	public void setString(int index, String value) {
		set(index, value);
	}

	public void setInt(int index, int value) {
		set(index, Integer.valueOf(value));
	}

	public void setLong(int index, long value) {
		set(index, Long.valueOf(value));
	}

	public void setFloat(int index, float value) {
		set(index, Float.valueOf(value));
	}

	public void setDouble(int index, double value) {
		set(index, Double.valueOf(value));
	}

	public void setDate(int index, Date value) {
		set(index, value == null ? null : new Date(value.getTime()));
	}

	/** Reads the stream to its end now (a JDBC BLOB stream does not outlive its result set). */
	public void setInputStream(int index, InputStream value) {
		set(index, bytes(value));
	}

	public void addColumnValue(String value) {
		setString(next++, value);
	}

	/** The index addColumnValue fills next (then moves on). */
	protected int nextIndex() {
		return next++;
	}
}
