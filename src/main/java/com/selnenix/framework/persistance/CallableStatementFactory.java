/*
 * Wraps a driver's CallableStatement, passes every JDBC call through to it, and logs each executed
 * SQL text through log4j at info level, with the bound values written in place of its '?'
 * placeholders. Each index-based setter and registerOutParameter also records its value in the
 * params map under the 1-based index, while name-based setters and named out-parameters only
 * delegate. The execute methods first call logQuery, which merges sql with params. The no-argument
 * addBatch moves a copy of params into batchParams next to the sql in batchSqls, and executeBatch
 * logs those rows through logBatchQuery and then clears both lists before running the batch.
 */
package com.selnenix.framework.persistance;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <pre>
 * SQL Query Log 가 필요한 Application에서
 * java.sql.CallableStatement 대신 사용해야 한다. 이 클래스는 java.sql.CallableStatement 을 Wrapping 한 클래스이다.
 * </pre>
 */
public class CallableStatementFactory implements CallableStatement {
	/**
	 * Parallel to iTypes: the name at position i belongs to the constant at iTypes[i], and
	 * getStrSqlType relies on that pairing, so an entry added or removed here must change the same
	 * position in iTypes.
	 */
	private static final String[] sTypes = { "java.sql.Types.BIT", "java.sql.Types.TINYINT", "java.sql.Types.SMALLINT", "java.sql.Types.INTEGER",
			"java.sql.Types.BIGINT", "java.sql.Types.FLOAT", "java.sql.Types.REAL", "java.sql.Types.DOUBLE", "java.sql.Types.NUMERIC",
			"java.sql.Types.DECIMAL", "java.sql.Types.CHAR", "java.sql.Types.VARCHAR", "java.sql.Types.LONGVARCHAR", "java.sql.Types.DATE",
			"java.sql.Types.TIME", "java.sql.Types.TIMESTAMP", "java.sql.Types.BINARY", "java.sql.Types.VARBINARY",
			"java.sql.Types.LONGVARBINARY", "java.sql.Types.NULL", "java.sql.Types.OTHER", "java.sql.Types.JAVA_OBJECT",
			"java.sql.Types.DISTINCT", "java.sql.Types.STRUCT", "java.sql.Types.ARRAY", "java.sql.Types.BLOB", "java.sql.Types.CLOB",
			"java.sql.Types.REF", "java.sql.Types.DATALINK", "java.sql.Types.BOOLEAN"

	};
	/**
	 * Constants searched by getStrSqlType; the index of a match picks the name from sTypes, so the
	 * two arrays must keep the same length and order.
	 */
	private static final int[] iTypes = { Types.BIT, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.FLOAT, Types.REAL,
			Types.DOUBLE, Types.NUMERIC, Types.DECIMAL, Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP,
			Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.NULL, Types.OTHER, Types.JAVA_OBJECT, Types.DISTINCT, Types.STRUCT,
			Types.ARRAY, Types.BLOB, Types.CLOB, Types.REF, Types.DATALINK, Types.BOOLEAN };
	
	/**
	 * Shared by all instances; logQuery and logBatchQuery write at info level, and addBatch
	 * records batch rows only when debug or info is enabled on it.
	 */
	private static Logger logger = Logger.getLogger(CallableStatementFactory.class);
	/**
	 * The driver statement that every JDBC call is forwarded to; this wrapper keeps only logging
	 * state of its own.
	 */
	private CallableStatement cstmt;
	/**
	 * Template that logQuery splits on '?'; set by the two-argument constructor or replaced by any
	 * String-taking execute, executeQuery, executeUpdate or addBatch call, and stays null after
	 * the one-argument constructor until then.
	 */
	private String sql = null;
	/**
	 * Raw keys are Integer parameter indexes (1-based) and values are the bound objects as given,
	 * a "SQLTYPE=n, [NULL]" string for setNull, or a java.sql.Types name string for an index-based
	 * out parameter; a later call for the same index replaces the earlier value.
	 */
	private Map params = new HashMap();
	/**
	 * One entry per no-argument addBatch call, either a copy of params or null, kept at the same
	 * list index as the matching entry in batchSqls.
	 */
	private List batchParams = new ArrayList();
	/**
	 * SQL texts queued for the batch log, added by both addBatch forms when debug or info logging
	 * is on.
	 */
	private List batchSqls = new ArrayList();
	/**
	 * Chooses the logBatchQuery branch that substitutes values; only the no-argument addBatch sets
	 * it, and no shown method sets it back to false.
	 */
	private boolean batchHasOnly1Sql = false;

	/**
	 * Leaves sql null, so the text to log comes from a later String-taking execute or addBatch
	 * call.
	 */
	public CallableStatementFactory(CallableStatement cstmt) {
		this.cstmt = cstmt;
		logger.info("\n[BEAVER] CallableStatementFactory create");
	}

	/**
	 * Keeps the prepared call text so that the no-argument execute methods can log it with the
	 * bound values substituted.
	 */
	public CallableStatementFactory(CallableStatement cstmt, String sql) {
		this.cstmt = cstmt;
		this.sql = sql;
		logger.info("\n[BEAVER] CallableStatementFactory create");
	}

	/**
	 * The getters for output and result values delegate directly and leave params, sql and the
	 * batch lists untouched.
	 */
	public Array getArray(int i) throws SQLException {

		return this.cstmt.getArray(i);
	}

	public Array getArray(String parameterName) throws SQLException {

		return this.cstmt.getArray(parameterName);
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {

		return this.cstmt.getBigDecimal(parameterIndex);
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {

		return this.cstmt.getBigDecimal(parameterName);
	}

	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {

		return this.cstmt.getBigDecimal(parameterIndex, scale);
	}

	public Blob getBlob(int i) throws SQLException {

		return this.cstmt.getBlob(i);
	}

	public Blob getBlob(String parameterName) throws SQLException {

		return this.cstmt.getBlob(parameterName);
	}

	public boolean getBoolean(int parameterIndex) throws SQLException {

		return this.cstmt.getBoolean(parameterIndex);
	}

	public boolean getBoolean(String parameterName) throws SQLException {

		return this.cstmt.getBoolean(parameterName);
	}

	public byte getByte(int parameterIndex) throws SQLException {

		return this.cstmt.getByte(parameterIndex);
	}

	public byte getByte(String parameterName) throws SQLException {

		return this.cstmt.getByte(parameterName);
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {

		return this.cstmt.getBytes(parameterIndex);
	}

	public byte[] getBytes(String parameterName) throws SQLException {

		return this.cstmt.getBytes(parameterName);
	}

	public Clob getClob(int i) throws SQLException {

		return this.cstmt.getClob(i);
	}

	public Clob getClob(String parameterName) throws SQLException {

		return this.cstmt.getClob(parameterName);
	}

	public Date getDate(int parameterIndex) throws SQLException {

		return this.cstmt.getDate(parameterIndex);
	}

	public Date getDate(String parameterName) throws SQLException {

		return this.cstmt.getDate(parameterName);
	}

	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {

		return this.cstmt.getDate(parameterIndex, cal);
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {

		return this.cstmt.getDate(parameterName, cal);
	}

	public double getDouble(int parameterIndex) throws SQLException {

		return this.cstmt.getDouble(parameterIndex);
	}

	public double getDouble(String parameterName) throws SQLException {

		return this.cstmt.getDouble(parameterName);
	}

	public float getFloat(int parameterIndex) throws SQLException {

		return this.cstmt.getFloat(parameterIndex);
	}

	public float getFloat(String parameterName) throws SQLException {

		return this.cstmt.getFloat(parameterName);
	}

	public int getInt(int parameterIndex) throws SQLException {

		return this.cstmt.getInt(parameterIndex);
	}

	public int getInt(String parameterName) throws SQLException {

		return this.cstmt.getInt(parameterName);
	}

	public long getLong(int parameterIndex) throws SQLException {

		return this.cstmt.getLong(parameterIndex);
	}

	public long getLong(String parameterName) throws SQLException {

		return this.cstmt.getLong(parameterName);
	}

	public Object getObject(int parameterIndex) throws SQLException {

		return this.cstmt.getObject(parameterIndex);
	}

	public Object getObject(String parameterName) throws SQLException {

		return this.cstmt.getObject(parameterName);
	}

	public Object getObject(int i, Map map) throws SQLException {

		return this.cstmt.getObject(i, map);
	}

	public Object getObject(String parameterName, Map map) throws SQLException {

		return this.cstmt.getObject(parameterName, map);
	}

	public Ref getRef(int i) throws SQLException {

		return this.cstmt.getRef(i);
	}

	public Ref getRef(String parameterName) throws SQLException {

		return this.cstmt.getRef(parameterName);
	}

	public short getShort(int parameterIndex) throws SQLException {

		return this.cstmt.getShort(parameterIndex);
	}

	public short getShort(String parameterName) throws SQLException {

		return this.cstmt.getShort(parameterName);
	}

	public String getString(int parameterIndex) throws SQLException {

		return this.cstmt.getString(parameterIndex);
	}

	public String getString(String parameterName) throws SQLException {

		return this.cstmt.getString(parameterName);
	}

	public Time getTime(int parameterIndex) throws SQLException {

		return this.cstmt.getTime(parameterIndex);
	}

	public Time getTime(String parameterName) throws SQLException {

		return this.cstmt.getTime(parameterName);
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {

		return this.cstmt.getTime(parameterIndex, cal);
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {

		return this.cstmt.getTime(parameterName, cal);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {

		return this.cstmt.getTimestamp(parameterIndex);
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {

		return this.cstmt.getTimestamp(parameterName);
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {

		return this.cstmt.getTimestamp(parameterIndex, cal);
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {

		return this.cstmt.getTimestamp(parameterName, cal);
	}

	public URL getURL(int parameterIndex) throws SQLException {

		return this.cstmt.getURL(parameterIndex);
	}

	public URL getURL(String parameterName) throws SQLException {

		return this.cstmt.getURL(parameterName);
	}

	/**
	 * Records the out parameter under its index as a type name string so the logged SQL shows what
	 * sits at that position; for example registerOutParameter(2, Types.VARCHAR) stores
	 * "java.sql.Types.VARCHAR", which logQuery prints inside single quotes.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {

		this.cstmt.registerOutParameter(parameterIndex, sqlType);
		this.params.put(new Integer(parameterIndex), new String(this.getStrSqlType(sqlType)));
	}

	/**
	 * Same recording as the two-argument form; the scale goes only to the driver and does not show
	 * in the log.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {

		this.cstmt.registerOutParameter(parameterIndex, sqlType, scale);
		this.params.put(new Integer(parameterIndex), new String(this.getStrSqlType(sqlType)));
	}

	/**
	 * The user type name goes only to the driver; the log entry is built from sqlType alone.
	 */
	public void registerOutParameter(int paramIndex, int sqlType, String typeName) throws SQLException {

		this.cstmt.registerOutParameter(paramIndex, sqlType, typeName);
		this.params.put(new Integer(paramIndex), new String(this.getStrSqlType(sqlType)));
	}

	/**
	 * Out parameters registered by name are not recorded in params, so they never appear in the
	 * logged SQL.
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws SQLException {

		this.cstmt.registerOutParameter(parameterName, sqlType);
	}

	public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {

		this.cstmt.registerOutParameter(parameterName, sqlType, scale);
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {

		this.cstmt.registerOutParameter(parameterName, sqlType, typeName);
	}

	/**
	 * Name-based setters only delegate; logQuery looks values up by index, so values bound by name
	 * never reach the log.
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {

		this.cstmt.setAsciiStream(parameterName, x, length);
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {

		this.cstmt.setBigDecimal(parameterName, x);
	}

	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {

		this.cstmt.setBinaryStream(parameterName, x, length);
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {

		this.cstmt.setBoolean(parameterName, x);
	}

	public void setByte(String parameterName, byte x) throws SQLException {

		this.cstmt.setByte(parameterName, x);
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {

		this.cstmt.setBytes(parameterName, x);
	}

	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {

		this.cstmt.setCharacterStream(parameterName, reader, length);
	}

	public void setDate(String parameterName, Date x) throws SQLException {

		this.cstmt.setDate(parameterName, x);
	}

	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {

		this.cstmt.setDate(parameterName, x, cal);
	}

	public void setDouble(String parameterName, double x) throws SQLException {

		this.cstmt.setDouble(parameterName, x);
	}

	public void setFloat(String parameterName, float x) throws SQLException {

		this.cstmt.setFloat(parameterName, x);
	}

	public void setInt(String parameterName, int x) throws SQLException {

		this.cstmt.setInt(parameterName, x);
	}

	public void setLong(String parameterName, long x) throws SQLException {

		this.cstmt.setLong(parameterName, x);
	}

	public void setNull(String parameterName, int sqlType) throws SQLException {

		this.cstmt.setNull(parameterName, sqlType);
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {

		this.cstmt.setNull(parameterName, sqlType, typeName);
	}

	public void setObject(String parameterName, Object x) throws SQLException {

		this.cstmt.setObject(parameterName, x);
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {

		this.cstmt.setObject(parameterName, x, targetSqlType);
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {

		this.cstmt.setObject(parameterName, x, targetSqlType, scale);
	}

	public void setShort(String parameterName, short x) throws SQLException {

		this.cstmt.setShort(parameterName, x);
	}

	public void setString(String parameterName, String x) throws SQLException {

		this.cstmt.setString(parameterName, x);
	}

	public void setTime(String parameterName, Time x) throws SQLException {

		this.cstmt.setTime(parameterName, x);
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {

		this.cstmt.setTime(parameterName, x, cal);
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {

		this.cstmt.setTimestamp(parameterName, x);
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {

		this.cstmt.setTimestamp(parameterName, x, cal);
	}

	public void setURL(String parameterName, URL val) throws SQLException {

		this.cstmt.setURL(parameterName, val);
	}

	/**
	 * Reports on the last getter call made on the wrapped statement, since every getter here
	 * forwards to it.
	 */
	public boolean wasNull() throws SQLException {

		return this.cstmt.wasNull();
	}

	/**
	 * Turns the current index-based bindings into one logged batch row before passing the call to
	 * the driver.
	 */
	public void addBatch() throws SQLException {

		// Batch rows are recorded only when the logger would print them, so with info and debug
		// off the lists stay empty.
		if (logger.isDebugEnabled() || logger.isInfoEnabled()) {
			// Marks that at least one batch row carries its own bindings, which makes
			// logBatchQuery substitute values instead of printing raw SQL.
			this.batchHasOnly1Sql = true;
			this.batchSqls.add(this.sql);
			if (this.params.size() > 0) {
				// A copy is stored because params is cleared on the next line; without it every
				// row would share one map and show only the last row's values.
				this.batchParams.add(new HashMap(this.params));
				this.params.clear();
			} else {
				// A null entry keeps batchParams aligned by index with batchSqls, and
				// logBatchQuery prints such a row as raw SQL.
				this.batchParams.add(null);
			}
		}
		// Runs whether or not logging is on, so the driver's batch does not depend on the log
		// level.
		this.cstmt.addBatch();
	}

	/**
	 * Clears the driver's bindings and the recorded ones together, so later logs don't show values
	 * from an earlier call.
	 */
	public void clearParameters() throws SQLException {

		this.cstmt.clearParameters();
		this.params.clear();
	}

	/**
	 * Logs before running, so the SQL is written even if the driver then throws; params are not
	 * cleared here and carry over to the next execution unless replaced.
	 */
	public boolean execute() throws SQLException {

		this.logQuery();
		return this.cstmt.execute();
	}

	/**
	 * Same log-then-delegate order as execute().
	 */
	public ResultSet executeQuery() throws SQLException {

		this.logQuery();
		return this.cstmt.executeQuery();

	}

	/**
	 * Same log-then-delegate order as execute().
	 */
	public int executeUpdate() throws SQLException {

		this.logQuery();
		return this.cstmt.executeUpdate();

	}

	/**
	 * Metadata calls pass straight through and are not logged.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {

		return this.cstmt.getMetaData();
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {

		return this.cstmt.getParameterMetaData();
	}

	/**
	 * Index-based setters store the object itself, and logQuery prints it with String.valueOf, so
	 * an Array, stream or LOB shows its toString form and not its content.
	 */
	public void setArray(int i, Array x) throws SQLException {

		this.cstmt.setArray(i, x);
		this.params.put(new Integer(i), x);
	}

	/**
	 * The stream is stored only for logging and is not read, so logging leaves its position
	 * unchanged.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {

		this.cstmt.setAsciiStream(parameterIndex, x, length);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {

		this.cstmt.setBigDecimal(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {

		this.cstmt.setBinaryStream(parameterIndex, x, length);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setBlob(int i, Blob x) throws SQLException {

		this.cstmt.setBlob(i, x);
		this.params.put(new Integer(i), x);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {

		this.cstmt.setBoolean(parameterIndex, x);
		// Primitive values are boxed because the map holds objects; the wrappers print as plain
		// numbers or true/false without quotes.
		this.params.put(new Integer(parameterIndex), new Boolean(x));
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {

		this.cstmt.setByte(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), new Byte(x));
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {

		this.cstmt.setBytes(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), x);
	}

	/**
	 * The Reader is logged by toString only; the length goes only to the driver.
	 */
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {

		this.cstmt.setCharacterStream(parameterIndex, reader, length);
		this.params.put(new Integer(parameterIndex), reader);
	}

	
	public void setClob(int i, Clob x) throws SQLException {
		
		this.cstmt.setClob(i, x);
		this.params.put(new Integer(i), x);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {

		this.cstmt.setDate(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), x);
	}

	/**
	 * The Calendar goes only to the driver; the log shows the Date by its own toString.
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {

		this.cstmt.setDate(parameterIndex, x, cal);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {

		this.cstmt.setDouble(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), new Double(x));
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {

		this.cstmt.setFloat(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), new Float(x));
	}

	public void setInt(int parameterIndex, int x) throws SQLException {

		this.cstmt.setInt(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), new Integer(x));
	}

	public void setLong(int parameterIndex, long x) throws SQLException {

		this.cstmt.setLong(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), new Long(x));
	}

	/**
	 * Stores a marker string in place of a value; setNull(3, Types.INTEGER) stores "SQLTYPE=4,
	 * [NULL]", which logQuery prints quoted as it does any String.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {

		this.cstmt.setNull(parameterIndex, sqlType);
		this.params.put(new Integer(parameterIndex), new StringBuffer("SQLTYPE=").append(sqlType).append(", [NULL]").toString());
	}

	/**
	 * Same marker as the two-argument setNull; typeName is not part of the log entry.
	 */
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {

		this.cstmt.setNull(parameterIndex, sqlType, typeName);
		this.params.put(new Integer(parameterIndex), new StringBuffer("SQLTYPE=").append(sqlType).append(", [NULL]").toString());
	}

	/**
	 * The object is stored as given; the target type and scale in the overloads below go only to
	 * the driver.
	 */
	public void setObject(int parameterIndex, Object x) throws SQLException {

		this.cstmt.setObject(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {

		this.cstmt.setObject(parameterIndex, x, targetSqlType);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {

		this.cstmt.setObject(parameterIndex, x, targetSqlType, scale);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setRef(int i, Ref x) throws SQLException {

		this.cstmt.setRef(i, x);
		this.params.put(new Integer(i), x);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {

		this.cstmt.setShort(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), new Short(x));
	}

	/**
	 * String values are the ones logQuery wraps in single quotes; an embedded quote is printed as
	 * is.
	 */
	public void setString(int parameterIndex, String x) throws SQLException {

		this.cstmt.setString(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {

		this.cstmt.setTime(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {

		this.cstmt.setTime(parameterIndex, x, cal);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {

		this.cstmt.setTimestamp(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {

		this.cstmt.setTimestamp(parameterIndex, x, cal);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {

		this.cstmt.setURL(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), x);
	}

	/**
	 * Recorded by index like the other stream setters; the log shows the stream's toString.
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {

		this.cstmt.setUnicodeStream(parameterIndex, x, length);
		this.params.put(new Integer(parameterIndex), x);
	}

	/**
	 * Replaces sql and queues only the text; this form adds no batchParams entry and does not set
	 * batchHasOnly1Sql.
	 */
	public void addBatch(String sql) throws SQLException {

		this.sql = sql;
		if (logger.isDebugEnabled() || logger.isInfoEnabled()) this.batchSqls.add(sql);
		this.cstmt.addBatch(sql);
	}

	public void cancel() throws SQLException {

		this.cstmt.cancel();
	}

	/**
	 * Clears both logging lists together with the driver's batch so the next logBatchQuery starts
	 * empty.
	 */
	public void clearBatch() throws SQLException {

		this.cstmt.clearBatch();
		this.batchSqls.clear();
		this.batchParams.clear();
	}

	public void clearWarnings() throws SQLException {

		this.cstmt.clearWarnings();
	}

	/**
	 * The wrapped statement is closed first, then the fields holding recorded SQL and values are
	 * set to null.
	 */
	public void close() throws SQLException {

		this.cstmt.close();
		this.sql = null;
		this.params = null;
		this.batchParams = null;
		this.batchSqls = null;
	}

	/**
	 * sql is replaced before logQuery runs so the log shows this text; values from earlier
	 * index-based setters in params are still substituted into it.
	 */
	public boolean execute(String sql) throws SQLException {

		this.sql = sql;
		this.logQuery();
		return this.cstmt.execute(sql);
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {

		this.sql = sql;
		this.logQuery();
		return this.cstmt.execute(sql, autoGeneratedKeys);
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {

		this.sql = sql;
		this.logQuery();
		return this.cstmt.execute(sql, columnIndexes);
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {

		this.sql = sql;
		this.logQuery();
		return this.cstmt.execute(sql, columnNames);
	}

	/**
	 * The rows are logged, then both lists are cleared before the driver runs, so they are empty
	 * afterwards whether executeBatch returns or throws; batchHasOnly1Sql keeps its value.
	 */
	public int[] executeBatch() throws SQLException {

		this.logBatchQuery();
		this.batchSqls.clear();
		this.batchParams.clear();
		return this.cstmt.executeBatch();
	}

	public ResultSet executeQuery(String sql) throws SQLException {

		this.sql = sql;
		this.logQuery();
		return this.cstmt.executeQuery(sql);
	}

	public int executeUpdate(String sql) throws SQLException {

		this.sql = sql;
		this.logQuery();
		return this.cstmt.executeUpdate(sql);
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {

		this.sql = sql;
		this.logQuery();
		return this.cstmt.executeUpdate(sql, autoGeneratedKeys);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {

		this.sql = sql;
		this.logQuery();
		return this.cstmt.executeUpdate(sql, columnIndexes);
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {

		this.sql = sql;
		this.logQuery();
		return this.cstmt.executeUpdate(sql, columnNames);
	}

	/**
	 * The remaining Statement members delegate directly and do not touch the logging state.
	 */
	public Connection getConnection() throws SQLException {

		return this.cstmt.getConnection();
	}

	public int getFetchDirection() throws SQLException {

		return this.cstmt.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {

		return this.cstmt.getFetchSize();
	}

	public ResultSet getGeneratedKeys() throws SQLException {

		return this.cstmt.getGeneratedKeys();
	}

	public int getMaxFieldSize() throws SQLException {

		return this.cstmt.getMaxFieldSize();
	}

	public int getMaxRows() throws SQLException {

		return this.cstmt.getMaxRows();
	}

	public boolean getMoreResults() throws SQLException {

		return this.cstmt.getMoreResults();
	}

	public boolean getMoreResults(int current) throws SQLException {

		return this.cstmt.getMoreResults(current);
	}

	public int getQueryTimeout() throws SQLException {

		return this.cstmt.getQueryTimeout();
	}

	public ResultSet getResultSet() throws SQLException {

		return this.cstmt.getResultSet();
	}

	public int getResultSetConcurrency() throws SQLException {

		return this.cstmt.getResultSetConcurrency();
	}

	public int getResultSetHoldability() throws SQLException {

		return this.cstmt.getResultSetHoldability();
	}

	public int getResultSetType() throws SQLException {

		return this.cstmt.getResultSetType();
	}

	public int getUpdateCount() throws SQLException {

		return this.cstmt.getUpdateCount();
	}

	public SQLWarning getWarnings() throws SQLException {

		return this.cstmt.getWarnings();
	}

	/**
	 * Statement settings pass through unchanged and are not logged.
	 */
	public void setCursorName(String name) throws SQLException {

		this.cstmt.setCursorName(name);
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {

		this.cstmt.setEscapeProcessing(enable);
	}

	public void setFetchDirection(int direction) throws SQLException {

		this.cstmt.setFetchDirection(direction);
	}

	public void setFetchSize(int rows) throws SQLException {

		this.cstmt.setFetchSize(rows);
	}

	public void setMaxFieldSize(int max) throws SQLException {

		this.cstmt.setMaxFieldSize(max);
	}

	public void setMaxRows(int max) throws SQLException {

		this.cstmt.setMaxRows(max);
	}

	public void setQueryTimeout(int seconds) throws SQLException {

		this.cstmt.setQueryTimeout(seconds);
	}

	/**
	 * 실행하는 SQL을 로그에 기록한다.
	 * @return
	 */
	public String logQuery() {

		// Builds the logged text by splitting sql on '?' and printing fragment i followed by the
		// value at index i+1, for i from 0 to params.size()-1.
		StringBuffer sb = new StringBuffer();

		// 값 바인딩 된 쿼리 만들기
		int paramsSize = params.size();
		if (paramsSize > 0) {
			// The pattern is escaped because '?' is a regex quantifier; a '?' inside a quoted
			// literal in the SQL splits the text too.
			String[] querys = sql.split("\\?");
			int querysSize = querys.length;
			boolean lastQueryAdded = false;

			// The loop count is the number of recorded entries, and keys are read as 1..size; with
			// keys {1, 3} the second slot prints "null" from the missing key 2 and the value at 3
			// is not printed.
			for (int i = 0; i < paramsSize; i++) {
				sb.append(querys[i]);
				// Strings, including out-parameter type names and setNull markers, are quoted;
				// everything else goes through String.valueOf.
				if (params.get(new Integer(i + 1)) instanceof String) {
					sb.append(new StringBuffer("'").append(params.get(new Integer(i + 1)).toString()).append("'").toString());
				} else {
					sb.append(String.valueOf(params.get(new Integer(i + 1))));
				}

				// String.split drops trailing empty fragments, so "select ?" gives one fragment;
				// when the last value fills the last fragment's slot nothing is left to append.
				// For "{call p(?, ?)}" with {1:"a", 2:5} there are three fragments, the flag stays
				// false, and the result is "{call p('a', 5)}".
				if (i + 1 == querysSize) lastQueryAdded = true;
			}

			if (!lastQueryAdded)
				sb.append(querys[querysSize - 1]);
		} else {
			// With no recorded values the SQL is logged verbatim, placeholders included.
			sb.append(this.sql);
		}
		
		// Written at info level whatever the caller's log level, between banner lines.
		logger.info(new StringBuffer("\n[BEAVER] \n").append("============================================= ### Execute Query ### =============================================")
				.append("\n").append(sb.toString()).append("\n")
				.append("=================================================================================================================").toString());
		// Returns the same merged text that was logged.
		return sb.toString();
	}

	/**
	 * 실행하는 배치형태의 SQL을 로그에 기록한다.
	 * @return
	 */
	public String logBatchQuery() {
		// Builds one line per queued row; each row goes through the same split-and-substitute
		// steps as logQuery, using that row's own saved map.
		StringBuffer sb = new StringBuffer();
		Map rowParams;
		// 값 바인딩 된 쿼리 만들기
		int batchSqlsSize = batchSqls.size();
		// SQL이 항상 1개 이면서 파라미터가 바인딩 된 경우
		if (batchHasOnly1Sql) {
			// Row i pairs batchSqls.get(i) with batchParams.get(i), which relies on both lists
			// having been filled together by the no-argument addBatch.
			for (int i = 0; i < batchSqlsSize; i++) {
				int batchParamsSize = batchParams.size();
				if (batchParamsSize > 0) {
					// A null entry here comes from addBatch() called when no parameter had been
					// recorded.
					rowParams = (Map) batchParams.get(i);
					if (rowParams != null) {
						int rowParamsSize = rowParams.size();
						if (rowParamsSize > 0) {
							// Every row of a no-argument batch holds the same sql text, so the
							// same split repeats for each row.
							String[] querys = ((String) batchSqls.get(i)).split("\\?");
							int querysSize = querys.length;
							boolean lastQueryAdded = false;

							for (int j = 0; j < rowParamsSize; j++) {
								sb.append(querys[j]);
								if (rowParams.get(new Integer(j + 1)) instanceof String) {
									sb.append(new StringBuffer("'").append(rowParams.get(new Integer(j + 1)).toString()).append("'").toString());
								} else {
									sb.append(String.valueOf(rowParams.get(new Integer(j + 1))));
								}

								// The newline is added here when the last value used up the final
								// fragment; otherwise the final fragment plus a newline follows
								// the loop, so each row ends with one newline.
								if (j + 1 == querysSize) {
									lastQueryAdded = true;
									sb.append("\n");
								}
							}

							if (!lastQueryAdded)
								sb.append(querys[querysSize - 1]).append("\n");
						} else {
							// 쿼리에 ?가 있지만 값을 셋팅하지 않은 경우
							sb.append((String) batchSqls.get(i)).append("\n");
						}
					} else {
						// Rows without saved bindings are printed as raw SQL, placeholders
						// included.
						sb.append((String) batchSqls.get(i)).append("\n");
					}
				} else {
					// 쿼리에 ?가 있지만 값을 셋팅하지 않은 경우
					sb.append((String) batchSqls.get(i)).append("\n");
				}
			}
		} else {
			// Reached when only addBatch(String) has queued rows; each text is printed as given,
			// one per line.
			for (int i = 0; i < batchSqlsSize; i++) {
				sb.append((String) batchSqls.get(i)).append("\n");
			}
		}
		

		// Uses the same info-level banner format as logQuery.
		logger.info(new StringBuffer("\n[BEAVER] \n").append("============================================= ### Execute Query ### =============================================")
				.append("\n").append(sb.toString()).append("\n")
				.append("=================================================================================================================").toString());
		// Returns the multi-line text just logged, which is empty if no rows were queued.
		return sb.toString();
	}

	/**
	 * java.sql.Types의 코드번호로 Type을 String타입으로 얻는다.
	 * @param sqlType
	 * @return
	 */
	public String getStrSqlType(final int sqlType) {
		// Linear search over iTypes; Types.VARCHAR returns "java.sql.Types.VARCHAR", and an
		// unlisted code such as 9999 returns "Type \"9999\" isn't java.sql.Types".
		int iTypesSize = iTypes.length;
		for (int i = 0; i < iTypesSize; i++) {
			if (sqlType == iTypes[i])
				return sTypes[i];
		}
		return new StringBuffer("Type \"").append(sqlType).append("\" isn't java.sql.Types").toString();
	}

	/*
	 * JDBC 4.0 / 4.1 members: delegate to the wrapped statement.
	 */
	public Reader getCharacterStream(int parameterIndex) throws SQLException {

		return this.cstmt.getCharacterStream(parameterIndex);
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {

		return this.cstmt.getCharacterStream(parameterName);
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {

		return this.cstmt.getNCharacterStream(parameterIndex);
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {

		return this.cstmt.getNCharacterStream(parameterName);
	}

	public String getNString(int parameterIndex) throws SQLException {

		return this.cstmt.getNString(parameterIndex);
	}

	public String getNString(String parameterName) throws SQLException {

		return this.cstmt.getNString(parameterName);
	}

	public java.sql.NClob getNClob(int parameterIndex) throws SQLException {

		return this.cstmt.getNClob(parameterIndex);
	}

	public java.sql.NClob getNClob(String parameterName) throws SQLException {

		return this.cstmt.getNClob(parameterName);
	}

	public java.sql.RowId getRowId(int parameterIndex) throws SQLException {

		return this.cstmt.getRowId(parameterIndex);
	}

	public java.sql.RowId getRowId(String parameterName) throws SQLException {

		return this.cstmt.getRowId(parameterName);
	}

	public java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException {

		return this.cstmt.getSQLXML(parameterIndex);
	}

	public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException {

		return this.cstmt.getSQLXML(parameterName);
	}

	public Object getObject(int parameterIndex, Class type) throws SQLException {

		return this.cstmt.getObject(parameterIndex, type);
	}

	public Object getObject(String parameterName, Class type) throws SQLException {

		return this.cstmt.getObject(parameterName, type);
	}

	/**
	 * These JDBC 4 name-based setters only delegate, like the older ones, so their values stay out
	 * of the log.
	 */
	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {

		this.cstmt.setAsciiStream(parameterName, x);
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {

		this.cstmt.setAsciiStream(parameterName, x, length);
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {

		this.cstmt.setBinaryStream(parameterName, x);
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {

		this.cstmt.setBinaryStream(parameterName, x, length);
	}

	public void setBlob(String parameterName, InputStream inputStream) throws SQLException {

		this.cstmt.setBlob(parameterName, inputStream);
	}

	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {

		this.cstmt.setBlob(parameterName, inputStream, length);
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {

		this.cstmt.setCharacterStream(parameterName, reader);
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {

		this.cstmt.setCharacterStream(parameterName, reader, length);
	}

	public void setClob(String parameterName, Reader reader) throws SQLException {

		this.cstmt.setClob(parameterName, reader);
	}

	public void setClob(String parameterName, Reader reader, long length) throws SQLException {

		this.cstmt.setClob(parameterName, reader, length);
	}

	public void setNCharacterStream(String parameterName, Reader value) throws SQLException {

		this.cstmt.setNCharacterStream(parameterName, value);
	}

	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {

		this.cstmt.setNCharacterStream(parameterName, value, length);
	}

	public void setNClob(String parameterName, Reader reader) throws SQLException {

		this.cstmt.setNClob(parameterName, reader);
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {

		this.cstmt.setNClob(parameterName, reader, length);
	}

	public void setNClob(String parameterName, java.sql.NClob value) throws SQLException {

		this.cstmt.setNClob(parameterName, value);
	}

	public void setNString(String parameterName, String value) throws SQLException {

		this.cstmt.setNString(parameterName, value);
	}

	public void setRowId(String parameterName, java.sql.RowId x) throws SQLException {

		this.cstmt.setRowId(parameterName, x);
	}

	public void setSQLXML(String parameterName, java.sql.SQLXML xmlObject) throws SQLException {

		this.cstmt.setSQLXML(parameterName, xmlObject);
	}

	public void setBlob(String parameterName, Blob x) throws SQLException {

		this.cstmt.setBlob(parameterName, x);
	}

	public void setClob(String parameterName, Clob x) throws SQLException {

		this.cstmt.setClob(parameterName, x);
	}

	/**
	 * JDBC 4 index-based setters record their argument under the index just as the older ones do,
	 * so it is printed by toString in the logged SQL.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {

		this.cstmt.setAsciiStream(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {

		this.cstmt.setAsciiStream(parameterIndex, x, length);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {

		this.cstmt.setBinaryStream(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {

		this.cstmt.setBinaryStream(parameterIndex, x, length);
		this.params.put(new Integer(parameterIndex), x);
	}

	/**
	 * The InputStream is recorded rather than a Blob, so the log shows the stream object.
	 */
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {

		this.cstmt.setBlob(parameterIndex, inputStream);
		this.params.put(new Integer(parameterIndex), inputStream);
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {

		this.cstmt.setBlob(parameterIndex, inputStream, length);
		this.params.put(new Integer(parameterIndex), inputStream);
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {

		this.cstmt.setCharacterStream(parameterIndex, reader);
		this.params.put(new Integer(parameterIndex), reader);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {

		this.cstmt.setCharacterStream(parameterIndex, reader, length);
		this.params.put(new Integer(parameterIndex), reader);
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {

		this.cstmt.setClob(parameterIndex, reader);
		this.params.put(new Integer(parameterIndex), reader);
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {

		this.cstmt.setClob(parameterIndex, reader, length);
		this.params.put(new Integer(parameterIndex), reader);
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {

		this.cstmt.setNCharacterStream(parameterIndex, value);
		this.params.put(new Integer(parameterIndex), value);
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {

		this.cstmt.setNCharacterStream(parameterIndex, value, length);
		this.params.put(new Integer(parameterIndex), value);
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {

		this.cstmt.setNClob(parameterIndex, reader);
		this.params.put(new Integer(parameterIndex), reader);
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {

		this.cstmt.setNClob(parameterIndex, reader, length);
		this.params.put(new Integer(parameterIndex), reader);
	}

	public void setNClob(int parameterIndex, java.sql.NClob value) throws SQLException {

		this.cstmt.setNClob(parameterIndex, value);
		this.params.put(new Integer(parameterIndex), value);
	}

	/**
	 * NString values are Strings, so logQuery quotes them like setString values.
	 */
	public void setNString(int parameterIndex, String value) throws SQLException {

		this.cstmt.setNString(parameterIndex, value);
		this.params.put(new Integer(parameterIndex), value);
	}

	public void setRowId(int parameterIndex, java.sql.RowId x) throws SQLException {

		this.cstmt.setRowId(parameterIndex, x);
		this.params.put(new Integer(parameterIndex), x);
	}

	public void setSQLXML(int parameterIndex, java.sql.SQLXML xmlObject) throws SQLException {

		this.cstmt.setSQLXML(parameterIndex, xmlObject);
		this.params.put(new Integer(parameterIndex), xmlObject);
	}

	public void closeOnCompletion() throws SQLException {

		this.cstmt.closeOnCompletion();
	}

	public boolean isCloseOnCompletion() throws SQLException {

		return this.cstmt.isCloseOnCompletion();
	}

	/**
	 * Answers true without calling the driver when no wrapped statement is held.
	 */
	public boolean isClosed() throws SQLException {

		return this.cstmt == null || this.cstmt.isClosed();
	}

	public boolean isPoolable() throws SQLException {

		return this.cstmt.isPoolable();
	}

	public void setPoolable(boolean poolable) throws SQLException {

		this.cstmt.setPoolable(poolable);
	}

	/**
	 * Checks the wrapper itself first, so asking about CallableStatement or this class answers
	 * true without consulting the driver.
	 */
	public boolean isWrapperFor(Class iface) throws SQLException {

		return iface.isInstance(this) || this.cstmt.isWrapperFor(iface);
	}

	public Object unwrap(Class iface) throws SQLException {

		// Returns this wrapper whenever it matches, so unwrap(CallableStatement.class) gives back
		// the logging wrapper; only an interface this class does not implement reaches the
		// driver's unwrap.
		if (iface.isInstance(this)) {
			return this;
		}
		return this.cstmt.unwrap(iface);
	}
}
