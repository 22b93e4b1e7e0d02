package com.selnenix.framework.persistance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * SQL Parser
 *
 */
public class Query {

	private static Logger logger = Logger.getLogger(Query.class);
	private String sql;
	private List params;

	/**
	 * @return List params
	 */
	public List getParams() {
		if (logger.isDebugEnabled() || logger.isInfoEnabled()) {
			StringBuffer sb = new StringBuffer();
			Object[] objs = params.toArray();
			for (int i = 0; i < objs.length; i++) {
				sb.append(new StringBuffer("index[").append(i).append("]=").append(objs[i]).toString()).append("\n");
			}
			logger.info(new StringBuffer("\n[BEAVER] COLUMNS: \n").append(sb.toString()).toString());
		}
		return params;
	}

	/**
	 * @return String sql
	 */
	public String getSql() {
		logger.info(new StringBuffer("\n[BEAVER] SQL: ").append(sql.trim()).toString());
		return sql.trim();
	}

	/**
	 * #...# -> ? 
	 * SQL 문 중 #...# 부분에 파라미터 매핑 
	 * @param sql java.lang.String
	 */
	public void parse(String sql) {
		List list = new ArrayList();
		int frontIndex = 0;
		int backIndex = 0;
		String str = null;
		while (true) {
			/*
			 * Find the first character position that '#'
			 */
			frontIndex = sql.indexOf("#", frontIndex);
			/*
			 * If find nothing any more, the end of parsing.
			 */
			if (frontIndex < 0) {
				break;
			} else {
				// A '#' with no closing '#' makes backIndex -1, and substring throws.
				backIndex = sql.indexOf("#", frontIndex + 1);
				str = sql.substring(frontIndex + 1, backIndex);
				// Names are kept once per occurrence, in order. For example, "a=#x# or b=#x#"
				// gives [x, x], matching the two '?'.
				list.add(str);
				frontIndex = backIndex + 1;
			}
		}

		/*
		 * In the SQL statement, replace '#...#' string with '?'
		 */
		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			// replaceAll replaces every occurrence, so a repeated name is already gone when its
			// later entries come up.
			sql = sql.replaceAll(new StringBuffer("#").append(itr.next()).append("#").toString(), "?");
		}
		/*
		 * Store sql and params into own property.
		 */
		this.sql = sql;
		this.params = list;

	}
}
