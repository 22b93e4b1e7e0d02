/*
 * Binds values into the ? placeholders of a PreparedStatement. An array or a single string,
 * primitive or wrapper is bound by position; a Map or a bean is bound by walking the column-name
 * list given at construction and taking each name's value from the map or from a getter that
 * getRequestMethod finds. Positions are 1-based and follow list order. Every binding method logs
 * the bound values at info level when it finishes, and setBatchParam repeats the single-row path
 * once per batch entry.
 */
package com.selnenix.framework.persistance;

import com.selnenix.framework.util.ClassUtils;
import com.selnenix.framework.util.MessageBundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 	
 * 이 클래스는 ? 자리에 넘어오는 파라미터들을 처리하기 위한 것임.<br>
 * ? 자리에 넘어온 파라미터가 기본 타입(primitive type) 또는 String일 경우<br>
 * 가변인자로 처리하고<br>
 * 그렇지 않은 경우 Java Beans의 메소드가 가지고 있는 이름과 Query에서 사용된 ?<br>
 * 자리의 컬럼명을 비교해서 값을 모두 넣어 줌.<br>
 *
 */

public class Parameter   
{
	private static MessageBundle	mb					= MessageBundle.getBundle(com.selnenix.framework.persistance.Constants.Package);
	private static Logger			logger				= Logger.getLogger(Parameter.class);
	/**
	 * Column names in placeholder order: the name at index k binds position k+1. Each element is
	 * cast to String.
	 */
	private List list;
	
	public Parameter(List list)
	{
		this.list = list;
	}
	
	/**
	 * Picks the binding path from the runtime type of param. A null param returns at once and
	 * binds nothing.
	 */
	public void setExcuteParam(PreparedStatement pstmt, Object param) throws SQLException, IllegalArgumentException, IllegalAccessException, InvocationTargetException 
	{
		if (param == null)
		{
			return ; // Exception 처리 필요.
		}
		else if (param.getClass().isArray())
		{
			setNonObjectTypeParam(pstmt, param);
		}
		else if (ClassUtils.isStringOrPrimitiveOrPrimitiveWrapper(param))
		{
			// A single scalar is wrapped so that it binds to position 1.
			setNonObjectTypeParam(pstmt, new Object[] { param });
		}
		else if (param instanceof Map)
		{
			setMapTypeParam(pstmt, param);
		}
		else 
		{
			setObjectTypeParam(pstmt, param);
		}
	}
	
	/**
	 * Looks up each column in map first and falls back to a getter on param. Nothing is bound
	 * unless both are non-null.
	 */
	public void setExcuteParam(PreparedStatement pstmt, Map map, Object param) throws SQLException, IllegalArgumentException, IllegalAccessException, InvocationTargetException 
	{
		if(map != null && param != null) 
			setMapTypeParam(pstmt, map, param);
	}
	
	
	public void setBatchParam(PreparedStatement pstmt, List param) throws SQLException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		Iterator itr = param.iterator();

		// Each element is bound through setExcuteParam and then queued with addBatch, so list
		// order becomes batch order.
		for (int i = 0; itr.hasNext(); i++) 
		{
			setExcuteParam(pstmt, itr.next());
			pstmt.addBatch(); // Batch추가
		}
	}
	
	protected void setNonObjectTypeParam(PreparedStatement pstmt, Object param) throws SQLException 
	{
		Object[] o = (Object[]) param;
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < o.length; i++) 
		{
			// JDBC positions start at 1, so an array {"a", 5} gives setObject(1, "a") and
			// setObject(2, 5).
			pstmt.setObject(i + 1, o[i]);
			
			// The log text is built only when debug or info is enabled. The info call after the
			// loop runs either way.
			if (logger.isDebugEnabled() || logger.isInfoEnabled()) 
			{
				sb.append("pstmt.setObject(").append(i + 1).append(", ").append(o[i]).append(");\n");
			}
		}
		
		logger.info(new StringBuffer("\n[BEAVER] PARAMS: \n").append(sb.toString()).toString());
	}
	
	protected void setObjectTypeParam(PreparedStatement pstmt, Object param) throws SQLException, IllegalArgumentException, IllegalAccessException, InvocationTargetException 
	{
		Iterator itr = list.iterator();
		Method method = null;
		StringBuffer sb = new StringBuffer();

		for (int i = 1; itr.hasNext(); i++) 
		{
			String str = (String) itr.next();
			method = getRequestMethod(param, str);
			// Calls the matched getter with no arguments.
			Object obj = method.invoke(param);
			
			if (obj == null)
			{
				// 값이 없으면 SQL NULL 을 바인딩한다.
				pstmt.setNull(i, Types.NULL);
				continue;
			}
			
			Class objClass = obj.getClass();
			// A Boolean is bound as its string form "true" or "false", not as a boolean.
			if (objClass.equals(Boolean.class)) 
			{
				pstmt.setObject(i, ((Boolean)obj).toString());
			} 
			else 
			{
				pstmt.setObject(i, obj);
			}

			if (logger.isDebugEnabled() || logger.isInfoEnabled()) 
			{
				sb.append("pstmt.setObject(").append(i).append(", ").append(obj).append(");\n");
			}
		}
		
		logger.info(new StringBuffer("\n[BEAVER] PARAMS: \n").append(sb.toString()).toString());
	}

	protected void setMapTypeParam(PreparedStatement pstmt, Object param) throws SQLException, IllegalArgumentException, IllegalAccessException, InvocationTargetException 
	{
		Iterator itr = list.iterator();
		Map map = (Map) param;
		StringBuffer sb = new StringBuffer();
		
		for (int i = 1; itr.hasNext(); i++) 
		{
			String str = (String) itr.next();
			// A missing key and a key mapped to null both end up bound as SQL NULL.
			Object obj = map.get(str);
			
			if (obj == null)
			{
				// 값이 없으면 SQL NULL 을 바인딩한다.
				pstmt.setNull(i, Types.NULL);
				continue;
			}
			
			Class objClass = obj.getClass();
			if (objClass.equals(Boolean.class)) 
			{
				pstmt.setObject(i, ((Boolean)obj).toString());
			} 
			else 
			{
				pstmt.setObject(i, obj);
			}

			if (logger.isDebugEnabled() || logger.isInfoEnabled()) 
			{
				sb.append("pstmt.setObject(").append(i).append(", ").append(obj).append(");\n");
			}
		}
		
		logger.info(new StringBuffer("\n[BEAVER] PARAMS: \n").append(sb.toString()).toString());
	}

	protected void setMapTypeParam(PreparedStatement pstmt, Map map, Object param) throws SQLException, IllegalArgumentException, IllegalAccessException, InvocationTargetException 
	{
		Iterator itr = list.iterator();
		StringBuffer sb = new StringBuffer();
		
		for (int i = 1; itr.hasNext(); i++) 
		{
			String str = (String) itr.next();
			Object obj = map.get(str);

			// A non-null map value wins, and the getter is asked only otherwise. With map {id=3}
			// and list [id, name], position 1 comes from the map and position 2 from the getter
			// for name.
			if (obj != null)
			{
				Class objClass = obj.getClass();
				if (objClass.equals(Boolean.class)) 
				{
					pstmt.setObject(i, ((Boolean)obj).toString());
				} 
				else 
				{
					pstmt.setObject(i, obj);
				}
				
				if (logger.isDebugEnabled() || logger.isInfoEnabled()) 
				{
					sb.append("pstmt.setObject(").append(i).append(", ").append(obj).append(");\n");
				}
			}
			else
			{
				Method method = getRequestMethod(param, str);
				obj = method.invoke(param);
				
				if (obj == null)
				{
					// 값이 없으면 SQL NULL 을 바인딩한다.
					pstmt.setNull(i, Types.NULL);
					continue;
				}
				
				Class objClass = obj.getClass();
				if (objClass.equals(Boolean.class)) 
				{
					pstmt.setObject(i, ((Boolean)obj).toString());
				} 
				else 
				{
					pstmt.setObject(i, obj);
				}

				if (logger.isDebugEnabled() || logger.isInfoEnabled()) 
				{
					sb.append("pstmt.setObject(").append(i).append(", ").append(obj).append(");\n");
				}
			}
		}
		
		logger.info(new StringBuffer("\n[BEAVER] PARAMS: \n").append(sb.toString()).toString());
	}
	
	/**
	 * [EXCEPTION]
	 * 이 부분은 Reflection으로 처리하기 위한 부분인데,<br>
	 * 이 부분은 나중에 바꾸어야 함.<br>
	 * getter 가 없으면 IllegalArgumentException 을 던진다.<br>
	 */
	protected Method getRequestMethod(Object param, String str) 
	{
		Class c = null;
		
		// For a dynamic proxy, getters are searched on the first interface it implements.
		if (Proxy.isProxyClass(param.getClass())) 
		{
			c = param.getClass().getInterfaces()[0];
		} 
		else 
		{
			c = param.getClass();
		}
		
		Method[] methods = c.getMethods();
		// Matching ignores case but not underscores. Column "name" matches getName or isName,
		// while "USER_ID" becomes "getuser_id" and does not match getUserId.
		String getMethod = new StringBuffer("get").append(str.toLowerCase()).toString();
		String isMethod  = new StringBuffer("is").append(str.toLowerCase()).toString();
		
		for (int i = 0; i < methods.length; i++) 
		{
			String methodName = methods[i].getName().toLowerCase();

			// The first letter only narrows the check, and the first match in getMethods order is
			// returned.
			if (methodName.charAt(0) == 'g') 
			{
				if (getMethod.equals(methodName)) 
				{
					return methods[i];
				}					
			}
			else if (methodName.charAt(0) == 'i') 
			{
				if (isMethod.equals(methodName)) 
				{
					return methods[i];
				}					
			}
		}
		
		// Reached when no get or is method matches the column name; the message comes from the
		// package bundle.
		throw new IllegalArgumentException(mb.getMessage("Parameter.getRequestMethod.noGetter", str, c.getName()));
	}
	
	protected String capitalize(String name) 
	{
		// Null or empty input is returned unchanged; otherwise only the first character is
		// upper-cased, so "name" becomes "Name".
		if (name == null || name.length() == 0) 
		{
			return name;
		}
		
		char[] chars = name.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);
		
		return new String(chars);
	}
}
