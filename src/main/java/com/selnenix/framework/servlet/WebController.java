/*
 * Servlet entry point that sets up the framework's configuration at startup and hands every
 * request to a ServiceController obtained per request. GET is routed through the POST path. On
 * failure, the controller handles the exception first. The error is then swallowed for UI clients
 * or when session-expired handling is enabled, and is rethrown as a ServletException otherwise.
 */
package com.selnenix.framework.servlet;

import com.selnenix.framework.conf.AppConfigManager;
import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.conf.FrameworkConfig;
import com.selnenix.framework.connector.ServiceController;
import com.selnenix.framework.connector.ServiceControllerFactory;
import com.selnenix.framework.exception.ConfigFailedException;
import com.selnenix.framework.proxy.ProxyFactory;
import com.selnenix.framework.util.MessageBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebController extends HttpServlet {
	private static final long serialVersionUID = -8061847706619829636L;
	private static MessageBundle mb = MessageBundle.getBundle("com.selnenix.framework.servlet");

	private ServletConfig servletConfig = null;

	/**
	 * Initialize global variables
	 * 
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		// config 객체 저장
		servletConfig = config;
		// Sits outside the try, so only the two config managers have their ConfigFailedException
		// converted.
		ProxyFactory.init(servletConfig);

		try {
			BeaverConfigManager.init(servletConfig);
			AppConfigManager.init(servletConfig);
		} catch (ConfigFailedException e) {
			// Wrapping makes the container treat a configuration failure as a failed servlet
			// initialisation.
			throw new ServletException(e);
		}
		// Runs after both config managers have initialised; destroy tears it down.
		FrameworkConfig.init(servletConfig);
	}

	public void destroy() {
		FrameworkConfig.destroy();
		super.destroy();
	}

	/**
	 * Process the HTTP Get request
	 * 
	 * @param request
	 *            the request object
	 * @param response
	 *            the response object
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		doPost(request, response);
	}

	/**
	 * Process the HTTP Post request
	 * 
	 * @param request
	 *            the request object
	 * @param response
	 *            the response object
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		ServiceController controller = null;

		try {
			controller = ServiceControllerFactory.getInstance(request, response);

			// This exception is caught by the catch below. With no controller, handleException is
			// skipped and the client check still decides whether it surfaces.
			if (controller == null) {
				log(mb.getMessage("WebController.doPost.noController"));
				throw new ServletException(mb.getMessage("WebController.doPost.noController"));
			}

			controller.handleRequest();

		} catch (Exception e) {
			if (controller != null) {
				controller.handleException(e);
			}

			String uiClientHeader = request.getHeader("X-UIClient");
			String uiClientParam = request.getParameter("X-UIClient"); 
			String spIoHeader = request.getHeader("SP-IO");
			String spIoParam = request.getParameter("SP-IO");
			// Precedence is the X-UIClient header, then the X-UIClient parameter, then the SP-IO
			// header, then the SP-IO parameter. For example, a request with only an SP-IO
			// parameter uses that parameter's value.
			String client = uiClientHeader != null ? uiClientHeader : uiClientParam != null ? uiClientParam
					: spIoHeader != null ? spIoHeader : spIoParam != null ? spIoParam : null;

			// A detected client or a "true" session-expired-use setting ends the request without
			// rethrowing, leaving the response to whatever handleException did.
			if (client != null || BeaverConfigManager.getProperty("session-expired-use").equalsIgnoreCase("true")) {
				return;
			}
			
			throw new ServletException(e);
		}
	}
}
