/*
 * Builds a Service proxy for the controller's current action. The action's AppConfig is loaded by
 * name, passed to the controller, and kept with the name in a new handler. Calls to the proxy are
 * dispatched by method name. execute runs the configured method and keeps its return value, and
 * any thrown Exception, in per-proxy fields that getResult and getException read.
 */
package com.selnenix.framework.proxy;

import com.selnenix.framework.conf.AppConfig;
import com.selnenix.framework.connector.ServiceController;
import com.selnenix.framework.service.Service;
import com.selnenix.framework.util.MessageBundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.ServletContext;

/**
 * controller 의 action 에 대한 Service 를 만든다.
 * execute() 는 설정된 action 메소드를 argument 객체들로 호출하고 결과를 보관한다.
 * action 이 던진 예외는 InvocationTargetException 그대로 나가므로 호출한 쪽은
 * UndeclaredThrowableException.getCause().getCause() 로 action 의 예외를 얻는다.
 */
public class ServiceProxy implements InvocationHandler {

	private static MessageBundle mb = MessageBundle.getBundle("com.selnenix.framework.connector");

	private final String actionName;
	private final AppConfig conf;
	private Object result;
	private Exception exception;

	private ServiceProxy(String actionName, AppConfig conf) {
		this.actionName = actionName;
		this.conf = conf;
	}

	public static Service getService(ServiceController controller) throws Exception {
		String actionName = controller.getActionName();
		AppConfig conf = AppConfig.getInstance(actionName);
		// An unknown action name stops here, before the controller is given anything or a proxy is
		// built.
		if (conf == null)
			throw new Exception(mb.getMessage("ServiceControllerFactory.handleRequest.noService", actionName));

		controller.setArgument(conf);

		return (Service) Proxy.newProxyInstance(Service.class.getClassLoader(),
				new Class[] { Service.class }, new ServiceProxy(actionName, conf));
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();

		if (name.equals("execute")) {
			execute();
			return null;
		} else if (name.equals("getResult")) {
			return result;
		} else if (name.equals("getAppConfig")) {
			return conf;
		} else if (name.equals("setException")) {
			exception = (Exception) args[0];
			return null;
		} else if (name.equals("getException")) {
			return exception;
		} else if (name.equals("getActionName")) {
			return actionName;
		} else if (name.equals("getRelativeDispatcher")) {
			ServletContext context = ProxyFactory.getServletContext();
			String path = conf.getForwardPath();
			// Null when ProxyFactory has no context yet or the action has no forward path.
			return (context == null || path == null) ? null : context.getRequestDispatcher(path);
		} else if (name.equals("equals")) {
			return Boolean.valueOf(proxy == args[0]);
		} else if (name.equals("hashCode")) {
			return Integer.valueOf(System.identityHashCode(proxy));
		} else if (name.equals("toString")) {
			return "Service[" + actionName + "]";
		}
		// Method names not handled above fail here instead of returning null.
		throw new UnsupportedOperationException(method.toString());
	}

	private void execute() throws IllegalAccessException, InvocationTargetException {
		Method method = conf.getMethod();
		// With no configured method, result keeps its earlier value, which is null on a fresh
		// proxy, and no exception is recorded.
		if (method == null)
			return;
		try {
			result = method.invoke(conf.getActionObject(), conf.getArgumentObject());
		} catch (InvocationTargetException e) {
			// Only Exception causes are kept for getException. An Error cause is still rethrown
			// but not recorded.
			if (e.getCause() instanceof Exception)
				exception = (Exception) e.getCause();
			throw e;
		}
	}
}
