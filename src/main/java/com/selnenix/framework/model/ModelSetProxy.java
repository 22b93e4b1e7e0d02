/*
 * Exposes a model-set interface as a JDK dynamic proxy that is backed by the inherited model-set
 * implementation. Each call on the proxy first looks for a public method with the same name and
 * parameter types on this class and invokes it reflectively. If no such method exists, the call is
 * dispatched by hand from its name, return type and argument types. Row objects are built as fresh
 * model proxies and bound to the inherited data set. Metadata comes from public static fields
 * declared on the interface.
 */
package com.selnenix.framework.model;

import com.gauce.GauceDataRow;
import com.ibatis.sqlmap.engine.scope.ErrorContext;
import com.selnenix.framework.proxy.GenericInvocationHandler;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ModelSetProxy extends ModelSetImpl implements ModelSet, InvocationHandler {
	/**
	 * Interface that the proxy implements and whose static fields hold the metadata.
	 */
	private Class<?> modelSetInterface;
	/**
	 * Element type used for single-row results, new rows and row arrays.
	 */
	private Class<?> modelInterface;

	private ModelSetProxy(Class<?> modelSetInterface, Class<?> modelInterface) {
		this.modelSetInterface = modelSetInterface;
		this.modelInterface = modelInterface;
	}

	/**
	 * Uses the class loader of GenericInvocationHandler, so both interfaces must be visible to
	 * that loader.
	 */
	public static synchronized Object newProxy(Class<?> modelSetInterface,
			Class<?> modelInterface) throws Exception {
		return Proxy.newProxyInstance(
				GenericInvocationHandler.class.getClassLoader(),
				new Class[] { modelSetInterface },
				new ModelSetProxy(modelSetInterface, modelInterface));
	}

	public String[]   GetProperties() throws Exception {
		Field field = modelSetInterface.getField("PROPERTY_LIST");
		return (String[])field.get(null);
	}

	public String     GetSetName() throws Exception {
		Field field = modelSetInterface.getField("SET_NAME");
		return (String)field.get(null);
	}

	/**
	 * Like GetProperties and GetSetName, a missing field makes this throw, unlike GetTypes and
	 * GetKeyTypes.
	 */
	public double[]   GetSizes() throws Exception {
		Field field = modelSetInterface.getField("SIZE_LIST");
		return (double[])field.get(null);
	}

	private Object invokeProxy(Object proxy, Method method, Object[] args)
			throws Throwable {
		String methodName = method.getName();
		Class<?>[] paramTypes = method.getParameterTypes();
		if (paramTypes == null) {
			paramTypes = new Class[0];
		}
		// getMethod sees only public methods, including those inherited from ModelSetImpl, and
		// needs an exact parameter-type match. A NoSuchMethodException here sends the call to
		// invokeModelSet.
		Method modelSetMethod = getClass().getMethod(methodName, paramTypes);
		return modelSetMethod.invoke(this, args);
	}

	private Object invokeModelSet(Object proxy, Method method, Object[] args)
			throws Throwable {
		Class<?> returnType = method.getReturnType();
		String methodName = method.getName();
		// Calls that return a value either return rows or build an array; void calls are routed to
		// the append and bind operations.
		if (!returnType.equals(Void.TYPE)) {
			// getRow Object data, int index
			if (methodName.equals("getRow") && args.length == 2
					&& args[0] instanceof Object) {
				return getRow(args[0], ((java.lang.Integer) args[1]).intValue());
			} else if (returnType.equals(modelInterface)) {
				Class<?>[] argTypes = method.getParameterTypes();
				// getRow(index)
				if (argTypes.length > 0) {
					return getRow((Model) ModelProxy.newProxy(
							modelSetInterface, modelInterface),
							((java.lang.Integer) args[0]).intValue());
				// newRow()
				} else {
					try {
						return newRow((Model) ModelProxy.newProxy(
								modelSetInterface, modelInterface));
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
					}
				}
			} else {
				// Any other non-void return is treated as an array of all rows. For example,
				// getCnt() of 3 yields a three-element array whose proxies are bound to rows[0]
				// through rows[2].
				GauceDataRow[] rows = dataSet.getDataRows();
				Object arrObject = Array.newInstance(modelInterface, getCnt());
				for (int i = 0; i < getCnt(); i++) {
					Model model = (Model) ModelProxy.newProxy(modelSetInterface,
							modelInterface);
					model.bind(dataSet, rows[i]);
					Array.set(arrObject, i, model);
				}
				return arrObject;
			}
		} else {
			// appendRow
			if (methodName.equals("appendRow")) {
				// Checks are tried in order, so a HashMap paired with an ErrorContext is matched
				// before the general Object-with-ErrorContext case; argument shapes that match
				// nothing do nothing.
				if (args != null && args.length == 1 && args[0] instanceof Model) {
					appendRow((Model) args[0]);
				} else if (args != null && args.length == 1 && args[0] instanceof HashMap) {
					appendRow((Map) args[0]);
				} else if (args != null && args.length == 2 && args[0] instanceof HashMap && args[1] instanceof ErrorContext ) {
					appendRow((Map) args[0], (ErrorContext) args[1]);
					
				} else if (args != null && args.length == 2 && args[0] instanceof Object && args[1] instanceof ErrorContext ) {
					appendRow(args[0], (ErrorContext) args[1]);
					
				}
			} else if (methodName.equals("appendRows")) {
				if (args != null && args.length > 0 && args[0] instanceof java.util.Collection) {
					appendRows((java.util.Collection) args[0]);
				} else {
					// Non-collection arguments are appended only when the declared parameter is an
					// array type.
					Class<?> paramType = method.getParameterTypes()[0];
					if (paramType.isArray()) {
						appendRows((Object[]) args[0]);
					}
				}
			} else if(methodName.equals("bind")) {
				if (args.length == 2 && args[0] instanceof ModelCMD) {
					bind((ModelCMD) args[0], (String) args[1]);
				} else if (args.length == 1 && args[0] instanceof ModelCMD) {
					bind((ModelCMD) args[0]);
				}
			} else if (args != null && args.length > 0 && args[0] instanceof Model) {
				appendRow((Model) args[0]);
			}
			
		}
		return null;
	}

	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// InvocationTargetException is unwrapped, so callers see the exception the backing method
		// actually threw.
		try {
			return invokeProxy(proxy, method, args);
		} catch (NoSuchMethodException e) {
			return invokeModelSet(proxy, method, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}
	/**
	 * Unlike GetSizes, any failure, including an absent TYPE_LIST, yields null instead of an
	 * exception.
	 */
	public int[] GetTypes() throws Exception {
		try {
			Field field = modelSetInterface.getField("TYPE_LIST");
			return (int[])field.get(null);
		} catch(Exception e) {
			return null;
		}
	}
	/**
	 * Returns null on any failure, as GetTypes does.
	 */
	public int[] GetKeyTypes() throws Exception {
		try {
			Field field = modelSetInterface.getField("KEY_TYPE_LIST");
			return (int[])field.get(null);
		} catch(Exception e) {
			return null;
		}
	}
}
