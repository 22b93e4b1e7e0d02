package com.selnenix.framework.persistance;

import java.lang.reflect.InvocationTargetException;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Procedure 호출시 필요한 인자값을 CallableStatement에 셋팅
 */
@SuppressWarnings("unchecked")
public class ProcedureParam {
	private List list;
	
	/**@
	 * Procedure 호출시 필요한 인자값을 CallableStatement에 셋팅
	 * @param list "이름,IN/OUT/INOUT,타입" 형식의 프로시저 파라미터 리스트
	 */
	public ProcedureParam(List list) {
		this.list = list;
	}

	/**@
	 * procedure 파라미터를 CallableStatement에 셋팅한다.
	 * @param cstmt CallableStatement
	 * @param map 프로시저 인자값을 담은 Map
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 * @throws NoSuchFieldException
	 */
	public void setCallParam(CallableStatement cstmt, Map map) throws SQLException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, ClassNotFoundException, NoSuchFieldException {
		Iterator itr = list.iterator();
		// JDBC parameter indexes start at 1. The index advances for every list entry, even ones
		// bound as neither IN nor OUT, so the list must follow the procedure's placeholder order.
		int i=1;
		while(itr.hasNext()) {
			String val = (String)itr.next();
			StringTokenizer stk = new StringTokenizer(val, ",");
			String name = null;
			String inout = null;
			String type = null;
			
			if (stk.hasMoreTokens()) {
				name = stk.nextToken();
			}
			
			if (stk.hasMoreElements()) {
				inout = stk.nextToken();
			}
			
			if (stk.hasMoreElements()) {
				type = stk.nextToken();
			}
			
			// The mode is matched ignoring case. A missing or unknown mode leaves the placeholder
			// untouched.
			if ("IN".equalsIgnoreCase(inout)
					|| "INOUT".equalsIgnoreCase(inout)) {
				cstmt.setObject(i, map.get(name));
			}
			if ("INOUT".equalsIgnoreCase(inout)
					|| "OUT".equalsIgnoreCase(inout)) {
				String className = "java.sql.Types";
				Class klass = Class.forName(className);
				// The type must be the exact, case-sensitive name of a java.sql.Types field, e.g.
				// "VARCHAR", or NoSuchFieldException is thrown.
				int sqlType = klass.getField(type).getInt(null);
				cstmt.registerOutParameter(i, sqlType);
			}
			i++;
		}
	}
	
	/**@
	 * procedure 결과값을 CallableStatement에서 불러와 Map에 셋팅한다.
	 * @param cstmt CallableStatement
	 * @param map 프로시저 인자값을 담은 Map
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 * @throws NoSuchFieldException
	 */
	public void result(CallableStatement cstmt, Map map) throws SQLException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, ClassNotFoundException, NoSuchFieldException {
		Iterator itr = list.iterator();
		// Indexes are counted as in setCallParam, so both calls need the same list.
		int i=1;
		while(itr.hasNext()) {
			String val = (String)itr.next();
			StringTokenizer stk = new StringTokenizer(val, ",");
			String name = null;
			String inout = null;
			
			if (stk.hasMoreTokens()) {
				name = stk.nextToken();
			}
			
			if (stk.hasMoreElements()) {
				inout = stk.nextToken();
			}
			
			if ("INOUT".equalsIgnoreCase(inout)
					|| "OUT".equalsIgnoreCase(inout)) {
				// For INOUT entries, the output overwrites the input value stored under the same
				// name.
				map.put(name, cstmt.getObject(i));
			}
			i++;
		}
	}

}
