/*
 * Chooses a request processor from a client identifier sent in a header or parameter, then drives
 * one request through it: the subclass prepares the response, a service is resolved through
 * ServiceProxy, an optional session check runs, the configured method executes and handleResponse
 * finishes. The request, response and service fields hold per-instance state that every step
 * reads, so one instance serves one request. Helpers bind request parameters onto proxy argument
 * objects by calling their setters reflectively, converting strings to typed values. Others inject
 * the request and response into an object through its public setters.
 */
package com.selnenix.framework.connector;

import com.selnenix.framework.conf.AppConfig;
import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.connector.gdtp.GDTPProcessor;
import com.selnenix.framework.connector.http.HTTPProcessor;
import com.selnenix.framework.connector.xstp.XSTPProcessor;
import com.selnenix.framework.exception.SessionExpiredException;
import com.selnenix.framework.proxy.GenericInvocationHandler;
import com.selnenix.framework.proxy.ServiceProxy;
import com.selnenix.framework.service.Service;
import com.selnenix.framework.util.MessageBundle;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Abstract base for the processors returned by getInstance; each subclass supplies initResponse.
 */
public abstract class ServiceControllerFactory implements ServiceController {

	/**
	 * Must hold the current request before handleRequest runs, since getActionName, the session
	 * check and parameter binding all read it.
	 */
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	/**
	 * Assigned by handleRequest from ServiceProxy.getService(this) and then passed to
	 * handleResponse.
	 */
	protected Service service;

	/**
	 * Supplies the localized texts for the thrown exception and the logged messages.
	 */
	private static MessageBundle mb = MessageBundle
			.getBundle("com.selnenix.framework.connector");
	private static Logger logger = Logger.getLogger(ServiceControllerFactory.class);

	/**
	 * Resolves the client identifier with this precedence: X-UIClient header, X-UIClient
	 * parameter, SP-IO header, SP-IO parameter. Matching is by case-sensitive substring, so "json"
	 * in lower case falls through to HTTPProcessor.
	 */
	public static ServiceController getInstance(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String header = request.getHeader("X-UIClient");
		String param = request.getParameter("X-UIClient");
		String xena_header = request.getHeader("SP-IO");
		String xena_param = request.getParameter("SP-IO");

		// The innermost branch yields xena_param whether it is null or not, so client is null only
		// when all four sources are absent.
		String client = header != null ? header
				: ((param != null) ? param : ((xena_header != null) ? xena_header
						: ((xena_param != null) ? xena_param : null)));

		if (client != null) {
			// Tested before the other markers, so a value such as "XSTP-XML" gives XSTPProcessor
			// rather than GDTPProcessor.
			if (client.indexOf("XSTP") >= 0) {
				return new XSTPProcessor(request, response);
			}
			// Any of G40, GDTP, XML or JSON selects GDTPProcessor; for example "G40/JSON" gives
			// GDTP, while "MOBILE" gives HTTP.
			if (client.indexOf("G40") < 0 && client.indexOf("GDTP") < 0
					&& client.indexOf("XML") < 0 && client.indexOf("JSON") < 0) {
				return new HTTPProcessor(request, response);
			} else {
				return new GDTPProcessor(request, response);
			}
		} else {
			return new HTTPProcessor(request, response);
		}
	}

	protected abstract void initResponse();

	/**
	 * Any exception from the steps below reaches the caller unchanged, including
	 * SessionExpiredException.
	 */
	public void handleRequest() throws Exception {
		try {
			// Runs first, so the subclass response setup has happened even if the service lookup
			// or session check then throws.
			initResponse();
			service = ServiceProxy.getService(this);
			if (logger.isDebugEnabled()) {
				StringBuffer sb = new StringBuffer();
				sb.append(
						"\n=================================================================\n")
						.append(" Beaver Framework Execute action : ")
						.append(request.getRequestURI())
						.append("\n-----------------------------------------------------------------\n")
						.append(" action class : ")
						.append(service.getAppConfig().getActionObject()
								.getClass().getName()).append("\n");
				if (service.getAppConfig().getMethod() != null) {
					sb.append(" method : ")
							.append(service.getAppConfig().getMethod().getName())
							.append("\n");
				}

				// Drops the trailing newline written after the class or method line before the
				// closing rule is appended.
				if (sb.length() > 0) {
					sb.delete(sb.length() - 1, sb.length());
				}

				sb.append("\n=================================================================\n");
				logger.debug(sb.toString());
			}

			if (service != null) {
				// Taken before the session check, so the time passed to handleResponse covers the
				// check as well as execution.
				long startTime = System.currentTimeMillis();
				// The check applies to every action unless its name, as produced by getActionName,
				// is listed as ignored.
				if (BeaverConfigManager.getSessionCheck()
						&& !BeaverConfigManager
								.getIgnoreAction(getActionName())) {
					// getSession() creates a session when none exists; a new session lacks the key
					// attribute, so the request still fails as expired.
					HttpSession session = request.getSession();
					String tmp = (String) session
							.getAttribute(BeaverConfigManager.getSessionKey());
					// Only presence is tested; any non-null value of the configured key counts as
					// a live session.
					if (tmp == null) {
						throw new SessionExpiredException("SESSION_EXPIRED");
					}
				}

				// With no method configured nothing is executed, but handleResponse is still
				// called.
				if (service.getAppConfig().getMethod() != null) {
					service.execute();
				}

				handleResponse(service, startTime);
			} else {
				throw new Exception(mb.getMessage(
						"ServiceControllerFactory.handleRequest.noService",
						getActionName()));
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Derives the action name by removing the context path and the final extension. Example: URI
	 * "/app/user/list.do" with context path "/app" gives "/user/list", or "/app/user/list" when
	 * actionFullUri is true. A missing property parses as false.
	 */
	public String getActionName() {
		String uri = request.getRequestURI();
		String contextPath = request.getContextPath();
		boolean actionFullUri = Boolean.valueOf(BeaverConfigManager.getProperty("actionFullUri"));
		if(actionFullUri) {
			// The URI must contain a dot; without one lastIndexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException.
			return uri.substring(0, uri.lastIndexOf("."));
		} else {
			// For a root deployment the context path is "", indexOf returns 0 and the URI is kept
			// whole before the extension is cut.
			uri = uri.substring(uri.indexOf(contextPath) + contextPath.length());
			return uri.substring(0, uri.lastIndexOf("."));	
		}
	}

	/**
	 * Builds proxy argument objects for the configured argument classes and
	 * fills them through their setters from matching request parameters.
	 */
	protected Object setGetMethodRequestArgument(AppConfig conf)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		List list = new ArrayList();
		// Returns early with an empty array; the config's argument object is not set in this case.
		if (conf.getArgumentClass().length == 0) {
			return (new Object[0]);
		}

		Class classes[] = conf.getArgumentClass();
		for (int k = 0; k < classes.length; k++) {
			{
				Class cls = classes[k];
				Object argObject = null;
				// For an array type the argument is a one-element array holding one proxy of the
				// component type, so the parameters bind only into that single element.
				if (cls.isArray()) {
					cls = cls.getComponentType();
					Object arrObject = Array.newInstance(cls, 1);
					argObject = GenericInvocationHandler
							.getProxyInstance(new Class[] { cls });
					Array.set(arrObject, 0, argObject);
					list.add(arrObject);
				} else {
					argObject = GenericInvocationHandler
							.getProxyInstance(new Class[] { cls });
					list.add(argObject);
				}

				// For array arguments this is the component type, so its setters are the ones
				// matched below.
				Class targetClass = cls;

				Method methods[] = targetClass.getMethods();
				for (int i = 0; i < methods.length; i++) {
					String methodName = methods[i].getName();
					// Any public method, inherited ones included, whose name starts with "set"
					// counts as a setter.
					if (methodName.indexOf("set") == 0) {
						// Parameter lookup tries the exact suffix first, then its all-lowercase
						// form; setUserName reads "UserName", then "username".
						String reqArg = methodName.substring(3);
						String values[] = request.getParameterValues(reqArg);

						if (values == null) {
							reqArg = methodName.substring(3).toLowerCase();
							values = request.getParameterValues(reqArg);
						}

						// An empty first value is bound only to a String-typed setter; for numeric
						// types it is skipped, which avoids a NumberFormatException.
						if (values != null && values.length != 0
								&& (!values[0].equals("") || methods[i].getParameterTypes()[0].equals(String.class))) {
							{
								Class methodTypes[] = methods[i].getParameterTypes();
								Object objs[] = extractParameterValues(
										methodTypes, values);
								// Calls the setter on the proxy instance with the single converted
								// value.
								methods[i].invoke(argObject, objs);
							}
						}
					}
				}
			}
		}

		// Stores the arguments on the config and also returns them; the two toArray calls produce
		// separate arrays with the same elements.
		conf.setArgumentObject(list.toArray());
		return (list.toArray());
	}

	/**
	 * Lazily filled class caches shared by all instances; extractParameterValues fills each on
	 * first use.
	 */
	static Class cachedStringClass;
	static Class cachedIntegerClass;
	static Class cachedLongClass;
	static Class cachedFloatClass;
	static Class cachedDoubleClass;
	static Class cachedBooleanClass;
	static Class cachedBigDecimalClass;
	static Class cachedStringArrayClass;
	static Class cachedIntArrayClass;
	static Class cachedLongArrayClass;
	static Class cachedBooleanArrayClass;
	static Class cachedFloatArrayClass;
	static Class cachedDoubleArrayClass;
	static Class cachedIntegerArrayClass;
	static Class cachedLongWrapperArrayClass;
	static Class cachedFloatWrapperArrayClass;
	static Class cachedDoubleWrapperArrayClass;
	static Class cachedBooleanWrapperArrayClass;
	static Class cachedBigDecimalArrayClass;

	/**
	 * Converts request strings to the type of the setter's first parameter, testing scalars before
	 * arrays. Scalars use only values[0]; array types convert every value, so ["1","2"] for int[]
	 * gives {1, 2}. A malformed number throws NumberFormatException. The result always has length
	 * one.
	 */
	public synchronized Object[] extractParameterValues(Class methodTypes[],
			String values[]) {
		Object objs[] = new Object[1];

		Class cls = methodTypes[0], cls2 = cachedStringClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("java.lang.String");
			} catch (ClassNotFoundException e) {
				// Turns the checked lookup failure into an error so the method needs no throws
				// clause.
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedStringClass = cls2;
		}
		if (cls.equals(cls2)) {
			objs[0] = values[0];
			return (objs);
		}

		cls2 = cachedIntegerClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("java.lang.Integer");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedIntegerClass = cls2;
		}
		// Matches both the primitive int and Integer, so either setter form receives an Integer
		// that reflection unboxes if needed.
		if (methodTypes[0].equals(Integer.TYPE)
				|| methodTypes[0].equals(cls2)) {
			Integer aInt = new Integer(values[0]);
			objs[0] = aInt;
			return (objs);
		}

		cls2 = cachedLongClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("java.lang.Long");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedLongClass = cls2;
		}
		if (methodTypes[0].equals(Long.TYPE)
				|| methodTypes[0].equals(cls2)) {
			Long aLong = new Long(values[0]);
			objs[0] = aLong;
			return (objs);
		}

		cls2 = cachedFloatClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("java.lang.Float");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedFloatClass = cls2;
		}
		if (methodTypes[0].equals(Float.TYPE)
				|| methodTypes[0].equals(cls2)) {
			Float aFloat = new Float(values[0]);
			objs[0] = aFloat;
			return (objs);
		}

		cls2 = cachedDoubleClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("java.lang.Double");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedDoubleClass = cls2;
		}
		if (methodTypes[0].equals(Double.TYPE)
				|| methodTypes[0].equals(cls2)) {
			Double aDouble = new Double(values[0]);
			objs[0] = aDouble;
			return (objs);
		}

		cls2 = cachedBooleanClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("java.lang.Boolean");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedBooleanClass = cls2;
		}
		if (methodTypes[0].equals(Boolean.TYPE)
				|| methodTypes[0].equals(cls2)) {
			// The Boolean constructor gives true only for "true" ignoring case; "yes" or "1" give
			// false without error.
			Boolean aBoolean = new Boolean(values[0]);
			objs[0] = aBoolean;
			return (objs);
		}

		cls2 = cachedBigDecimalClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("java.math.BigDecimal");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedBigDecimalClass = cls2;
		}
		// BigDecimal has no primitive form, so only the class is compared.
		if (methodTypes[0].equals(cls2)) {
			BigDecimal aBigDecimal = new BigDecimal(values[0]);
			objs[0] = aBigDecimal;
			return (objs);
		}

		cls2 = cachedStringArrayClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("[Ljava.lang.String;");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedStringArrayClass = cls2;
		}
		if (methodTypes[0].equals(cls2)) {
			// The request's own value array is passed through without copying.
			objs[0] = values;
			return (objs);
		}

		cls2 = cachedIntArrayClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("[I");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedIntArrayClass = cls2;
		}
		if (methodTypes[0].equals(cls2)) {
			int aIntArray[] = new int[values.length];
			for (int i = 0; i < values.length; i++) {
				aIntArray[i] = Integer.parseInt(values[i]);
			}

			objs[0] = aIntArray;
			return (objs);
		}

		cls2 = cachedLongArrayClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("[J");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedLongArrayClass = cls2;
		}
		if (methodTypes[0].equals(cls2)) {
			long aLongArray[] = new long[values.length];
			for (int i = 0; i < values.length; i++) {
				aLongArray[i] = Long.parseLong(values[i]);
			}

			objs[0] = aLongArray;
			return (objs);
		}

		cls2 = cachedBooleanArrayClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("[Z");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedBooleanArrayClass = cls2;
		}
		if (methodTypes[0].equals(cls2)) {
			boolean aBooleanArray[] = new boolean[values.length];
			for (int i = 0; i < values.length; i++) {
				// Each element is true only for "true" ignoring case; other text becomes false
				// rather than failing.
				aBooleanArray[i] = (values[i] != null && values[i]
						.equalsIgnoreCase("true"));
			}

			objs[0] = aBooleanArray;
			return (objs);
		}

		cls2 = cachedFloatArrayClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("[F");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedFloatArrayClass = cls2;
		}
		if (methodTypes[0].equals(cls2)) {
			float aFloatArray[] = new float[values.length];
			for (int i = 0; i < values.length; i++) {
				aFloatArray[i] = Float.parseFloat(values[i]);
			}

			objs[0] = aFloatArray;
			return (objs);
		}

		cls2 = cachedDoubleArrayClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("[D");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedDoubleArrayClass = cls2;
		}
		if (methodTypes[0].equals(cls2)) {
			double aDoubleArray[] = new double[values.length];
			for (int i = 0; i < values.length; i++) {
				aDoubleArray[i] = Double.parseDouble(values[i]);
			}

			objs[0] = aDoubleArray;
			return (objs);
		}

		cls2 = cachedIntegerArrayClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("[Ljava.lang.Integer;");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedIntegerArrayClass = cls2;
		}
		if (methodTypes[0].equals(cls2)) {
			Integer aIntegerArray[] = new Integer[values.length];
			for (int i = 0; i < values.length; i++) {
				aIntegerArray[i] = new Integer(values[i]);
			}

			objs[0] = aIntegerArray;
			return (objs);
		}

		cls2 = cachedLongWrapperArrayClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("[Ljava.lang.Long;");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedLongWrapperArrayClass = cls2;
		}
		if (methodTypes[0].equals(cls2)) {
			Long aLongArray[] = new Long[values.length];
			for (int i = 0; i < values.length; i++) {
				aLongArray[i] = new Long(values[i]);
			}

			objs[0] = aLongArray;
			return (objs);
		}

		cls2 = cachedFloatWrapperArrayClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("[Ljava.lang.Float;");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedFloatWrapperArrayClass = cls2;
		}
		if (methodTypes[0].equals(cls2)) {
			Float aFloatArray[] = new Float[values.length];
			for (int i = 0; i < values.length; i++) {
				aFloatArray[i] = new Float(values[i]);
			}

			objs[0] = aFloatArray;
			return (objs);
		}

		cls2 = cachedDoubleWrapperArrayClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("[Ljava.lang.Double;");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedDoubleWrapperArrayClass = cls2;
		}
		if (methodTypes[0].equals(cls2)) {
			Double aDoubleArray[] = new Double[values.length];
			for (int i = 0; i < values.length; i++) {
				aDoubleArray[i] = new Double(values[i]);
			}

			objs[0] = aDoubleArray;
			return (objs);
		}

		cls2 = cachedBooleanWrapperArrayClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("[Ljava.lang.Boolean;");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedBooleanWrapperArrayClass = cls2;
		}
		if (methodTypes[0].equals(cls2)) {
			Boolean aBooleanArray[] = new Boolean[values.length];
			for (int i = 0; i < values.length; i++) {
				aBooleanArray[i] = new Boolean(values[i]);
			}

			objs[0] = aBooleanArray;
			return (objs);
		}

		cls2 = cachedBigDecimalArrayClass;
		if (cls2 == null) {
			try {
				cls2 = Class.forName("[Ljava.math.BigDecimal;");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedBigDecimalArrayClass = cls2;
		}
		if (methodTypes[0].equals(cls2)) {
			BigDecimal aBigDecimalArray[] = new BigDecimal[values.length];
			for (int i = 0; i < values.length; i++) {
				aBigDecimalArray[i] = new BigDecimal(values[i]);
			}

			objs[0] = aBigDecimalArray;
			return (objs);
		}
		// For an unlisted type the single slot stays null, so the setter is invoked with null.
		return (objs);
	}

	/**
	 * Injects the request before the response; each step is skipped quietly if the target lacks
	 * the setter.
	 */
	protected void setDefault(Object o) throws Exception {
		this.setHttpServletRequest(o);
		this.setHttpServletResponse(o);
	}

	/**
	 * Finds a public setHttpServletRequest(HttpServletRequest), inherited ones included, and
	 * passes the current request. A missing method is logged and ignored; security, argument and
	 * access failures are logged and rethrown.
	 */
	protected void setHttpServletRequest(Object o) throws Exception {
		Class clazz = o.getClass();
		try {
			Class[] cs = new Class[1];
			cs[0] = HttpServletRequest.class;
			Method m = clazz.getMethod("setHttpServletRequest", cs);
			m.invoke(o, new Object[] { request });
		} catch (SecurityException e) {
			String message = mb
					.getMessage("ServiceControllerFactory.setHttpServletRequest.failedSecurity");
			logger.info("\n[BEAVER] " + message, e);
			throw e;
		} catch (NoSuchMethodException e) {
			String message = mb
					.getMessage("ServiceControllerFactory.setHttpServletRequest.NoSuchMethod");
			logger.info("\n[BEAVER] " + message, e);
		} catch (IllegalArgumentException e) {
			String message = mb
					.getMessage("ServiceControllerFactory.setHttpServletRequest.IllegalArgument");
			logger.info("\n[BEAVER] " + message, e);
			throw e;
		} catch (IllegalAccessException e) {
			String message = mb
					.getMessage("ServiceControllerFactory.setHttpServletRequest.IllegalAccess");
			logger.info("\n[BEAVER] " + message, e);
			throw e;
		} catch (InvocationTargetException e) {
			// An exception thrown by the setter is rethrown as itself; a thrown Error is logged
			// and wrapped in a new Exception.
			Throwable t = e.getTargetException();
			if (t instanceof Exception) {
				throw (Exception) t;
			}
			String message = mb
					.getMessage("ServiceControllerFactory.setHttpServletRequest.failedInvocation");
			logger.info("\n[BEAVER] " + message, e);
			throw new Exception(t);
		}
	}

	/**
	 * Mirrors setHttpServletRequest for the response, with the same handling of a missing method
	 * and of failures.
	 */
	protected void setHttpServletResponse(Object o) throws Exception {
		Class clazz = o.getClass();
		try {
			Class[] cs = new Class[1];
			cs[0] = HttpServletResponse.class;
			Method m = clazz.getMethod("setHttpServletResponse", cs);
			m.invoke(o, new Object[] { response });
		} catch (SecurityException e) {
			String message = mb
					.getMessage("ServiceControllerFactory.setHttpServletResponse.failedSecurity");
			logger.info("\n[BEAVER] " + message, e);
			throw e;
		} catch (NoSuchMethodException e) {
			String message = mb
					.getMessage("ServiceControllerFactory.setHttpServletResponse.NoSuchMethod");
			// The missing-method case here logs only the message, without the stack trace.
			logger.info("\n[BEAVER] " + message);
		} catch (IllegalArgumentException e) {
			String message = mb
					.getMessage("ServiceControllerFactory.setHttpServletResponse.IllegalArgument");
			logger.info("\n[BEAVER] " + message, e);
			throw e;
		} catch (IllegalAccessException e) {
			String message = mb
					.getMessage("ServiceControllerFactory.setHttpServletResponse.IllegalAccess");
			logger.info("\n[BEAVER] " + message, e);
			throw e;
		} catch (InvocationTargetException e) {
			// Unwraps the setter's own exception so callers see it directly instead of the
			// reflection wrapper.
			Throwable t = e.getTargetException();
			if (t instanceof Exception) {
				throw (Exception) t;
			}
			String message = mb
					.getMessage("ServiceControllerFactory.setHttpServletResponse.failedInvocation");
			logger.info("\n[BEAVER] " + message, e);
			throw new Exception(t);
		}
	}

}
