package com.selnenix.framework.persistance;

import com.selnenix.framework.model.Model;
import com.selnenix.framework.model.ModelSet;

import java.lang.reflect.InvocationTargetException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * ModelDAO 가 사용하는 SQL 실행 도우미.
 * <p>
 * setQuery 로 지정한 SQL 의 #NAME# 자리를 ? 로 바꾸고(Query), 실행시에 그 이름으로
 * 값을 바인딩한다(Parameter). 조회 결과는 ModelSet 의 DataSet 에 담고(Result),
 * 프로시저는 #NAME,IN|OUT|INOUT,TYPE# 형식의 인자로 호출하여 OUT 값을 Map 에
 * 돌려준다(ProcedureParam).
 * <br>
 * Connection 은 닫지 않는다. 실행한 Statement 와 ResultSet 은 닫는다.
 *
 * @see com.selnenix.framework.persistance.Query
 * @see com.selnenix.framework.persistance.Parameter
 * @see com.selnenix.framework.persistance.Result
 * @see com.selnenix.framework.persistance.ProcedureParam
 */
public class SqlHelper {

	private static Logger logger = Logger.getLogger(SqlHelper.class);
	/**
	 * query is null until setQuery is called, and every execute method needs it.
	 */
	private Query query;

	/**
	 * 실행할 SQL 을 지정한다. #NAME# 은 ? 로 바뀌고 NAME 은 바인딩 이름 목록이 된다.
	 *
	 * @param sql #NAME# 을 포함하는 SQL
	 */
	public void setQuery(String sql) {
		Query q = new Query();
		q.parse(sql);
		// The field is replaced only after parse returns, so a failed parse keeps the previous
		// query.
		this.query = q;
	}

	/**
	 * Model 의 값(#NAME# 이름의 get/is 메소드)을 바인딩하여 INSERT/UPDATE/DELETE 를 실행한다.
	 *
	 * @return 처리 건수
	 */
	public int executeUpdate(Connection conn, Model model) throws SQLException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		// Each call prepares a new statement and closes it in finally. The Connection stays open,
		// and committing is the caller's job.
		PreparedStatement pstmt = prepare(conn);
		try {
			new Parameter(query.getParams()).setExcuteParam(pstmt, model);
			return pstmt.executeUpdate();
		} finally {
			close(pstmt);
		}
	}

	/**
	 * Map 에 있는 이름은 Map 값으로, 없는 이름은 Model 값으로 바인딩하여 실행한다.
	 *
	 * @return 처리 건수
	 */
	public int executeUpdate(Connection conn, Map attrValue, Model model) throws SQLException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		PreparedStatement pstmt = prepare(conn);
		try {
			new Parameter(query.getParams()).setExcuteParam(pstmt, attrValue, model);
			return pstmt.executeUpdate();
		} finally {
			close(pstmt);
		}
	}

	/**
	 * List 의 원소(Model, Map, 배열 ...)마다 바인딩하여 배치로 실행한다.
	 *
	 * @return 원소별 처리 건수
	 */
	public int[] executeBatch(Connection conn, List models) throws SQLException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		PreparedStatement pstmt = prepare(conn);
		try {
			new Parameter(query.getParams()).setBatchParam(pstmt, models);
			return pstmt.executeBatch();
		} finally {
			close(pstmt);
		}
	}

	/**
	 * attrValue(Map, Bean, 배열, 단일값, null 이면 바인딩 없음)를 바인딩하여 조회하고
	 * 결과 row 들을 modelSet 의 DataSet 에 추가한다.
	 */
	public void executeQuery(Connection conn, Object attrValue, ModelSet modelSet) throws SQLException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException, Exception {
		PreparedStatement pstmt = prepare(conn);
		ResultSet rs = null;
		try {
			new Parameter(query.getParams()).setExcuteParam(pstmt, attrValue);
			rs = pstmt.executeQuery();
			// Rows are appended to modelSet's DataSet. The ResultSet is closed before the
			// statement.
			new Result().getResults(rs, modelSet);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.debug("\n[BEAVER] ResultSet close: " + e.getMessage());
				}
			}
			close(pstmt);
		}
	}

	/**
	 * 바인딩 없이 SQL 을 실행한다.
	 *
	 * @return 첫 결과가 ResultSet 이면 true
	 */
	public boolean execute(Connection conn) throws SQLException {
		PreparedStatement pstmt = prepare(conn);
		try {
			return pstmt.execute();
		} finally {
			close(pstmt);
		}
	}

	/**
	 * 프로시저를 호출한다. #NAME,IN|OUT|INOUT,TYPE# (TYPE 은 java.sql.Types 의 필드명) 의
	 * IN 값은 attrValue 에서 읽고, 실행 후 OUT 값을 같은 이름으로 attrValue 에 넣는다.
	 */
	public void call(Connection conn, Map attrValue) throws SQLException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException, ClassNotFoundException, NoSuchFieldException {
		// The SQL must be a call parsed by setQuery, whose #NAME,mode,TYPE# markers give the
		// parameter modes.
		CallableStatement cstmt = conn.prepareCall(getSql());
		try {
			ProcedureParam param = new ProcedureParam(query.getParams());
			param.setCallParam(cstmt, attrValue);
			cstmt.execute();
			// OUT values are read only after execute and written back into the caller's map.
			param.result(cstmt, attrValue);
		} finally {
			// CallableStatement extends PreparedStatement, so the same close helper applies.
			close(cstmt);
		}
	}

	private PreparedStatement prepare(Connection conn) throws SQLException {
		return conn.prepareStatement(getSql());
	}

	private String getSql() throws SQLException {
		if (query == null) {
			throw new SQLException("[BEAVER] no query: call setQuery first");
		}
		return query.getSql();
	}

	private void close(PreparedStatement pstmt) {
		try {
			// Close errors are only logged, so they never hide the result or exception of the
			// execution.
			pstmt.close();
		} catch (SQLException e) {
			logger.debug("\n[BEAVER] Statement close: " + e.getMessage());
		}
	}
}
