/*
 * Backs interface-only value objects with a property map keyed by the accessor name minus its
 * prefix. A one-argument setX stores under X, and a no-argument getX or isX reads the same key.
 * getProxyInstance gives each proxy a fresh handler, so each proxy owns its map. equals and
 * hashCode use identity, and toString shows the properties sorted by key.
 */
package com.selnenix.framework.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 인터페이스만 있는 VO(argument, ModelSet row ...)를 JDK dynamic proxy 로 구현한다.
 * setX(v) 는 property "X" 에 v 를 저장하고, getX() / isX() 는 그 값을 읽는다
 * (값이 없으면 null, primitive 반환형이면 0 / false / '\0').
 */
public class GenericInvocationHandler implements InvocationHandler {

	/**
	 * Keys keep the case of the method name, so setName and getName meet at Name, but getNAME does
	 * not find it.
	 */
	private Map properties = new HashMap();

	public GenericInvocationHandler() {
	}

	/**
	 * 주어진 인터페이스들을 (주어진 순서대로) 구현하는 proxy 를 만든다.
	 */
	public static Object getProxyInstance(Class[] interfaces) {
		// Needs at least one interface. A null loader, which an interface from the bootstrap
		// loader reports, falls back to this class's loader.
		ClassLoader loader = interfaces[0].getClassLoader();
		if (loader == null)
			loader = GenericInvocationHandler.class.getClassLoader();
		return Proxy.newProxyInstance(loader, interfaces, new GenericInvocationHandler());
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		int argc = (args == null) ? 0 : args.length;

		if (name.equals("equals") && argc == 1 && method.getParameterTypes()[0] == Object.class)
			return Boolean.valueOf(proxy == args[0]);
		if (name.equals("hashCode") && argc == 0)
			return Integer.valueOf(System.identityHashCode(proxy));
		if (name.equals("toString") && argc == 0)
			return toString(proxy);

		if (name.startsWith("set") && name.length() > 3 && argc == 1) {
			properties.put(name.substring(3), args[0]);
			return null;
		}

		Object value = null;
		if (name.startsWith("get") && name.length() > 3 && argc == 0)
			value = properties.get(name.substring(3));
		else if (name.startsWith("is") && name.length() > 2 && argc == 0)
			value = properties.get(name.substring(2));

		// A proxy cannot return null for a primitive return type, so an unset double getter such
		// as getSal yields 0.0 instead of failing. Unmatched method names also end here.
		if (value == null)
			return defaultValue(method.getReturnType());
		return value;
	}

	private String toString(Object proxy) {
		Class[] interfaces = proxy.getClass().getInterfaces();
		String name = (interfaces.length > 0) ? interfaces[0].getName() : proxy.getClass().getName();
		return name + "@" + Integer.toHexString(System.identityHashCode(proxy)) + new TreeMap(properties);
	}

	private static Object defaultValue(Class type) {
		if (!type.isPrimitive() || type == Void.TYPE)
			return null;
		if (type == Boolean.TYPE)
			return Boolean.FALSE;
		if (type == Character.TYPE)
			return Character.valueOf('\0');
		if (type == Byte.TYPE)
			return Byte.valueOf((byte) 0);
		if (type == Short.TYPE)
			return Short.valueOf((short) 0);
		if (type == Integer.TYPE)
			return Integer.valueOf(0);
		if (type == Long.TYPE)
			return Long.valueOf(0L);
		if (type == Float.TYPE)
			return Float.valueOf(0f);
		return Double.valueOf(0d);
	}
}
