package com.selnenix.framework.util;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * XML 변환(Pojo2Xml, Xml2Pojo)과 SQL 파라미터(Parameter)에서 쓰는 클래스 관련 유틸리티.
 */
public class ClassUtils {

	/**
	 * String, primitive type(int, boolean ...) 또는 그 wrapper(Integer, Boolean ...) 인지 여부.
	 */
	public static boolean isStringOrPrimitiveOrPrimitiveWrapper(Class c)
	{
		if (c == null)
			return false;

		// isPrimitive is also true for void.class. Void.class and other wrapper-like types such as
		// BigDecimal give false.
		return c.isPrimitive() || c == String.class || c == Boolean.class || c == Character.class
				|| c == Byte.class || c == Short.class || c == Integer.class || c == Long.class
				|| c == Float.class || c == Double.class;
	}

	public static boolean isStringOrPrimitiveOrPrimitiveWrapper(Object obj)
	{
		return obj != null && isStringOrPrimitiveOrPrimitiveWrapper(obj.getClass());
	}

	/**
	 * JDK Proxy 클래스이면 그 첫번째 interface 를, 아니면 클래스 자신을 돌려준다.
	 */
	public static Class getClass(Class c)
	{
		// Only the first interface is returned. A proxy built with {argumentClass, JobType}
		// reports argumentClass.
		if (Proxy.isProxyClass(c) && c.getInterfaces().length > 0)
			return c.getInterfaces()[0];

		return c;
	}

	/**
	 * package 를 뺀 클래스 이름 (com.a.MetaData -> MetaData). Xml2Pojo 가 element 이름을 만드는 방식과 같다.
	 * XML 이름에 '$' 를 쓸 수 없으므로 nested class 는 안쪽 이름만 쓴다 (com.a.Outer$MetaData -> MetaData).
	 */
	public static String getClassName(Class c)
	{
		String name = c.getName();
		// With neither '.' nor '$', max(-1, -1) + 1 is 0 and the whole name is returned.
		return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
	}

	/**
	 * 인자 없는 getter(getX / isX)의 property 이름(X, 대소문자는 method 이름 그대로)을 돌려준다.
	 * Xml2Pojo 가 setter 이름에서 "set" 만 떼어 쓰므로(setX -> X) 같은 규칙을 쓴다.
	 * getter 가 아니면(인자가 있거나, void 이거나, getClass) null.
	 */
	public static String getPropertyNameByMethodName(Method method)
	{
		String name = method.getName();

		if (method.getParameterTypes().length != 0 || method.getReturnType() == Void.TYPE || name.equals("getClass"))
			return null;

		// The length checks reject methods named just "get" or "is". Any name starting with "is"
		// qualifies whatever its return type, e.g. isolate() gives "olate".
		if (name.startsWith("get") && name.length() > 3)
			return name.substring(3);
		if (name.startsWith("is") && name.length() > 2)
			return name.substring(2);

		return null;
	}
}
